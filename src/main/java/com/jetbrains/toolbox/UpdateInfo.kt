/*
 * Holds the self-update state shown to a user and picks which version string to display. Every
 * field has a default, so an empty constructor means no update and no compatibility issues. The
 * display name and the fallback version are read from a string table that the companion builds
 * once when the class loads, before any instance reads it.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.WhatsNew

data class UpdateInfo(
    val updateAvailable: Boolean = false,
    val latestVersion: String? = null,
    val whats_new: WhatsNew? = null,
    val updateRunning: Boolean = false,
    val compatibilityIssues: List<String> = emptyList(),
    val filter: SelfUpdateFilter = SelfUpdateFilter(emptyList()),
    val currentFeedItem: RemoteFeedItem? = null
) {
    val current: String = strings[4]

    val name: String
        get() = strings[3]

    // determine which version should be visible to the user
    val version: String
        get() {
            // Both conditions are required: if an update is flagged but no latest version is
            // known, the getter falls back to current.
            return if (updateAvailable && latestVersion != null) {
                latestVersion
            } else {
                current
            }
        }

    val nameAndVersion: String
        get() = "$name $version"

    companion object {
        private val strings: Array<String> = decodeTable()

        // Decodes the masked string table: two blobs, each a sequence of segments
        // where every segment after the first is prefixed by its length.
        private fun decodeTable(): Array<String> {
            val result = ArrayList<String>(13)
            decodeBlob(result, "", '\u0016'.code, 43)
            decodeBlob(result, "", '\u0010'.code, 34)
            return result.toTypedArray()
        }

        private fun decodeBlob(out: MutableList<String>, blob: String, firstLength: Int, key: Int) {
            var length = firstLength
            var start = 0
            while (true) {
                // Each segment is sliced, passed through flipSingle and unmasked with the blob's
                // key, then appended in order, so table indices follow blob order.
                out.add(unmask(key, flipSingle(blob.substring(start, start + length))))
                start += length
                if (start >= blob.length) {
                    return
                }
                // The character after a segment holds the next segment's length rather than
                // content, so start moves past it.
                length = blob[start].code
                start++
            }
        }

        private fun flipSingle(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x14).toChar()
            }
            return chars
        }

        private fun unmask(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 61
                    1 -> 123
                    2 -> 97
                    3 -> 96
                    4 -> 109
                    5 -> 32
                    else -> 20
                }
                // Each character is XORed with key xor mask; for key 43 at index 8, index % 7 is
                // 1, the mask is 123 and the factor is 80.
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
