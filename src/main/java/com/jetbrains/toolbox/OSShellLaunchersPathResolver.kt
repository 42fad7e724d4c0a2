/*
 * Picks a folder for shell launchers once, at construction: on Linux the first writable directory
 * of two home-relative candidates, on macOS one fixed writable directory, and elsewhere none. A
 * candidate is kept only if its path appears among the entries of the constructor's path value,
 * which defaults to an environment variable. Folder names come from a string table built when the
 * companion object loads.
 */
package com.jetbrains.toolbox

import java.io.File

/**
 * resolves folder in PATH in which Toolbox shell launchers can be installed
 */
class OSShellLaunchersPathResolver(private val path: String = System.getenv(STRINGS[0]) ?: "") {
    /**
     * This is computed during construction, so later filesystem or environment changes are not
     * seen; null means no usable folder.
     */
    private val myResolvedPath: String? = resolveLinksPath()

    fun resolveShellLinksTargetFolder(): String? {
        return myResolvedPath
    }

    private fun resolveLinksPath(): String? {
        val resolvedPath = when {
            OS.isLinux -> resolvePathLinux()
            OS.isMac -> resolvePathMac()
            else -> null
        }

        // A writable folder still yields null unless it matches a path entry exactly as a string,
        // so a canonical path spelled differently from the entry fails.
        return if (resolvedPath != null && checkPATHVar(resolvedPath)) {
            resolvedPath
        } else null
    }

    private fun resolvePathLinux(): String? {
        val primaryFolder = StandardPaths.Home.div(STRINGS[4])
        if (resolvePath(primaryFolder)) {
            return primaryFolder.canonicalPath
        }

        val secondaryFolder = StandardPaths.Home.div(STRINGS[3]).div(STRINGS[1])
        if (resolvePath(secondaryFolder)) {
            return secondaryFolder.canonicalPath
        }

        return null
    }

    private fun resolvePathMac(): String? {
        val macFolder = STRINGS[2]
        if (resolvePath(File(macFolder))) {
            // The table string is returned as is, not canonicalized, unlike the Linux branch.
            return macFolder
        }

        return null
    }

    private fun resolvePath(path: File): Boolean {
        return path.isDirectory && path.canWrite()
    }

    private fun checkPATHVar(value: String): Boolean {
        // The separator is ';' on Windows and ':' otherwise, and contains needs an exact entry
        // match.
        return path.split(if (OS.isWindows) ';' else ':').contains(value)
    }

    private companion object {
        // string table, decoded once when the class is loaded
        private val STRINGS: Array<String> = decodeTable()

        private fun decodeTable(): Array<String> {
            val table = Array(6) { "" }
            val next = decodeChunks(table, 0, "", 4, 69)
            decodeChunks(table, next, "", 3, 64)
            return table
        }

        // splits data into length-prefixed chunks, decodes each into the table and returns the next free index
        private fun decodeChunks(table: Array<String>, start: Int, data: String, firstLength: Int, key: Int): Int {
            var index = start
            var length = firstLength
            var pos = 0
            while (true) {
                // Each chunk is cut at the current length, and the char after it gives the next
                // chunk's length as its code value.
                table[index++] = decode(key, prepare(data.substring(pos, pos + length)))
                pos += length
                if (pos >= data.length) return index
                length = data[pos].code
                pos++
            }
        }

        private fun prepare(chunk: String): CharArray {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x34).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 16
                    1 -> 93
                    2 -> 64
                    3 -> 42
                    4 -> 55
                    else -> 52
                }
                // Each char is XORed with the key combined with a mask picked by position modulo
                // 7, so positions 5 and 6 share a mask.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
