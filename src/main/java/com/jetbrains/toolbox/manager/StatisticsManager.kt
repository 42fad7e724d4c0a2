/*
 * Declares the analytics sink, which takes events as EventData or as raw JSON. The whatsNew
 * helpers join an action, a generator, a tool, a build and an optional source with + into one
 * Counters.UI.WhatsNew event. The version-based helper takes its tool name from a string table
 * that is decoded once when the file is initialized.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.Event
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.analytics.EventSource
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import kotlinx.serialization.json.JsonObject

interface StatisticsManager {

    fun event(event: Event, data: EventData = EventData.Empty)

    fun event(
        event: Event,
        data: JsonObject = JsonObject(mapOf()),
    )

    /**
     * The tool is entry 2 of the decoded table, and only the build version comes from the caller.
     */
    fun whatsNew(
        action: EventAction,
        generator: EventGenerator,
        version: String,
        source: EventSource? = null
    ) = event(
        Counters.UI.WhatsNew,
        action + generator + EventData.Tool(strings[2]) + EventData.Build(version) + (source ?: EventData.Empty)
    )

    fun whatsNew(
        action: EventAction,
        generator: EventGenerator,
        feedItem: ApplicationManagerModelRemoteFeedItem,
        source: EventSource? = null
    ) = event(
        Counters.UI.WhatsNew,
        action + generator + EventData.Tool(feedItem.applicationType) + EventData.Build(feedItem.build) + (source
            ?: EventData.Empty)
    )

    suspend fun openEventLog()

    suspend fun forcedDumpJBAnalytics()
}

// Obfuscated string constants, packed as length-prefixed entries in two batches with different keys
private val strings: Array<String> = decodeTable()

/**
 * The batches are appended in order, so entries from the first batch get the lowest indices; 13 is
 * only a starting capacity.
 */
private fun decodeTable(): Array<String> {
    val table = ArrayList<String>(13)
    decodeBatch("", 8, 19, table)
    decodeBatch("", 'S'.code, 27, table)
    return table.toTypedArray()
}

private fun decodeBatch(packed: String, firstLength: Int, key: Int, table: MutableList<String>) {
    var length = firstLength
    var start = 0
    while (true) {
        table += decodeString(key, decodeChars(packed.substring(start, start + length)))
        start += length
        if (start >= packed.length) {
            return
        }
        length = packed[start].code
        start++
    }
}

private fun decodeChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x26).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 10
            1 -> 48
            2 -> 42
            3 -> 82
            4 -> 49
            5 -> 117
            else -> 38
        }
        // Key 19 at index 0 uses mask 10, so the char is XORed with 25.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
