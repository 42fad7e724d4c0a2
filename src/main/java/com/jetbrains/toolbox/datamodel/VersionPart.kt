/*
 * Turns one segment of a version string into a comparable part: integer segments become Num, and
 * other text is mapped by case-insensitive prefix to a fixed label held in Str. Every Num ranks
 * above every Str.
 */
package com.jetbrains.toolbox.datamodel

sealed class VersionPart : Comparable<VersionPart> {
    class Str(private val text: String) : VersionPart() {
        /**
         * Labels compare lexicographically and case-sensitively. Against a Num a Str answers -1,
         * which mirrors Num's 1 so the order stays consistent.
         */
        override fun compareTo(other: VersionPart): Int {
            return if (other is Str) {
                text.compareTo(other.text)
            } else {
                -1
            }
        }

        override fun toString(): String {
            return text
        }
    }

    class Num(private val number: Int) : VersionPart() {
        /**
         * Numeric order, so Num(10) > Num(9) although "10" < "9" as text.
         */
        override fun compareTo(other: VersionPart): Int {
            return if (other is Num) {
                number.compareTo(other.number)
            } else {
                1
            }
        }

        override fun toString(): String {
            return number.toString()
        }
    }

    companion object {
        // Prefixes matched by from() and the labels they map to
        private val lookupTable: Array<String> = Array(17) { instance ->
            when (instance) {
                0 -> "\u001E\u0010\n"
                1 -> "\u0017\u0002\u0006\u0003\u001B\u0004\u0003/P"
                2 -> "("
                3 -> "-'\"\t\u0002\u0004+P"
                4 -> "\u0002\u0003:"
                5 -> "-PQ2\u0007\u0012\u000C\"\u000C\u0004/P"
                6 -> "/\u0017*\u0013"
                7 -> ""
                8 -> "-\"\u000C"
                9 -> "-PQ2\u0007\u0011\u000C\""
                10 -> "1\u001F\u0015\u0019\u0017"
                11 -> "1\u001F\u0011\u0019\u0007"
                12 -> "#\u0017"
                13 -> "!\u000C\u0003\u0010\u0007\u0011"
                14 -> "?%/:"
                else -> "\u0017%+?\u0019"
            }
        }

        fun from(str: String): VersionPart {
            // Parsed first: "007" gives Num(7) and "-3" gives Num(-3). Text beyond Int range, such
            // as "99999999999", yields null and goes on to the prefix checks.
            val num = str.toIntOrNull()?.let { Num(it) }
            if (num != null) return num
            // Branches are tried top-down and the first match picks the label, so the input text
            // is not kept.
            return when {
                str.startsWith(lookupTable[9], true) -> Str(lookupTable[10])
                str.startsWith(lookupTable[3], true) -> Str(lookupTable[13])
                str.startsWith("", true) -> Str(lookupTable[12])
                str.startsWith(lookupTable[1], true) -> Str(lookupTable[2])
                str.startsWith(lookupTable[0], true) -> Str(lookupTable[8])
                str.startsWith(lookupTable[5], true) -> Str(lookupTable[11])
                str.startsWith(lookupTable[6], true) || str.startsWith(lookupTable[14], true) || str.startsWith(lookupTable[7], true) -> Str(lookupTable[15])
                else -> Str(lookupTable[4])
            }
        }
    }
}
