/*
 * Names a Linux distribution and version, compared and hashed by both fields. The companion's init
 * builds a 7-entry string table by splitting packed strings into length-prefixed pieces and
 * XOR-transforming each one. toString and the Unknown instance take their text from that table.
 */
package com.jetbrains.toolbox

data class LinuxDistro(val name: String, val version: String) {
  companion object {
    /**
     * Filled by both init loops through the shared index e; Unknown reads entry 2 and toString
     * reads entries 0 and 5.
     */
    private val strings: Array<String> = Array(7) { "" }

    init {
      var s = -1
      var e = 0 // next index in strings
      var str = ""
      var k = 83
      var n = str.length
      var i = 17
      while (true) {
        val j = str.substring(++s, s + i)
        strings[e++] = LinuxDistro.decrypt(k, LinuxDistro.toXorChars(j))
        if (((s + i).also { s = it }) >= n) break
        i = str[s].toInt()
      }
      s = -1
      str = ""
      k = 6
      n = str.length
      // The second pass's first piece is 10 chars long and uses key 6, and its pieces are appended
      // after the first pass's pieces.
      i = 10
      while (true) {
        val j = str.substring(++s, s + i)
        strings[e++] = LinuxDistro.decrypt(k, LinuxDistro.toXorChars(j))
        if (((s + i).also { s = it }) >= n) break
        i = str[s].toInt()
      }
    }

    private fun toXorChars(input: String): CharArray {
      val array = input.toCharArray()
      // Only single-character pieces get the extra XOR with 0x48.
      if (array.size < 2) {
        val temp = array[0].toInt()
        array[0] = (temp xor 0x48).toChar()
      }
      return array
    }

    private fun decrypt(k: Int, d: CharArray): String {
      var i = 0
      var j = k
      for (x in d.indices) {
        // The key per position is k xor a position-mod-7 constant; in the second pass, index 3
        // uses 6 xor 0x6a = 0x6c.
        d[i] = (d[i].toInt() xor (j xor when {
            i % 7 == 0 -> 0x1e
            i % 7 == 1 -> 0x66
            i % 7 == 2 -> 0x4b
            i % 7 == 3 -> 0x6a
            i % 7 == 4 -> 0x3c
            i % 7 == 5 -> 0x70
            else -> 0x48
          })
          ).toChar()
        i++
      }
      return String(d).intern()
    }
    /**
     * Declared after init, so strings[2] is already filled here, because companion initializers
     * run in source order.
     */
    val Unknown: LinuxDistro = LinuxDistro(strings[2], "")
  }

  override fun toString(): String {
    // The trailing ')' closes the text after version.
    return strings[0] + name + strings[5] + version + ')'
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    result = 31 * result + version.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LinuxDistro) return false

    if (name != other.name) return false
    if (version != other.version) return false

    return true
  }
}
