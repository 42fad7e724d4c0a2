/*
 * Defines a serializable pair of strings, written under the names "type" and "token_type", plus
 * constants read from a string table that the companion builds once at class load. The table comes
 * from splitting packed data into length-prefixed chunks and XOR-decoding each chunk. Declaration
 * order puts the table before the constants that index it.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Authenticator(
    @SerialName("type")
    val source: String,
    @SerialName("token_type")
    val tokenType: String
) {

    companion object {

        // The string table is stored XOR-encoded and decoded once when the class loads.
        private val STRINGS: Array<String> = decodeStrings()

        @JvmField
        val JETBRAINS_ACCOUNT: String = STRINGS[1]

        val JBA = Authenticator(
            source = STRINGS[2],
            tokenType = STRINGS[0]
        )

        /**
         * Walks two packed inputs in turn, each with its own first chunk length and key. After
         * each chunk, the next char gives the following chunk's length, and running out of the
         * second input ends the loop.
         */
        private fun decodeStrings(): Array<String> {
            val result = arrayOfNulls<String>(9)
            var count = 0
            var data = ""
            var length = data.length
            var chunkLength = 8
            var key = 101
            var index = -1
            var secondPass = false
            while (true) {
                index++
                result[count++] = decode(key, data.substring(index, index + chunkLength))
                index += chunkLength
                if (index < length) {
                    // Each encoded chunk is preceded by a char holding its length.
                    chunkLength = data[index].code
                    continue
                }
                if (secondPass) {
                    break
                }
                secondPass = true
                data = ""
                length = data.length
                chunkLength = 12
                key = 44
                index = -1
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        /**
         * Each char is XORed with the key combined with a mask chosen by position mod 7, so the
         * mask cycle repeats every seven chars. For example, key 101 at position 1 uses 101 xor 27
         * = 126.
         */
        private fun decode(key: Int, chunk: String): String {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x77).toChar()
            }
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 104
                    1 -> 27
                    2 -> 40
                    3 -> 68
                    4 -> 22
                    5 -> 28
                    else -> 119
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }

    }

}
