/*
 * Fills three constants exposed as JVM fields when the object is initialized. It reads one blob of
 * chunks, where the first chunk is 4 characters long and each later length is read from the blob.
 * Every chunk goes through toChars and decode with the fixed key 85, using the same per-position
 * mask scheme as Build but with different constants.
 */
package com.jetbrains.toolbox

object BuildGenerated {

    // Values are kept encoded as length-prefixed chunks of one blob.
    private val strings: Array<String> = run {
        val result = arrayOfNulls<String>(3)
        var count = 0
        val blob = ""
        var length = 4
        var index = -1
        while (true) {
            index++
            result[count++] = decode(85, toChars(blob.substring(index, index + length)))
            index += length
            if (index >= blob.length) {
                break
            }
            // This length character sits between chunks and is skipped by index++ before the next
            // chunk is read.
            length = blob[index].code
        }
        @Suppress("UNCHECKED_CAST")
        (result as Array<String>)
    }

    @JvmField
    val Version = strings[2]

    @JvmField
    val BuildDate = strings[1]

    @JvmField
    val BuildYear = strings[0]

    const val isSNAPSHOT = false

    private fun toChars(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x6d).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (k in chars.indices) {
            val mask = when (k % 7) {
                0 -> 19
                1 -> 57
                2 -> 31
                3 -> 99
                4 -> 91
                5 -> 21
                else -> 109
            }
            // At position 3 the mask is 99, so the character is xored with 85 xor 99 = 54.
            chars[k] = (chars[k].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
