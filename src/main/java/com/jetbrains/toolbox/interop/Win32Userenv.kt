package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinNT.HANDLE
import com.sun.jna.ptr.PointerByReference
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

interface Win32Userenv : StdCallLibrary {
  /**
   * Retrieves the environment variables for the specified user. This block can then be passed to the
   * CreateProcessAsUser function.
   * @param lpEnvironment A pointer to a variable that receives a pointer to the new environment block.
   * @param phToken A handle to the primary token that represents a user. The handle must have the TOKEN_QUERY access right.
   * @param inherit true to inherit variables from the current process's environment into the new block's environment; otherwise, false
   */

  fun CreateEnvironmentBlock(lpEnvironment: PointerByReference, phToken: HANDLE, inherit: Boolean): Boolean

  /**
   * Frees environment variables created by the CreateEnvironmentBlock function.
   * @param pEnvironment A pointer to the environment block.
   */

  fun DestroyEnvironmentBlock(pEnvironment: Pointer): Boolean

  companion object {
    val INSTANCE: Win32Userenv = Native.load(
      decodeString(
        47,
        decodeChars("")
      ), Win32Userenv::class.java, W32APIOptions.UNICODE_OPTIONS
    )!!

    private fun decodeChars(value: String): CharArray {
      val chars = value.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0xa).toChar()
      }
      return chars
    }

    // Restores an obfuscated string constant
    private fun decodeString(key: Int, chars: CharArray): String {
      for (index in chars.indices) {
        val mask = when (index % 7) {
          0 -> 78
          1 -> 66
          2 -> 49
          3 -> 98
          4 -> 3
          5 -> 120
          else -> 10
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
