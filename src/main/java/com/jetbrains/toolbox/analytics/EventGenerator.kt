/*
 * Defines three fixed event-source values, each an EventData holding one pair from a shared key
 * string to its own value string. All four strings are decoded when the companion is initialized,
 * each by its own pair of helpers. A to...Chars step flips the first char only for one-char input,
 * then a decode step XORs every char with its key combined with a seven-entry cycle of constants.
 */
package com.jetbrains.toolbox.analytics

/**
 * The private constructor makes Mouse, Keyboard and Hotkey the only instances; each adds one pair
 * through the vararg EventData constructor, so its value passes through toJsonNode.
 */
sealed class EventGenerator private constructor(generator: String) : EventData(generatorKey to generator) {
  object Mouse : EventGenerator(mouse)
  object Keyboard : EventGenerator(keyboard)
  object Hotkey : EventGenerator(hotkey)

  companion object {
    /**
     * Companion values are stored statically on EventGenerator, so they are set before any of the
     * three objects runs its constructor.
     */
    private val generatorKey: String = decodeGenerator(116, toGeneratorChars(""))
    private val mouse: String = decodeMouse(49, toMouseChars(""))
    private val keyboard: String = decodeKeyboard(37, toKeyboardChars(""))
    private val hotkey: String = decodeHotkey(84, toHotkeyChars(""))

    private fun toGeneratorChars(s: String): CharArray {
      val charArray = s.toCharArray()
      if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x5c).toChar()
      }
      return charArray
    }

    /**
     * Follows the same scheme as the other three decode helpers, but only the key and the seven
     * constants differ, so the helpers are not interchangeable.
     */
    private fun decodeGenerator(encryptionKey: Int, encryptedChars: CharArray): String {
      for (i in encryptedChars.indices) {
        val prime = when (i % 7) {
          0 -> 53
          1 -> 16
          2 -> 6
          3 -> 19
          4 -> 67
          5 -> 17
          else -> 92
        }
        encryptedChars[i] = (encryptedChars[i].code xor (encryptionKey xor prime)).toChar()
      }
      return String(encryptedChars).intern()
    }

    private fun toMouseChars(s: String): CharArray {
      val charArray = s.toCharArray()
      if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x7c).toChar()
      }
      return charArray
    }

    private fun decodeMouse(encryptionKey: Int, encryptedChars: CharArray): String {
      for (i in encryptedChars.indices) {
        val prime = when (i % 7) {
          0 -> 59
          1 -> 9
          2 -> 106
          3 -> 56
          4 -> 33
          5 -> 74
          else -> 124
        }
        encryptedChars[i] = (encryptedChars[i].code xor (encryptionKey xor prime)).toChar()
      }
      return String(encryptedChars).intern()
    }

    private fun toKeyboardChars(s: String): CharArray {
      val charArray = s.toCharArray()
      if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x4c).toChar()
      }
      return charArray
    }

    private fun decodeKeyboard(encryptionKey: Int, encryptedChars: CharArray): String {
      for (i in encryptedChars.indices) {
        val prime = when (i % 7) {
          0 -> 44
          1 -> 29
          2 -> 121
          3 -> 47
          4 -> 113
          5 -> 17
          else -> 76
        }
        encryptedChars[i] = (encryptedChars[i].code xor (encryptionKey xor prime)).toChar()
      }
      return String(encryptedChars).intern()
    }

    private fun toHotkeyChars(s: String): CharArray {
      val charArray = s.toCharArray()
      if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x16).toChar()
      }
      return charArray
    }

    /**
     * Position 7 wraps back to the case-0 constant 72, since every index past 6 reuses the cycle.
     */
    private fun decodeHotkey(encryptionKey: Int, encryptedChars: CharArray): String {
      for (i in encryptedChars.indices) {
        val prime = when (i % 7) {
          0 -> 72
          1 -> 31
          2 -> 20
          3 -> 116
          4 -> 50
          5 -> 33
          else -> 22
        }
        encryptedChars[i] = (encryptedChars[i].code xor (encryptionKey xor prime)).toChar()
      }
      return String(encryptedChars).intern()
    }
  }
}
