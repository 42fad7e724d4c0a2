/*
 * Exposes EnumProcesses from a Windows library that is loaded only when OS.isWindows; on other
 * systems INSTANCE is null, so callers must check it. A null load result throws a
 * NullPointerException whose message is built by the same decoding.
 */
package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.OS
import com.sun.jna.Library
import com.sun.jna.Native

interface Win32Psapi : Library {
  /**
   * Fills pProcessIds with at most cb bytes of process ids and writes the number of bytes used to
   * pBytesReturned[0].
   */
  fun EnumProcesses(pProcessIds: IntArray?, cb: Int, pBytesReturned: IntArray?): Boolean

  companion object {
    val INSTANCE = if (OS.isWindows) {
      Native.loadLibrary(
        decodeString(
          112,
          decodeChars("")
        ), Win32Psapi::class.java
      ) ?: throw NullPointerException(
        decodeString(112,
          decodeChars(""))
      )
    } else {
      null
    }

    private fun decodeChars(value: String): CharArray {
      val chars = value.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 7).toChar()
      }
      return chars
    }

    // Restores an obfuscated string constant
    private fun decodeString(key: Int, chars: CharArray): String {
      for (index in chars.indices) {
        val mask = when (index % 7) {
          0 -> 36
          1 -> 93
          2 -> 110
          3 -> 96
          4 -> 10
          5 -> 11
          else -> 7
        }
        // With key 112, index 3 uses mask 96, so that char is XORed with 16.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
