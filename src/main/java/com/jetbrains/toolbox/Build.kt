/*
 * Exposes build and application constants as JVM fields, each taken from one string array that is
 * filled once, when the object is initialized. Filling it splits two stored blobs into chunks and
 * passes each chunk through toChars and then decode. The user agent joins one of these strings
 * with the system property named by another, and adds a closing parenthesis.
 */
package com.jetbrains.toolbox

object Build {

    // Values are kept encoded: each blob holds length-prefixed chunks, each chunk decoded with its key.
    private val strings: Array<String> = run {
        val result = arrayOfNulls<String>(13)
        var count = 0
        // Each triple gives a blob, the length of its first chunk and the key used for all of that
        // blob's chunks.
        for ((blob, firstLength, key) in listOf(Triple("", 31, 4), Triple("", 9, 53))) {
            var length = firstLength
            var index = -1
            while (true) {
                index++
                result[count++] = decode(key, toChars(blob.substring(index, index + length)))
                index += length
                if (index >= blob.length) {
                    break
                }
                // The character after a chunk is not data: its code is the next chunk's length,
                // and the index++ at the top of the loop steps past it.
                length = blob[index].code
            }
        }
        @Suppress("UNCHECKED_CAST")
        (result as Array<String>)
    }

    @JvmField
    val Version = strings[11]

    @JvmField
    val BuildDate = strings[0]

    @JvmField
    val BuildYear = strings[6]

    @JvmField
    val ApplicationCode = strings[12]

    @JvmField
    val ApplicationName = strings[5]

    @JvmField
    val CompanyName = strings[7]

    @JvmField
    val CompanyBusinessName = strings[8]

    @JvmField
    val ApplicationFullName = strings[9]

    @JvmField
    val ApplicationDescription = strings[2]

    @JvmField
    val ApplicationFullNameVersion = strings[4]

    @JvmField
    val ApplicationFullNameVersionBuildDate = strings[10]
    private val userAgent = "${strings[1]}${System.getProperty(strings[3])})"

    fun getUserAgent() = userAgent

    const val isSNAPSHOT = false

    private fun toChars(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
            // A one-character chunk gets an extra xor with 0x52 before decode runs.
            chars[0] = (chars[0].code xor 0x52).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (k in chars.indices) {
            // The mask repeats every 7 positions and is combined with the key. For example, with
            // key 4 at position 8, 8 % 7 = 1 gives mask 58, so the character is xored with 4 xor
            // 58 = 62.
            val mask = when (k % 7) {
                0 -> 67
                1 -> 58
                2 -> 94
                3 -> 13
                4 -> 64
                5 -> 103
                else -> 82
            }
            chars[k] = (chars[k].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
