/*
 * Builds and reads JSON trees with kotlinx.serialization: the json, put and jsonArray helpers turn
 * Kotlin maps, lists, scalars, Instants and the settings classes into JsonElement values. Nested
 * values go through toJsonNode. The toX/asX readers and the vararg get operator walk a parsed tree
 * back out, using defaults where a value is absent or has the wrong type. Jsonx parses incoming
 * text and bytes, and a private string table supplies the text of the exception messages.
 */
package com.jetbrains.toolbox.datamodel

import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

typealias JSON = JsonElement

// Decodes the packed string table: segments of the first block use key 14, those of the second block key 20.
private val strings: Array<String?> =
  arrayOfNulls<String>(21).also {
    var i = 0
    var s: String =  ""
    var l = s.length
    var u = 6.toChar()
    var y = -1
    outer@ while (true) {
      // Each segment is preceded by one char whose code is the segment's length; ++y skips that
      // prefix, and y + u.code then points at the next prefix.
      var decoded: String= xorDecode(14, prepareKey(s.substring(++y, y + u.code)))
      var state = -1
      while (true) {
        when (state) {
          0 -> {
            it[i++] = decoded
            if ((y + u.code).also { y = it }  < l) u = s[y] else break@outer
          }
          else -> {
            it[i++] = decoded
            if ((y + u.code).also { y = it }  < l) {
              u = s[y]
              continue@outer
            } else {
              // Once the first block runs out, decoding continues over the second block, starting
              // again at index -1 with length 7.
              s = ""
              l = s.length
              u = 7.toChar()
              y = -1
            }
          }
        }
        decoded= xorDecode(20, prepareKey(s.substring(++y, y + u.code)))
        state = 0
      }
    }
  }

/**
 * Lenient and ignores unknown keys, so extra fields and loosely quoted input parse without errors;
 * objectFromString and parseJsonObject both read through it.
 */
val Jsonx: Json = Json{
  ignoreUnknownKeys = true
  isLenient = true
}

val JsonxPrettyPrinted: Json = Json{
  ignoreUnknownKeys = true
  encodeDefaults = true
  prettyPrint = true
}

fun json(m: Map<String, Any?>): JsonObject = m.toList().json()

fun json(vararg items: Pair<String, Any?>): JsonObject = items.toList().json()

/**
 * Duplicate keys keep their last value through toMap. A Map that is not a LinkedHashMap, or any
 * other unlisted type, reaches the else branch and throws. Nested list and map members go through
 * toJsonNode, which does not accept Instant or the settings classes.
 */
private fun Iterable<Pair<String, Any?>>.json(): JsonObject = JsonObject(
  map { (k, v) ->
    k to when (v) {
      is String -> JsonPrimitive(v)
      is Int -> JsonPrimitive(v)
      is Long -> JsonPrimitive(v)
      is Boolean -> JsonPrimitive(v)
      is Instant -> JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(v.atZone(ZoneId.systemDefault())))
      is List<*> -> jsonArray(v.map { it.toJsonNode() })
      is LinkedHashMap<*, *> -> JsonObject(v.entries.map { (k, v) -> k as String to v.toJsonNode() }.toMap())
      is JsonElement -> v
      null -> JsonNull
      is ChannelSettings -> SelfSettings.parser.encodeToJsonElement(ChannelSettings.serializer(), v)
      is ProjectSettings -> SelfSettings.parser.encodeToJsonElement(ProjectSettings.serializer(), v)
      is InternalSettings -> SelfSettings.parser.encodeToJsonElement(InternalSettings.serializer(), v)
      is OrderingSettings -> SelfSettings.parser.encodeToJsonElement(OrderingSettings.serializer(), v)
      is PrivacyPolicySettings -> SelfSettings.parser.encodeToJsonElement(PrivacyPolicySettings.serializer(), v)
      is ProxySettings -> SelfSettings.parser.encodeToJsonElement(ProxySettings.serializer(), v)
      is ShellScriptsSettings -> SelfSettings.parser.encodeToJsonElement(ShellScriptsSettings.serializer(), v)
      is StatisticsSettings -> SelfSettings.parser.encodeToJsonElement(StatisticsSettings.serializer(), v)
      is NetworkSettings -> SelfSettings.parser.encodeToJsonElement(NetworkSettings.serializer(), v)
      is UISettings -> SelfSettings.parser.encodeToJsonElement(UISettings.serializer(), v)
      is ToolsSettings -> SelfSettings.parser.encodeToJsonElement(ToolsSettings.serializer(), v)
      is UpdateSettings -> SelfSettings.parser.encodeToJsonElement(UpdateSettings.serializer(), v)
      is JetBrainsAccountSettings -> SelfSettings.parser.encodeToJsonElement(JetBrainsAccountSettings.serializer(), v)
      else -> throw IllegalStateException(strings[8] + v::class.simpleName)
    }
  }.toMap()
)

fun MutableMap<String, JsonElement>.put(k: String, v: Int) {set(k, JsonPrimitive(v))}
/**
 * A null string turns into JsonNull rather than being skipped.
 */
fun MutableMap<String, JsonElement>.put(k: String, v: String?) {set(k, JsonPrimitive(v))}
fun MutableMap<String, JsonElement>.put(k: String, v: Boolean) {set(k, JsonPrimitive(v))}
/**
 * The map is wrapped by json(Map), so its JsonElement values are stored unchanged inside a new
 * JsonObject.
 */
operator fun MutableMap<String, JsonElement>.set(k: String, v: Map<String, JsonElement>) {put(k, json(v))}
fun MutableMap<String, JsonElement>.put(k: String, v: Map<String, JsonElement>) {put(k, json(v))}

fun JsonElement?.isArray(): Boolean = this is JsonArray
fun JsonElement?.isObject(): Boolean = this is JsonObject

fun Instant.toISOString(): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(atZone(ZoneId.systemDefault()))
/**
 * When the text has an offset, that offset is kept. When it has none, the time is read as local
 * time in the system default zone, so the resulting Instant depends on the machine's zone.
 */
fun parseDateTime(str: String): Instant = DateTimeFormatter.ISO_DATE_TIME.parse(str).let {
  if (it.isSupported(ChronoField.OFFSET_SECONDS)) Instant.from(it) else LocalDateTime.from(it).atZone(ZoneId.systemDefault()).toInstant()
}

fun jsonArray(nodes: Iterable<JsonElement> = emptyList()): JsonArray = JsonArray(nodes.toList())
fun jsonArray(vararg nodes: JsonElement): JsonArray {
  return JsonArray(nodes.toList())
}

fun jsonArray(vararg stringNodes: String): JsonArray = JsonArray(stringNodes.map(::JsonPrimitive))

/**
 * A JsonArray is neither a JsonObject nor a JsonPrimitive, so it falls to the Iterable branch and
 * is rebuilt element by element.
 */
fun Any?.toJsonNode(): JsonElement = when (this) {
  null -> JsonNull
  is JsonObject -> this
  is String -> JsonPrimitive(this)
  is Int -> JsonPrimitive(this)
  is Long -> JsonPrimitive(this)
  is Boolean -> JsonPrimitive(this)
  is JsonPrimitive -> this
  is Iterable<*> -> jsonArray(map { it.toJsonNode() })
  is LinkedHashMap<*, *> -> JsonObject(entries.map { (k, v) -> k as String to v.toJsonNode() }.toMap())
  else -> throw Exception(strings[11] + this?.javaClass + strings[17])
}
/**
 * Null or any other element type gives an empty container instead of an error.
 */
fun JSON?.toObject(): JsonObject = this as? JsonObject ?: JsonObject(emptyMap())
fun JSON?.toArray(): JsonArray = this as? JsonArray ?: jsonArray()


/**
 * A missing element or a primitive of the wrong type gives def; for example, toInt on "3.5"
 * returns 0. An object or array throws, because jsonPrimitive rejects them.
 */
fun JSON?.toBool(def: Boolean = false) = this?.jsonPrimitive?.booleanOrNull ?: def
fun JSON?.toInt(def: Int = 0) = this?.jsonPrimitive?.intOrNull ?: def
fun JSON?.asString(def: String = "") = this?.jsonPrimitive?.contentOrNull ?: def
fun JSON?.asText(def: String = "") = this?.asString(def) ?: def
/**
 * A missing key makes every later step null. A non-object in the middle of the path throws from
 * jsonObject. An empty path returns the receiver.
 */
operator fun JSON?.get(vararg path: String): JsonElement? {
  var node: JsonElement? = this
  for (key in path) {
    node = node?.jsonObject?.get(key)
  }
  return node
}

/**
 * The root must be an object, or jsonObject throws.
 */
fun objectFromString(string: String): JsonObject = Jsonx.parseToJsonElement(string).jsonObject

fun parseJsonObject(buf: ByteArray, contextMoniker: String): JsonObject {
  // The bytes are decoded with the platform default charset.
  ByteArrayInputStream(buf).use { inputStream ->
    return Jsonx.parseToJsonElement(String(inputStream.readAllBytes())).jsonObject
  }
}

/**
 * Only one-char segments are changed: their single char is XORed with 0x4E before xorDecode runs.
 */
private fun prepareKey(s: String): CharArray {
  return s.toCharArray().also {
    if (it.size < 2) {
      it[0] = (it[0].code xor 0x4E).toChar()
    }
  }
}

/**
 * Each char is XORed with i combined with a mask that repeats every 7 positions; for example,
 * index 8 uses 8 % 7 = 1, so the mask is 0x54 xor i.
 */
private fun xorDecode(i: Int, cs: CharArray): String {
  for ((y, x) in cs.withIndex()) {
    cs[y] = (x.code xor (i xor when (y % 7) {
      0 -> 0x2C
      1 -> 0x54
      2 -> 0x49
      3 -> 0x16
      4 -> 0x54
      5 -> 0x33
      else -> 0x4E
    })).toChar()
  }
  return String(cs).intern()
}
