/*
 * Reads and writes CommonEvent values as bare JSON objects, and works only with JSON encoders and
 * decoders. A 14-entry string table is built once at initialization by unpack, toChars and
 * xorDecode, and every key, message and the descriptor name come from it. Reading picks CountEvent
 * when a certain key is present and StateEvent otherwise. Writing emits three fields for each
 * subtype.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reads and writes [CommonEvent] as a plain JSON object, picking the subtype from the keys present.
 */
object CommonEventSerializer : KSerializer<CommonEvent> {
    // String table unpacked from the encoded literals; must be set up before the descriptor
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = arrayOfNulls<String>(14).also { table ->
        val next = unpack("", 2, 42, table, 0)
        // Starts at the slot index the first call returned, so the two literals fill consecutive
        // slots of the table.
        unpack("", '%'.code, 39, table, next)
    } as Array<String>

    /**
     * Object properties initialize in declaration order, so strings must be declared above this
     * line or it would still be null here.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(strings[4])
    
    override fun deserialize(decoder: Decoder): CommonEvent {
        // Any non-JSON format is rejected with an exception.
        val jsonDecoder = decoder as? JsonDecoder 
            ?: throw SerializationException(strings[12])
        
        // Arrays and primitives are rejected, because only an object can be checked for the key.
        val jsonObject = jsonDecoder.decodeJsonElement() as? JsonObject
            ?: throw SerializationException(strings[10])
        
        // The presence of this key marks a CountEvent
        if (jsonObject.containsKey(strings[11])) {
            // Re-decodes the same object with the subtype's own serializer, using the decoder's
            // Json configuration.
            return jsonDecoder.json.decodeFromJsonElement(CommonEvent.CountEvent.serializer(), jsonObject)
        }
        
        // Default to StateEvent
        return jsonDecoder.json.decodeFromJsonElement(CommonEvent.StateEvent.serializer(), jsonObject)
    }
    
    override fun serialize(encoder: Encoder, value: CommonEvent) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException(strings[2])
        
        // Serialize based on concrete type
        val json = when (value) {
            is CommonEvent.StateEvent -> JsonObject(
                mapOf(
                    strings[0] to JsonPrimitive(value.id),
                    strings[6] to value.data,
                    strings[3] to JsonPrimitive(value.state)
                )
            )
            is CommonEvent.CountEvent -> JsonObject(
                mapOf(
                    strings[9] to JsonPrimitive(value.id),
                    strings[1] to value.data,
                    strings[13] to JsonPrimitive(value.count)
                )
            )
        }
        
        // No type discriminator is written, so the key check in deserialize is the only thing that
        // tells the subtypes apart.
        jsonEncoder.encodeJsonElement(json)
    }

    // Splits a packed literal into length-prefixed segments and decodes each into the table
    private fun unpack(packed: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
        var next = start
        var length = firstLength
        var position = 0
        while (true) {
            table[next++] = xorDecode(key, toChars(packed.substring(position, position + length)))
            position += length
            if (position >= packed.length) {
                return next
            }
            // After the first segment, each segment is prefixed by one char whose code is its
            // length. For example, with firstLength 2 the next length is read at index 2 and that
            // segment starts at 3.
            length = packed[position].code
            position++
        }
    }

    private fun toChars(text: String): CharArray {
        val chars = text.toCharArray()
        // Single-char segments get an extra xor with 0xb before the general decode.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0xb).toChar()
        }
        return chars
    }

    private fun xorDecode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            // The masks repeat every seven chars, so index 7 uses 2 again.
            val mask = when (index % 7) {
                0 -> 2
                1 -> 16
                2 -> 58
                3 -> 21
                4 -> 28
                5 -> 6
                else -> 11
            }
            // Key 42 at index 0 gives 42 xor 2 = 40, which is then xored into the char.
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
