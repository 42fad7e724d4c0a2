/*
 * Defines a closed set of four tabs, each an EventData holding one pair: a shared key string and
 * its own name string, both built when the companion is initialized. Each string comes from a
 * prepare/decode pair. The prepare function turns the input into a char array and flips the first
 * char when the array is shorter than 2. The decode function then XORs every char in place and
 * interns the result.
 */
package com.jetbrains.toolbox.analytics

/**
 * Every subclass passes the same tabKey, so the four tabs differ only in the value half of the
 * pair.
 */
sealed class Tab(value: String) : EventData(tabKey to value) {
    object Overview : Tab(overviewName)
    object Versions : Tab(versionsName)
    object Settings : Tab(settingsName)
    object About : Tab(aboutName)

    private companion object HashDecoder {
        /**
         * Each field uses its own seed and its own prepare/decode pair, so changing a seed or any
         * table entry changes the string it produces.
         */
        private val tabKey = decodeKey(100, prepareKey(""))

        private val overviewName = decodeOverviewName(97, prepareOverviewName(""))
        private val versionsName = decodeVersionsName(58, prepareVersionsName(""))
        private val settingsName = decodeSettingsName(126, prepareSettingsName(""))
        private val aboutName = decodeAboutName(7, prepareAboutName(""))

        /**
         * Only a one-char array is altered here, its char XORed with 4, which equals table entry 6
         * in decodeKey.
         */
        private fun prepareKey(s: String): CharArray {
            val arr: CharArray = s.toCharArray()
            if (arr.size < 2) arr[0] = (arr[0].code xor 4).toChar()
            return arr
        }

        private fun decodeKey(i: Int, arr: CharArray): String {
            val len: Int = arr.size
            var v: Int = 0
            while (len > v) {
                // Each char becomes char XOR (i XOR table[v % 7]), so index 8 uses the entry for 8
                // % 7 = 1. The else branch is unreachable because v starts at 0 and v % 7 is then
                // 0..6.
                arr[v] = (arr[v].code xor (i xor when (v % 7) {
                    0 -> 76
                    1 -> 43
                    2 -> 5
                    3 -> 67
                    4 -> 49
                    5 -> 76
                    6 -> 4
                    else -> throw RuntimeException()
                })).toChar()
                v++
            }
            // XOR is self-inverse, so running this loop twice with the same seed restores the
            // input; interning makes equal results share one instance.
            return String(arr).intern()
        }

        private fun prepareOverviewName(s: String): CharArray {
            val arr: CharArray = s.toCharArray()
            // Same scheme as prepareKey, with 103 matching table entry 6 of decodeOverviewName.
            if (arr.size < 2) arr[0] = (arr[0].code xor 103).toChar()
            return arr
        }

        /**
         * Same loop as decodeKey, differing only in its table.
         */
        private fun decodeOverviewName(i: Int, arr: CharArray): String {
            val len: Int = arr.size
            var v: Int = 0
            while (len > v) {
                arr[v] = (arr[v].code xor (i xor when (v % 7) {
                    0 -> 122
                    1 -> 82
                    2 -> 111
                    3 -> 103
                    4 -> 123
                    5 -> 37
                    6 -> 103
                    else -> throw RuntimeException()
                })).toChar()
                v++
            }
            return String(arr).intern()
        }

        private fun prepareVersionsName(s: String): CharArray {
            val arr: CharArray = s.toCharArray()
            // Flip value 19 matches table entry 6 of decodeVersionsName.
            if (arr.size < 2) arr[0] = (arr[0].code xor 19).toChar()
            return arr
        }

        private fun decodeVersionsName(i: Int, arr: CharArray): String {
            val len: Int = arr.size
            var v: Int = 0
            while (len > v) {
                arr[v] = (arr[v].code xor (i xor when (v % 7) {
                    0 -> 86
                    1 -> 103
                    2 -> 35
                    3 -> 46
                    4 -> 124
                    5 -> 16
                    6 -> 19
                    else -> throw RuntimeException()
                })).toChar()
                v++
            }
            return String(arr).intern()
        }

        private fun prepareSettingsName(s: String): CharArray {
            val arr: CharArray = s.toCharArray()
            // Flip value 120 matches table entry 6 of decodeSettingsName.
            if (arr.size < 2) arr[0] = (arr[0].code xor 120).toChar()
            return arr
        }

        private fun decodeSettingsName(i: Int, arr: CharArray): String {
            val len: Int = arr.size
            var v: Int = 0
            while (len > v) {
                arr[v] = (arr[v].code xor (i xor when (v % 7) {
                    0 -> 70
                    1 -> 83
                    2 -> 24
                    3 -> 39
                    4 -> 40
                    5 -> 39
                    6 -> 120
                    else -> throw RuntimeException()
                })).toChar()
                v++
            }
            return String(arr).intern()
        }

        private fun prepareAboutName(s: String): CharArray {
            val arr: CharArray = s.toCharArray()
            // Flip value 32 matches table entry 6 of decodeAboutName.
            if (arr.size < 2) arr[0] = (arr[0].code xor 32).toChar()
            return arr
        }

        private fun decodeAboutName(i: Int, arr: CharArray): String {
            val len: Int = arr.size
            var v: Int = 0
            while (len > v) {
                arr[v] = (arr[v].code xor (i xor when (v % 7) {
                    0 -> 22
                    1 -> 60
                    2 -> 65
                    3 -> 36
                    4 -> 42
                    5 -> 43
                    6 -> 32
                    else -> throw RuntimeException()
                })).toChar()
                v++
            }
            return String(arr).intern()
        }
    }
}
