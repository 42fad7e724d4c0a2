/*
 * Holds one detected channel: whether it was found, its directory, application type, id and
 * whether it is installing. Its text form is an entry from a string table followed by the
 * directory, and the companion builds that table once by walking length-prefixed chunks and
 * XOR-transforming each.
 */
package com.jetbrains.toolbox

import java.io.File

data class LocalChannel(val isDetected: Boolean, val channelDirectory: File, val applicationType: String, val channelId: String, val isInstalling: Boolean) {
    override fun toString() = strings[1] + channelDirectory

    companion object {
        /**
         * Filled once when the companion initializes; the table has seven slots.
         */
        private val strings: Array<String?> = decodeStrings()

        // Builds the string table from two length-prefixed blocks, each decoded with its own key.
        private fun decodeStrings(): Array<String?> {
            val table = arrayOfNulls<String>(7)
            var index = 0
            var data = ""
            var length = data.length
            // The first chunk's length is set here; each later length is read from the character
            // just before its chunk.
            var chunkLength = '\u000f'.code
            var pos = -1
            var key = 127
            var secondBlock = false
            while (true) {
                // Starting at -1 puts the first chunk at 0; afterwards this skips the length
                // character.
                pos++
                table[index++] = decode(key, unmask(data.substring(pos, pos + chunkLength)))
                pos += chunkLength
                if (pos < length) {
                    chunkLength = data[pos].code
                    continue
                }
                if (secondBlock) {
                    return table
                }
                data = ""
                length = data.length
                chunkLength = '\t'.code
                pos = -1
                key = 115
                secondBlock = true
            }
        }

        private fun unmask(s: String): CharArray {
            val chars = s.toCharArray()
            // A one-character chunk gets one extra XOR before the positional pass.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x29).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask repeats every seven positions and is XORed with the key, so key 127 at
                // position 0 gives 127 xor 76 = 51.
                val mask = when (i % 7) {
                    0 -> 76
                    1 -> 119
                    2 -> 85
                    3 -> 97
                    4 -> 120
                    5 -> 5
                    else -> 41
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // Interning makes equal results share one instance.
            return String(chars).intern()
        }
    }
}
