/*
 * Pins down Version's ordering, equality and major-version rules, and how VersionPart compares
 * text parts with numeric ones.
 */
package com.jetbrains.toolbox.datamodel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class VersionTest {
    @Test
    fun `versions sort by their parts`() {
        // The input starts out of order; after sorting, asString gives back each original text
        // unchanged.
        val sorted = listOf("2.0", "1.3", "1.2.1", "1.2").map(::Version).sorted().map { it.asString }

        assertEquals(listOf("1.2", "1.2.1", "1.3", "2.0"), sorted)
    }

    @Test
    fun `a version that is a prefix of another sorts first`() {
        assertTrue(Version("1.2") < Version("1.2.1"))
        assertTrue(Version("1.2.1") > Version("1.2"))
    }

    @Test
    fun `versions are equal by their text`() {
        assertEquals(Version("1.0"), Version("1.0"))
        assertEquals(Version("1.0").hashCode(), Version("1.0").hashCode())
        assertNotEquals(Version("1.0"), Version("1.00"))
        assertEquals(0, Version("1.0").compareTo(Version("1.0")))
    }

    @Test
    fun `the major version is the text before the first dot`() {
        assertEquals("2024", Version("2024.1.2").majorVersion())
        // With no dot, the whole text is the major version.
        assertEquals("7", Version("7").majorVersion())
    }

    @Test
    fun `a text part sorts before a number and numbers sort by value`() {
        val text = VersionPart.from("beta")
        val nine = VersionPart.from("9")
        val ten = VersionPart.from("10")

        // A text part sorts below a number, checked in both directions.
        assertTrue(text < nine)
        assertTrue(nine > text)
        // Numbers compare by value: as plain text "10" would sort before "9", but here 9 < 10.
        assertTrue(nine < ten)
        assertEquals("10", ten.toString())
    }
}
