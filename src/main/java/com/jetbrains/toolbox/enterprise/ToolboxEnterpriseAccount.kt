/*
 * Wraps an enterprise account's user info as an Account, taking its id from that info and widening
 * the provider's type. A companion holds a shared flags array and a string table built once from
 * blobs. Reading tokens always throws, with a message joined from two of those strings.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.toolbox.accounts.Account
import com.jetbrains.toolbox.accounts.AccountProvider
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccountInfo
import com.jetbrains.toolbox.datamodel.SelfSettings

class ToolboxEnterpriseAccount(
  provider: AccountProvider<out Account>,
  override val active: Boolean,
  override val userInfo: ToolboxEnterpriseAccountInfo
) : Account {
  /**
   * The cast is unchecked because generics are erased, so a provider of another Account subtype
   * passes unchecked.
   */
  @Suppress("UNCHECKED_CAST")
  override val provider = provider as AccountProvider<Account>
  override val id: String get() = userInfo.id

  init {
    // If the companion flags are set, building an account resets SelfSettings.flags to a
    // one-element null array.
    if (flags != null) {
      SelfSettings.flags = arrayOfNulls(1)
    }
  }

  override val tokens: String get() {
    throw NotImplementedError(strings[1] + strings[3])
  }
  companion object {
    @JvmStatic
    var flags: Array<String>? = null

    private val strings: Array<String> = ArrayList<String>().also {
      decodeBlob("", 8, 52, it)
      decodeBlob("", 8, 110, it)
    }.toTypedArray()

    // Splits a blob into length-prefixed segments and decodes each one
    private fun decodeBlob(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
      var start = 0
      var length = firstLength
      while (true) {
        out.add(decodeString(key, toXorChars(blob.substring(start, start + length))))
        start += length
        if (start >= blob.length) return
        // Each later segment's length is the char before it: first length 8 reads blob[0..8), then
        // blob[8].code sizes the next one, starting at 9.
        length = blob[start].code
        start++
      }
    }

    private fun toXorChars(s: String): CharArray {
      val chars = s.toCharArray()
      if (chars.size < 2) {
        // Only a one-character segment gets this extra XOR.
        chars[0] = (11 xor chars[0].code).toChar()
      }
      return chars
    }

    private fun decodeString(key: Int, chars: CharArray): String {
      var index = 0
      val size = chars.size
      while (index < size) {
        val c = chars[index]
        // The per-position value cycles every seven characters; index 9 uses the entry for 2.
        val key1 = when (index % 7) {
          0 -> 55
          1 -> 55
          2 -> 105
          3 -> 22
          4 -> 65
          5 -> 115
          else -> 11
        }
        chars[index] = (c.code xor (key xor key1)).toChar()
        index++
      }
      return String(chars).intern()
    }
  }
}
