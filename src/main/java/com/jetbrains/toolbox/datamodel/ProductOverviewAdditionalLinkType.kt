package com.jetbrains.toolbox.datamodel

/**
 * The type of link to display in the additional links section on the Product Overview pane.
 */

class ProductOverviewAdditionalLinkType {
  companion object {
    private val strings: Array<String> = run {
      val decoded = ArrayList<String>()
      decodeSegment("", 13, 73, decoded)
      decodeSegment("", 5, 6, decoded)
      decoded.toTypedArray()
    }
    @JvmField
    val OTHER: String = strings[1]
    @JvmField
    val HOMEPAGE: String = strings[7]
    @JvmField
    val DOCUMENTATION: String = strings[0]
    @JvmField
    val BLOG: String = strings[6]
    @JvmField
    val SLACK: String = strings[8]
    @JvmField
    val TWITTER: String = strings[2]
    @JvmField
    val YOUTUBE: String = strings[3]
    @JvmField
    val FEEDBACK: String = strings[4]
    @JvmField
    val ISSUE_TRACKER: String = strings[5]
    @JvmField
    val WHATS_NEW: String = strings[9]

    /**
     * Splits [data] into chunks, each chunk after the first prefixed by its length as a char,
     * and adds every chunk decoded with [key] to [out].
     */
    private fun decodeSegment(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
      var length = firstLength
      var pos = 0
      while (true) {
        out.add(decode(key, data.substring(pos, pos + length)))
        pos += length
        if (pos >= data.length) {
          break
        }
        length = data[pos].code
        pos++
      }
    }

    private fun decode(key: Int, chunk: String): String {
      val chars = chunk.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0xb).toChar()
      }
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 110
          1 -> 13
          2 -> 84
          3 -> 53
          4 -> 122
          5 -> 122
          else -> 11
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
