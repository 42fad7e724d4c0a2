/*
 * Describes an application quality level as a serializable record with a description, a name and
 * an order read from the "order_value" key. It also supplies a default instance whose name comes
 * from a table of decoded strings. The companion builds that table once when the class loads.
 * Default reads from it, so the table field must stay declared before Default.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationManagerModelApplicationQuality constructor(
    val description: String = "", 
    val name: String = "", 
    @SerialName("order_value") val order: Int
) {
    companion object {
        private val strings: Array<String> = buildStrings()
        @JvmStatic
        val Default = ApplicationManagerModelApplicationQuality(name = strings[0], order = 10_000)

        // Decodes the string table in two passes, each with its own key.
        private fun buildStrings(): Array<String> {
        // Fills an eight-slot array one chunk at a time; each chunk's length is the code of the
        // current step character, and the next length is read from the character right after that
        // chunk. For example, a step of 7 reads positions 0 to 6, takes the next length from
        // position 7, and starts the next chunk at 8.
        return Array(8) { "" }.apply {
        var count: Int = 0
        var data: String = ""
        var length: Int = data.length
        var step: Char = '\u0007'
        var iterator: Int = -1
        do {
          iterator++
          set(index = count++, value = decodeString(key = 19, chars = decodeChars(data = data.substring(startIndex = iterator, endIndex = iterator + step.code))))
          iterator += step.code
          if (iterator >= length) break
          step = data[iterator]
        } while (true)
        // The second pass keeps counting from where the first pass stopped, so its strings fill
        // the later slots; it uses key 42 and a first chunk length of 8.
        data = ""
        length = data.length
        step = '\b'
        iterator = -1
        do {
          iterator++
          set(index = count++, value =
           decodeString(key = 42, chars = decodeChars(data = data.substring(startIndex = iterator, endIndex = iterator + step.code))))
          iterator += step.code
          if (iterator >= length) break
          step = data[iterator]
        } while (true)
      }
    }


        private fun decodeChars(data: String): CharArray {
            val charArray = data.toCharArray()
            // Only a one-character chunk is XORed with 'c' here; longer chunks pass through
            // unchanged.
            if (charArray.size < 2) {
                charArray[0] = (charArray[0].code xor 'c'.code).toChar()
            }
            return charArray
        }


        private fun decodeString(key: Int, chars: CharArray): String {
            val length = chars.size
            // Each character is XORed with the key combined with a seven-entry mask chosen by
            // position mod 7.
            for (i in 0..length - 1) {
                val key2 =
                    when(i % 7) {
                        0 -> '\u001C'
                        1 -> '['
                        2 -> 'R'
                        3 -> ';'
                        4 -> 'u'
                        5 -> 'A'
                        else -> 'c'
                    }
                chars[i] = (chars[i].code xor (key xor key2.code)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            return String(chars = chars).intern()
        }
    }
}
