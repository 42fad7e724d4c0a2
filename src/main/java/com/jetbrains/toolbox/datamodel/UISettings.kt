/*
 * UISettings holds serializable UI preferences. Its window mode defaults to true on Linux, or when
 * an environment variable named by one stringTable entry equals another entry, ignoring case. That
 * table is decoded once from XOR-masked segments.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.OS
import java.lang.System.getenv
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UISettings(
  var hotkey: String = "",
  @SerialName("window_mode")
  var windowMode: Boolean = OS.isLinux || getenv(stringTable[1]).equals(stringTable[0], true),
  var theme: Theme = Theme.Light,
  var language: UILanguage = UILanguage.EN
)

// Encoded string table, decoded once when the file is loaded.
private val stringTable: Array<String> = decodeTable()

private fun decodeTable(): Array<String> {
  val table = ArrayList<String>(16)
  decodeSegment("", 4, 93, table)
  decodeSegment("", 8, 26, table)
  return table.toTypedArray()
}

// Each entry after the first is prefixed by a char holding its length.
private fun decodeSegment(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
  var length = firstLength
  // Starting at -1 lets the first increment land on 0; each later increment skips the length char.
  var pos = -1
  while (true) {
    pos++
    out += decodeString(key, data.substring(pos, pos + length))
    pos += length
    if (pos >= data.length) return
    length = data[pos].code
  }
}

private fun decodeString(key: Int, value: String): String {
  val chars = value.toCharArray()
  // Single-char strings get an extra XOR with 0x2b before the masked pass.
  if (chars.size < 2) chars[0] = (chars[0].code xor 0x2b).toChar()
  val mask = intArrayOf(95, 24, 99, 44, 67, 12, 43)
  // With key 93, index 8 uses mask[1]=24, so that char is XORed with 93 xor 24 = 69.
  for (i in chars.indices) chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
  return String(chars).intern()
}
