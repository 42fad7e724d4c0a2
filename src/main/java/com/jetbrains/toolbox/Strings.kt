/*
 * Holds an optional pair of strings and converts them to and from a single joined string. split
 * breaks the input at the delimiter and maps empty parts to null. join writes both parts separated
 * by '|'.
 */
package com.jetbrains.toolbox

class Strings(val string1: String? = null, val string2: String? = null) {
    companion object {
        private val messages =
            arrayOf(
                decodeString(23, toScrambledChars("")),
                decodeString(23, toScrambledChars(""))
            )

        private const val delimiter = ""
        fun split(joinedString: String): Strings {
            val list = joinedString.split(delimiter)
            // Input with more than two parts is rejected, and the offending string is appended to
            // the message.
            if (list.size > 2)
                throw IllegalArgumentException(messages[1] + joinedString)

            // A single part is kept as is, even when empty, unlike the two-part case where empty
            // parts become null.
            if (list.size == 1)
                return Strings(list[0], null)

            return Strings(list[0].takeIf { !it.isEmpty() }, list[1].takeIf { !it.isEmpty() })
        }

        private fun toScrambledChars(s: String) = s.toCharArray().apply { if (size < 2) { val c = this[0]; this[0] = (c.code xor 7).toChar() } }
        private fun decodeString(i: Int, cs: CharArray) = String(cs.apply { var j = 0; while (size > j) { this[j] = (this[j].code xor (i xor when (j % 7) { 0 -> 113; 1 -> 94; 2 -> 52; 3 -> 84; 4 -> 109; 5 -> 30; else -> 7 })).toChar(); j++ } }).intern()
    }

    fun join(): String? {
        // Only the all-null pair yields null; for example, Strings("a", null) joins to "a|".
        if (string1 == null && string2 == null) return null
        return "${string1.orEmpty()}|${string2.orEmpty()}"
    }
}
