/*
 * Holds one certificate's id, subject, issuer, validity bounds and SHA-256 fingerprint as strings,
 * with equality and hashing over all six fields. A companion init fills an 18-entry string table
 * once, on first use of the class, by cutting packed strings into length-prefixed pieces and
 * XOR-transforming each piece; toString then joins entries from that table with the field values.
 */
package com.jetbrains.toolbox

data class CertificateInfo(val id: String, val subject: String, val issuer: String, val validFrom: String, val validTo: String, val sha256fingerprint: String) {
  companion object {
    /**
     * Written in order through the shared index e by both loops in init; toString reads six of its
     * entries.
     */
    private val strings: Array<String> = Array(18) { "" }

    init {
      var s = -1
      var e = 0 // next index in strings
      var str = ""
      var k = 44
      var n = str.length
      var i = 7
      while (true) {
        // Each piece starts one past s. The first piece's length comes from i, and later lengths
        // come from the character just after the previous piece: with s=-1 and i=7, chars 0..6 are
        // taken, then the char at 7 gives the next length.
        val j = str.substring(++s, s + i)
        strings[e++] = CertificateInfo.decrypt(k, CertificateInfo.Companion.toXorChars(j))
        // s moves onto that length character, and the loop stops once s reaches the end of the
        // packed string.
        if (((s + i).also { s = it }) >= n) break
        i = str[s].toInt()
      }
      // The second pass resets the position and uses a new key, but keeps e, so its pieces land
      // after the first pass's pieces.
      s = -1
      str = ""
      k = 57
      n = str.length
      i = 19
      while (true) {
        val j = str.substring(++s, s + i)
        strings[e++] = CertificateInfo.decrypt(k, CertificateInfo.Companion.toXorChars(j))
        if (((s + i).also { s = it }) >= n) break
        i = str[s].toInt()
      }
    }

    private fun toXorChars(input: String): CharArray {
      val array = input.toCharArray()
      if (array.size < 2) {
        // Only a single-character piece gets this extra XOR with 0x24; longer pieces are returned
        // unchanged.
        val temp = array[0].toInt()
        array[0] = (temp xor 0x24).toChar()
      }
      return array
    }

    private fun decrypt(k: Int, d: CharArray): String {
      var i = 0
      var j = k
      for (x in d.indices) {
        // Each char is XORed with k and a constant chosen by its position mod 7, so the pattern
        // repeats every 7 chars; for example, position 9 gives 9 % 7 = 2 and uses 0x7e.
        d[i] = (d[i].toInt() xor (j xor when {
            i % 7 == 0 -> 0x15
            i % 7 == 1 -> 0x15
            i % 7 == 2 -> 0x7e
            i % 7 == 3 -> 0x7d
            i % 7 == 4 -> 0x3a
            i % 7 == 5 -> 0x2d
            else -> 0x24
          })
          ).toChar()
        i++
      }
      // intern returns the pooled instance for equal text.
      return String(d).intern()
    }
  }

  override fun toString(): String = strings[16] + id + strings[9] + subject + strings[4] + issuer + strings[11] + validFrom + strings[13] + validTo + strings[3] + sha256fingerprint + ')'

  override fun hashCode(): Int {
    // The 31-multiplier combination runs in declaration order over the same fields equals
    // compares, so equal instances hash alike.
    var result = id.hashCode()
    result = 31 * result + subject.hashCode()
    result = 31 * result + issuer.hashCode()
    result = 31 * result + validFrom.hashCode()
    result = 31 * result + validTo.hashCode()
    result = 31 * result + sha256fingerprint.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CertificateInfo) return false

    if (id != other.id) return false
    if (subject != other.subject) return false
    if (issuer != other.issuer) return false
    if (validFrom != other.validFrom) return false
    if (validTo != other.validTo) return false
    if (sha256fingerprint != other.sha256fingerprint) return false

    return true
  }
}
