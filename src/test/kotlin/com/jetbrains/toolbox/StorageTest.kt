/*
 * Checks that the UI state document survives a write-then-read through Storage.parser, and that it
 * tolerates unknown and missing keys.
 */
package com.jetbrains.toolbox

import kotlin.test.Test
import kotlin.test.assertEquals

class StorageTest {
    @Test
    fun `a written storage reads back the same`() {
        val storage = Storage(
            selectedMainPageTab = Tab.Tools,
            acceptedLicenseAgreementHashes = mutableListOf("a1", "b2"),
            lastStartedVersion = "2.1.0",
            lastShownWhatsNewVersion = "2.0.0",
        )

        // The text is encoded with the same parser that decodes it, so both directions share one
        // configuration.
        val text = Storage.parser.encodeToString(Storage.serializer(), storage)

        assertEquals(storage, Storage.parser.decodeFromString(Storage.serializer(), text))
    }

    @Test
    fun `unknown keys are ignored and missing ones take their defaults`() {
        // removedSetting is not a Storage field, and the tab and the last shown What's New version
        // are left out, so their defaults apply.
        val text = """{"lastStartedVersion":"2.1.0","removedSetting":{"x":1},"acceptedLicenseAgreementHashes":["a1"]}"""

        val storage = Storage.parser.decodeFromString(Storage.serializer(), text)

        assertEquals(Storage(acceptedLicenseAgreementHashes = mutableListOf("a1"), lastStartedVersion = "2.1.0"), storage)
        // The JSON above has no tab key, so Tools must be the default.
        assertEquals(Tab.Tools, storage.selectedMainPageTab)
    }
}
