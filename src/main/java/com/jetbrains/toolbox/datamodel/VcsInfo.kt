/*
 * Describes a repository as a remote URL plus a VCS type, serializes it through the shared
 * SelfSettings parser, and decides whether two descriptions point at the same repository.
 * isSimilar parses both URLs with UrlParser, then requires matching type, host, port and path, and
 * accepts some pairs of differing protocols. One host under Git gets its own path and protocol
 * rules. The strings that drive those rules come from a table that the companion object builds
 * once, when the class loads.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Identifies a VCS repository by its remote URL and the type of version control system.
 *
 * @property remoteUrl The remote URL of the repository.
 * @property vcsType The type of version control system used by this repository.
 * @see VcsType
 */
@Serializable
data class VcsInfo(
    @SerialName("remote_url")
    val remoteUrl: String,
    @SerialName("type")
    val vcsType: VcsType = VcsType.Git,
) {
  fun toJson(): JsonElement = SelfSettings.parser.encodeToJsonElement(serializer(), this)

  /**
   * Looser than equals: two infos with different URL strings can still be similar, for example
   * when only the protocol differs and the pair is one of the accepted ones.
   */
  fun isSimilar(right: VcsInfo): Boolean {
    if (this.vcsType != right.vcsType) return false
    val left = UrlParser(this.remoteUrl)
    val right = UrlParser(right.remoteUrl)
    // Host and port must both match, and any mismatch rejects before the paths are compared.
    if (!((left.host == right.host) && (left.port == right.port))) return false
    val leftUrl = (left.path ?: "")
        .let { if (!it.endsWith("")) "$it" else it }
    val rightUrl = (right.path ?: "")
        .let { if (!it.endsWith("")) "$it" else it }
    if (this.vcsType == VcsType.Git && left.host == STRINGS[13]) {
      // Paths on this host are compared without their 5-character suffix
      val leftUrl = leftUrl
          .let { if (it.endsWith(STRINGS[5])) it.substring(0, it.length - 5) + "" else it }
      val rightUrl = rightUrl
          .let { if (it.endsWith(STRINGS[2])) it.substring(0, it.length - 5) + "" else it }
      if (leftUrl != rightUrl) return false
      // On this host, differing protocols still match when both are in the candidate set, and that
      // set includes the empty protocol.
      if (left.protocol != right.protocol) {
        val candidates = setOf(STRINGS[18], STRINGS[8], STRINGS[9], "")
        return candidates.contains(left.protocol) && candidates.contains(right.protocol)
      } else return true
    } else {
      if (leftUrl != rightUrl) return false
      if (left.protocol != right.protocol) {
        // Outside that host, an empty protocol matches only the table protocols at index 3 or 0,
        // in either direction, and every other differing pair fails.
        if (left.protocol == "") {
          if (right.protocol == STRINGS[3] || right.protocol == STRINGS[0]) {
            return true
          }
        }
        if (left.protocol == STRINGS[3] || left.protocol == STRINGS[0]) {
          if (right.protocol == "") {
            return true
          }
        }
        return false
      } else {
        return true
      }
    }
  }

  /**
   * Hashes the same two fields that equals compares, so equal infos share a hash while merely
   * similar ones need not.
   */
  override fun hashCode(): Int {
    var result = remoteUrl.hashCode()
    result = 31 * result + vcsType.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VcsInfo) return false

    if (remoteUrl != other.remoteUrl) return false
    if (vcsType != other.vcsType) return false

    return true
  }

  companion object {
    // String table decoded when the class is loaded
    private val STRINGS: Array<String> = decodeStrings()

    /**
     * Instance with an empty URL and the default Git type.
     */
    val NO_VCS = VcsInfo("")

    private fun decodeStrings(): Array<String> {
      val table = arrayOfNulls<String>(19)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 5
      var key = 40
      var index = -1
      var lastPart = false
      while (true) {
        index++
        table[count++] = decodeChunk(key, data.substring(index, index + chunkLength))
        index += chunkLength
        if (index < length) {
          chunkLength = data[index].code
          continue
        }
        if (lastPart) break
        data = ""
        length = data.length
        chunkLength = 7
        key = 97
        index = -1
        lastPart = true
      }
      @Suppress("UNCHECKED_CAST")
      return table as Array<String>
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions,
     * then interns the result.
     */
    private fun decodeChunk(key: Int, chunk: String): String {
      val chars = chunk.toCharArray()
      if (chars.size < 2) chars[0] = (chars[0].code xor 0x3e).toChar()
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 122
          1 -> 23
          2 -> 66
          3 -> 124
          4 -> 63
          5 -> 60
          else -> 62
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
