/*
 * Holds one project entry (key, project metadata, open items and a default open-item key) and
 * gives entries a sort order: favorites first, favorites among themselves by name, the rest newest
 * first and then by name. Equality, hashing and the string form are written out by hand over every
 * field, in declaration order. The outer class and the nested ProjectJson each build their
 * toString labels from their own private string table. Each table is filled once, when its
 * companion object initializes, by XOR-transforming packed chunks.
 */
package com.jetbrains.toolbox.datamodel

public data class ApplicationManagerModelProjectEntry(
  val key: String,
  val project: ProjectJson,
  val openItems: List<OpenItem>,
  val defaultOpenItemKey: String,
) : Comparable<ApplicationManagerModelProjectEntry> {

  /**
   * A negative result places this entry before the other. The project's favorite flag,
   * lastModified and name are the only fields consulted.
   */
  override fun compareTo(other: ApplicationManagerModelProjectEntry): Int {
    // The inner block runs unless both projects are favorites. Two favorites skip it and fall
    // through to the plain name comparison at the end.
    if (!this.project.favorite || !other.project.favorite) {
                if (this.project.favorite && !other.project.favorite) {
                    return -1
                }

                if (!this.project.favorite && other.project.favorite) {
                    return 1
                }

                // Only two non-favorites get here. Equal timestamps are broken by name, so entries
                // with the same time still get a stable order.
                return if (this.project.lastModified == other.project.lastModified) {
                        this.project.name.compareTo(other.project.name)
                    } else {
                        // The operands are reversed so newer sorts first. For example, with this
                        // at 200 and other at 100, the call is 100.compareTo(200), which gives -1,
                        // so this entry comes first.
                        other.project.lastModified.compareTo(this.project.lastModified)
                    }
            }

            return this.project.name.compareTo(other.project.name)
  }
  /**
   * Each field value follows a label taken from the outer table at index 2, 5, 10 or 12, and the
   * text closes with ')'.
   */
  public override fun toString(): String = buildString {
          append(decodedStrings[2])
          append(this@ApplicationManagerModelProjectEntry.key)
          append(decodedStrings[5])
          append(this@ApplicationManagerModelProjectEntry.project)
          append(decodedStrings[10])
          append(this@ApplicationManagerModelProjectEntry.openItems)
          append(decodedStrings[12])
          append(this@ApplicationManagerModelProjectEntry.defaultOpenItemKey)
          append(')')
      }

  /**
   * Folds the fields with multiplier 31 in the same order equals checks them, so equal entries
   * hash equally. Int overflow just wraps.
   */
  public override fun hashCode(): Int {
          var result = key.hashCode()
          result = (result * 31) + project.hashCode()
          result = (result * 31) + openItems.hashCode()
          result = (result * 31) + defaultOpenItemKey.hashCode()
          return result
      }

  /**
   * Compares every constructor field. A mismatch in any one field returns false.
   */
  public override operator fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is ApplicationManagerModelProjectEntry) return false

          if (this@ApplicationManagerModelProjectEntry.key != other.key) return false
          if (this@ApplicationManagerModelProjectEntry.project != other.project) return false
          if (this@ApplicationManagerModelProjectEntry.openItems != other.openItems) return false
          if (this@ApplicationManagerModelProjectEntry.defaultOpenItemKey != other.defaultOpenItemKey) return false

          return true
      }

  /**
   * Per-project metadata. compareTo in the outer class reads favorite, lastModified and name from
   * it.
   */
  public data class ProjectJson(
    public val name: String,
    public val fullPath: String,
    public val favorite: Boolean,
    public val displayPath: String,
    public val lastModified: Long,
    public val vcsInfo: List<VcsInfo>,
    public val lightIconUrl: String,
    public val darkIconUrl: String,
  ) {
    /**
     * Same pattern as the outer toString, but the labels come from this companion's 20-slot table.
     */
    public override fun toString(): String = buildString {
          append(decodedStrings[8])
          append(this@ProjectJson.name)
          append(decodedStrings[7])
          append(this@ProjectJson.fullPath)
          append(decodedStrings[13])
          append(this@ProjectJson.favorite)
          append(decodedStrings[14])
          append(this@ProjectJson.displayPath)
          append(decodedStrings[6])
          append(this@ProjectJson.lastModified)
          append(decodedStrings[3])
          append(this@ProjectJson.vcsInfo)
          append(decodedStrings[19])
          append(this@ProjectJson.lightIconUrl)
          append(decodedStrings[11])
          append(this@ProjectJson.darkIconUrl)
          append(')')
      }

    public override fun hashCode(): Int {
          var result = name.hashCode()
          result = (result * 31) + fullPath.hashCode()
          // The Boolean contributes 1 for true and 0 for false before the next multiply.
          result = (result * 31) + (if (favorite) 1 else 0)
          result = (result * 31) + displayPath.hashCode()
          result = (result * 31) + lastModified.hashCode()
          result = (result * 31) + vcsInfo.hashCode()
          result = (result * 31) + lightIconUrl.hashCode()
          result = (result * 31) + darkIconUrl.hashCode()
          return result
      }

    public override operator fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is ProjectJson) return false

          if (this@ProjectJson.name != other.name) return false
          if (this@ProjectJson.fullPath != other.fullPath) return false
          if (this@ProjectJson.favorite != other.favorite) return false
          if (this@ProjectJson.displayPath != other.displayPath) return false
          if (this@ProjectJson.lastModified != other.lastModified) return false
          if (this@ProjectJson.vcsInfo != other.vcsInfo) return false
          if (this@ProjectJson.lightIconUrl != other.lightIconUrl) return false
          if (this@ProjectJson.darkIconUrl != other.darkIconUrl) return false

          return true
      }

    private companion object {
      @JvmStatic
          private fun stringToChars(s: String): CharArray {
              var res = s.toCharArray()
              // Only a single-character chunk is changed here, by XORing its one char with 4,
              // before the positional pass in decodeString.
              if (res.size < 2) res[0] = (res[0].code xor 4).toChar()
              return res
          }

      @JvmStatic
          private fun decodeString(idx: Int, cs: CharArray): String {
              val index = idx
              for (i in cs.indices) {
                  // Each char is XORed with the key combined with a mask picked by position mod 7,
                  // so the masks repeat every seven characters. Running the same pass again with
                  // the same key restores the input.
                  cs[i] = (cs[i].code xor (index xor when (i % 7) {
                      0 -> 0x58
                      1 -> 0x3F
                      2 -> 0x17
                      3 -> 0x3D
                      4 -> 0x63
                      5 -> 0x6B
                      else -> 0x04
                  })).toChar()
              }

              // Interning lets equal decoded labels share one String instance.
              return String(cs).intern()
          }

      // Two packed tables; each chunk is followed by the length of the next one
      private val decodedStrings: Array<String> = run {
              // Twenty slots, which covers the indices ProjectJson.toString reads (3 through 19).
              val array = Array(20) { "" }
              var count = 0
              var packed = ""
              var length = 8
              var key = 25
              var i = -1
              var lastTable = false
              // Each pass skips one char, decodes a chunk of length chars with the current key,
              // and then moves i past the chunk. The char that follows gives the next chunk's
              // length.
              while (true) {
                  i++
                  array[count++] = decodeString(key, stringToChars(packed.substring(i, i + length)))
                  i += length
                  if (i < packed.length) {
                      // The char's code is used directly as a count. A char with code 9, for
                      // instance, means the next chunk is nine characters long.
                      length = packed[i].code
                      continue
                  }
                  // When the first table runs out, the loop switches once to the second table with
                  // a new starting length and key. It stops after the second table is exhausted.
                  if (lastTable) break

                  packed = ""
                  length = 11
                  key = 117
                  i = -1
                  lastTable = true
              }

              array
          }
    }
  }
  /**
   * Mirrors ProjectJson's companion, but uses its own masks, single-char tweak, table size and
   * starting lengths and keys. It feeds the outer toString.
   */
  private companion object {
      @JvmStatic
          private fun stringToChars(s: String): CharArray {
              var res = s.toCharArray()
              // This tweak uses 0x6B, where ProjectJson's companion uses 4.
              if (res.size < 2) res[0] = (res[0].code xor 0x6B).toChar()
              return res
          }

      @JvmStatic
          private fun decodeString(idx: Int, cs: CharArray): String {
              val index = idx
              for (i in cs.indices) {
                  cs[i] = (cs[i].code xor (index xor when (i % 7) {
                      0 -> 0x21
                      1 -> 0x4D
                      2 -> 0x47
                      3 -> 0x0A
                      4 -> 0x79
                      5 -> 0x44
                      else -> 0x6B
                  })).toChar()
              }

              return String(cs).intern()
          }

      // Two packed tables; each chunk is followed by the length of the next one
      private val decodedStrings: Array<String> = run {
              // Thirteen slots, enough for index 12, the highest one the outer toString reads.
              val array = Array(13) { "" }
              var count = 0
              var packed = ""
              var length = 9
              var key = 4
              var i = -1
              var lastTable = false
              while (true) {
                  i++
                  array[count++] = decodeString(key, stringToChars(packed.substring(i, i + length)))
                  i += length
                  if (i < packed.length) {
                      length = packed[i].code
                      continue
                  }
                  if (lastTable) break

                  packed = ""
                  length = 18
                  key = 43
                  i = -1
                  lastTable = true
              }

              array
          }
    }
}
