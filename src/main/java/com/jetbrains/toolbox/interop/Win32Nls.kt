/*
 * Binds a Windows library through JNA with Unicode options to expose GetACP. The library name is
 * built when the class initializes, by decodeChars and then decodeString. If the load yields null,
 * a stub that always returns 0 is used instead.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

interface Win32Nls : StdCallLibrary {
  /**
   * Get active code page identifier of current process.
   */
  fun GetACP(): Int

  companion object {
    val INSTANCE: Win32Nls = Native.load(
      decodeString(
        22,
        decodeChars("")
      ),
      Win32Nls::class.java,
      W32APIOptions.UNICODE_OPTIONS
    ) ?: object : Win32Nls {
      override fun GetACP(): Int {
        return 0
      }
    }

    private fun decodeChars(value: String): CharArray {
      val chars = value.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x39).toChar()
      }
      return chars
    }

    // Restores an obfuscated string constant
    private fun decodeString(key: Int, chars: CharArray): String {
      for (index in chars.indices) {
        val mask = when (index % 7) {
          0 -> 89
          1 -> 67
          2 -> 18
          3 -> 44
          4 -> 4
          5 -> 86
          else -> 57
        }
        // Each char is XORed with key XOR a mask that cycles over seven positions; with key 22,
        // index 8 uses mask 67, so the char is XORed with 85.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
