/*
 * Adds a logs-directory property to the local entry model. It prefers a path built under the
 * configured IntelliJ data location and otherwise falls back to the platform's default logs
 * directory. The two path segments come from a three-entry table, decoded once when the file's
 * top-level properties are initialized.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.div
import java.io.File

private val strings: Array<String> = buildStrings()

// Decodes the string table; each chunk is prefixed by its length.
private fun buildStrings(): Array<String> {
    // Runs a single pass that starts with a chunk length of 3; after that, each chunk's length
    // comes from the character that follows the previous chunk.
    return Array(3) { "" }.apply {
        var count: Int = 0
        val data: String = ""
        val length: Int = data.length
        var step: Char = '\u0003'
        var iterator: Int = -1
        do {
            iterator++
            set(index = count++, value = decodeString(key = 29, chars = decodeChars(data = data.substring(startIndex = iterator, endIndex = iterator + step.code))))
            iterator += step.code
            if (iterator >= length) break
            step = data[iterator]
        } while (true)
    }
}

val ApplicationManagerModelLocalEntryModel.logsDirectory: File?
    get() {
        // A missing intellij setting and a missing data location both become an empty string,
        // which selects the fallback.
        val data = settingsModel.intellij?.dataLocation.orEmpty()
        // strings[1] is the parent segment and strings[0] is the child, so the path order is the
        // reverse of the table order; the fallback can be null when no platform is set.
        return if (data.isNotEmpty()) File(data).div(strings[1]).div(strings[0])
        else feedItem.intelliJPlatform?.defaultLogsDirectory
    }


private fun decodeChars(data: String): CharArray {
    val charArray = data.toCharArray()
    // Only a one-character chunk is XORed with '8'.
    if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor '8'.code).toChar()
    }
    return charArray
}

private fun decodeString(key: Int, chars: CharArray): String {
    val length = chars.size
    // The mask repeats every seven characters, chosen by position mod 7.
    for (i in 0..length - 1) {
        val key2 =
            when(i % 7) {
                0 -> '2'
                1 -> '7'
                2 -> '&'
                3 -> '\u0001'
                4 -> '"'
                5 -> '\u001D'
                else -> '8'
            }
        chars[i] = (chars[i].code xor (key xor key2.code)).toChar()
    }
    return String(chars = chars).intern()
}
