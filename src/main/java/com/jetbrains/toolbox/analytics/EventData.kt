/*
 * Builds event payloads as maps from string keys to JSON elements, which plus can merge. The named
 * factories take their keys from an eight-slot array filled once in the companion initializer.
 * Pair arguments go through toJsonNode, while the string factories wrap their value in a
 * JsonPrimitive directly.
 */
package com.jetbrains.toolbox.analytics

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.toJsonNode
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

open class EventData(val data: Map<String, JsonElement>) {

  constructor(vararg data: Pair<String, Any>) : this(data.associate { it.first to it.second.toJsonNode() })

  /**
   * On a duplicate key the entry from other wins, because Map plus lets right-hand entries replace
   * left ones.
   */
  operator fun plus(other: EventData): EventData = EventData(data + other.data)

  companion object {
    private val keys: Array<String>

    // The key strings are stored XOR-encoded in two packed literals made of length-prefixed chunks
    init {
      val result = arrayOfNulls<String>(8)
      var count = 0
      var packed = ""
      var length = packed.length
      var chunkLength = 4
      var key = 117
      var index = -1
      var lastPart = false
      while (true) {
        // Skips the length character that precedes each chunk; the first chunk has no such prefix,
        // which is why index starts at -1.
        index++
        result[count++] = decode(key, toChars(packed.substring(index, index + chunkLength)))
        // Index now points at the next chunk's length character, whose char code becomes that
        // chunk's length.
        index += chunkLength
        if (index < length) {
          chunkLength = packed[index].code
          continue
        }
        // After the second packed literal is consumed the loop stops; otherwise it restarts on
        // that literal with its own first length and key.
        if (lastPart) break
        packed = ""
        length = packed.length
        chunkLength = 18
        key = 61
        index = -1
        lastPart = true
      }
      keys = result as Array<String>
    }

    fun ManuallyInstalled(value: Boolean): EventData {
      Counters.UI.settingsGuard()
      val data = EventData(keys[6] to value)
      if (SelfSettings.guardSettings() != null) {
        Counters.UI.settingsGuard(arrayOfNulls<SelfSettings>(5))
      }
      return data
    }

    fun Value(value: String) = EventData(mapOf(keys[1] to JsonPrimitive(value)))

    fun Tool(value: String) = EventData(mapOf(keys[0] to JsonPrimitive(value)))

    fun Link(value: String) = EventData(mapOf(keys[3] to JsonPrimitive(value)))

    fun Build(value: String) = EventData(mapOf(keys[7] to JsonPrimitive(value)))

    fun From(value: String) = EventData(mapOf(keys[4] to JsonPrimitive(value)))

    fun To(value: String) = EventData(mapOf(keys[5] to JsonPrimitive(value)))

    val Empty: EventData = EventData()

    private fun toChars(s: String): CharArray {
      val charArray = s.toCharArray()
      if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x5a).toChar()
      }
      return charArray
    }

    // Each char is XORed in place with encryptionKey xor a constant chosen by position modulo 7,
    // so index 9 uses the case-2 constant 18; intern makes equal results share one instance.
    private fun decode(encryptionKey: Int, encryptedChars: CharArray): String {
      for (i in encryptedChars.indices) {
        val prime = when (i % 7) {
          0 -> 4
          1 -> 23
          2 -> 18
          3 -> 104
          4 -> 111
          5 -> 3
          else -> 90
        }
        encryptedChars[i] = (encryptedChars[i].code xor (encryptionKey xor prime)).toChar()
      }
      return String(encryptedChars).intern()
    }
  }
}
