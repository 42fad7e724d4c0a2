/*
 * Models an application quality rank that is read from JSON and compared by its numeric order,
 * where a lower order ranks higher. The companion fills a string table once when it initialises,
 * and then builds a fallback `default` instance from one of its entries.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationQuality(
    val description: String = "",
    val name: String = "",
    @SerialName("order_value") val order: Int,

    @SerialName("name_i18n") val nameTranslated: Map<String, String> = emptyMap(),
    @SerialName("description_i18n") val descriptionTranslated: Map<String, String> = emptyMap(),
) {
    /**
     * A quality counts as valid only when its order is positive, so an order of 0 or a negative
     * order is invalid.
     */
    fun isValid() = order > 0
    /**
     * Ranking is ascending: order 1 beats order 5, and two qualities with equal orders are not
     * better than each other.
     */
    fun isBetterThan(q: ApplicationQuality) = order < q.order


    companion object {
        private val strings: Array<String?> = decodeStrings()

        // The string table is stored as two encoded blobs; the first chunk of each has a fixed length,
        // every following chunk is prefixed by a char holding its length.
        private fun decodeStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(14)
            var stringIndex = decodeBlob("", 21, 91, strings, 0)
            // The second blob starts writing at the index the first blob returned, so both blobs
            // fill one run of consecutive slots.
            stringIndex = decodeBlob("", 17, 109, strings, stringIndex)
            return strings
        }

        private fun decodeBlob(blob: String, firstLength: Int, key: Int, strings: Array<String?>, start: Int): Int {
            var stringIndex = start
            var length = firstLength
            var offset = 0
            while (true) {
                strings[stringIndex++] = decode(key, unmask(blob.substring(offset, offset + length)))
                offset += length
                if (offset >= blob.length) {
                    break
                }
                // The character code of this separator gives the next chunk's length, and
                // `offset++` then skips past it.
                length = blob[offset].code
                offset++
            }
            return stringIndex
        }

        private fun unmask(string: String): CharArray {
            val chars = string.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 13).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            var index = 0
            while (index < chars.size) {
                // Each character is XORed with the key combined with one of seven constants picked
                // by position modulo 7, so the pattern repeats every seven characters.
                val code = chars[index].code xor (key xor when (index % 7) {
                    0 -> 11
                    1 -> 95
                    2 -> 15
                    3 -> 23
                    4 -> 36
                    5 -> 114
                    else -> 13
                })
                chars[index] = code.toChar()
                index++
            }
            return String(chars).intern()
        }

        /**
         * With order 10000, `default` is valid, and any quality with a smaller positive order is
         * better than it.
         */
        @JvmStatic
        val default = ApplicationQuality(
            name = strings[11]!!,
            order = 10000,
        )
    }
}
