package com.jetbrains.toolbox

interface Keychain {
  /**
   * Write this secret to the keychain.
   *
   * @param key Identifier of the secret
   * @param secret the actual secret
   * @param service The service name
   */
  fun writeToKeychain(key: String, secret: String, service: String = strings[3])

  /**
   * Read the saved secret for the provided id
   *
   * @param key Identifier of the secret
   * @param service The service name
   * @return the actual secret, or null if the record does not exist
   */
  fun fetchFromKeychain(key: String, service: String = strings[0]): String?

  companion object {
    private val strings: Array<String> = Array(4) { 
      "" }
    init {
      var s = -1
      var e = 0 // next index in strings
      var str = ""
      var k = 61
      var n = str.length
      var i = 7
      while (true) {
        val j = str.substring(++s, s + i)
        strings[e++] = Keychain.decrypt(k, Keychain.toXorChars(j))
        if (((s + i).also { s = it }) >= n) break
        i = str[s].toInt()
      }
      s = -1
      str = ""
      k = 24
      n = str.length
      i = 92
      while (true) {
        val j = str.substring(++s, s + i)
        strings[e++] = Keychain.decrypt(k, Keychain.toXorChars(j))
        if (((s + i).also { s = it }) >= n) break
        i = str[s].toInt()
      }
    }

    private fun toXorChars(input: String): CharArray {
      val array = input.toCharArray()
      if (array.size < 2) {
        val temp = array[0].toInt()
        array[0] = (temp xor 0x4e).toChar()
      }
      return array
    }

    private fun decrypt(k: Int, d: CharArray): String {
      var i = 0
      var j = k
      for (x in d.indices) {
        d[i] = (d[i].toInt() xor (j xor when {
            i % 7 == 0 -> 0x7f
            i % 7 == 1 -> 0x29
            i % 7 == 2 -> 0x57
            i % 7 == 3 -> 0x6f
            i % 7 == 4 -> 0x2e
            i % 7 == 5 -> 0x06
            else -> 0x4e
          })
          ).toChar()
        i++
      }
      return String(d).intern()
    }
  }
}
