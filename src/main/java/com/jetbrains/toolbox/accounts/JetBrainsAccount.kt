/*
 * Exposes a JetBrains account through the Account interface: the id and active flag come from the
 * wrapped account info, and reading tokens always throws NotImplementedError. The message for that
 * error comes from a string table that the companion builds once, on first use of the class. It
 * reads two encoded sources in turn, each split into chunks whose length is given by the character
 * just before them. Each chunk is turned back into text by XOR with a key for that pass and a mask
 * that repeats every seven positions.
 */
package com.jetbrains.toolbox.accounts

class JetBrainsAccount(override val userInfo: JetBrainsAccountInfo, override val provider: AccountProvider<JetBrainsAccount>) : Account {

    override val id: String get() = userInfo.id

    /**
     * The account is active exactly when its token has not expired.
     */
    override val active: Boolean get() = !userInfo.tokenExpired

    /**
     * Every read throws, with a message made by joining table entries 3 and 2.
     */
    override val tokens: String get() = throw NotImplementedError(lookupStrings[3] + lookupStrings[2])

    companion object {
        private val lookupStrings: Array<String> = buildLookupStrings()

        // Decodes the encoded string table in two passes with different keys
        private fun buildLookupStrings(): Array<String> {
            val result = arrayOfNulls<String>(4)
            var index = 0
            var source = ""
            var length = source.length
            // Starting chunk length for the first pass; each later length is the code of the
            // character at position.
            var chunkLength = '\b'
            var position = -1
            l1@ while (true) {
                var key = 127
                position++
                var chunk = source.substring(position, position + chunkLength.toInt())
                var stage = -1
                while (true) {
                    val decoded = decryptString(key, xorKeyChars(chunk))
                    if (stage == 0) {
                        result[index++] = decoded
                        position += chunkLength.toInt()
                        // The second pass ends the outer loop once position reaches the end of the
                        // source.
                        if (position >= length) break@l1
                        chunkLength = source[position]
                    } else {
                        result[index++] = decoded
                        position += chunkLength.toInt()
                        if (position < length) {
                            chunkLength = source[position]
                            continue@l1
                        }
                        // When the first source runs out, switch to the second source, with key
                        // 118 and position reset.
                        source = ""
                        length = source.length
                        chunkLength = '\u0013'
                        position = -1
                    }
                    key = 118
                    position++
                    chunk = source.substring(position, position + chunkLength.toInt())
                    stage = 0
                }
            }
            // Every slot must be filled by now, or the !! throws.
            return Array(result.size) { result[it]!! }
        }

        private fun xorKeyChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Only single-character chunks get this extra XOR with 0x47.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x47).toChar()
            }
            return chars
        }

        private fun decryptString(key: Int, chars: CharArray): String {
            val length = chars.size
            var position = 0
            while (true) {
                var mask: Int
                if (length <= position) {
                    // Interned, so equal entries share one instance.
                    return String(chars).intern()
                }
                val c = chars[position]
                // The mask repeats every seven positions; for example, position 9 uses 35, which
                // with key 127 gives 127 xor 35 = 92.
                mask = when (position % 7) {
                    0 -> 78
                    1 -> 102
                    2 -> 35
                    3 -> 17
                    4 -> 105
                    5 -> 73
                    else -> 71
                }
                chars[position] = (c.code xor (key xor mask)).toChar()
                position++
            }
        }
    }
}
