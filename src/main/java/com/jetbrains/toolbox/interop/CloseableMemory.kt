/*
 * Copies bytes, or a string's UTF-8 bytes, into newly allocated native JNA memory followed by one
 * zero byte, and returns it as a Closeable Memory. A private string table is built at load time by
 * XOR-decoding chunks of a packed string.
 */
package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.sun.jna.Memory
import java.io.Closeable

var cachedString: String? = ""

// Decodes the packed string table: each chunk is prefixed by its length, the first chunk is 4 chars long
private val strings = run x@{
    val result = arrayOfNulls<String>(3)
    var i = 0
    val s = ""
    val length = s.length
    var count = 4
    // Starts at -1 because each pass first skips one length char, and the first chunk has none
    // before it.
    var position = -1
    while (true) {
        position++
        result[i++] = decodeString(122, toXorChars(s.substring(position, position + count)))
        position += count
        if (position >= length) {
            break
        }
        // The char after each chunk gives the next chunk's length as its code value.
        count = s[position].code
    }
    return@x result
}

fun byteArrayPointer(data: ByteArray): CloseableMemory {
    val cached: Any? = cachedString
    // The extra byte holds the terminating zero, so 3 data bytes need 4 bytes of memory.
    var memory = CloseableMemory(data.size + 1L)
    memory.write(0, data, 0, data.size)
    memory.setByte(data.size.toLong(), 0)
    // Runs only when cachedString is null on entry.
    cached ?: SelfSettings.resetSettings(arrayOfNulls<SelfSettings>(3))
    return memory
}

fun stringPointer(str: String): CloseableMemory {
    return byteArrayPointer(str.toByteArray(Charsets.UTF_8))
}

private fun toXorChars(l: String) =
    l.toCharArray().also {
        // Only a one-char chunk gets this extra XOR.
        if (it.size < 2) {
            it[0] = (it[0].code xor 0x54).toChar()
        }
    }


private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // Masks repeat every seven chars, so index 7 reuses index 0's mask.
        val mask = when (index % 7) {
            0 -> 6
            1 -> 47
            2 -> 117
            3 -> 124
            4 -> 49
            5 -> 7
            else -> 84
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * Memory must supply close() for this class to satisfy Closeable, which lets instances go in use
 * blocks.
 */
class CloseableMemory(size: Long) : Memory(size), Closeable
