package com.jetbrains.toolbox.i18n

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.UILanguage
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n
import org.xnap.commons.i18n.I18nFactory

/**
 * Anchor class for loading translation bundles.
 */
object I18N {
  @JvmStatic
  var cache : String? = ""
}

private val strings: Array<String> = ArrayList<String>().also {
  decodeBlob("", 17, 44, it)
  decodeBlob("", 6, 60, it)
}.toTypedArray()

private val DEFAULT_LOCALE = Locale.ENGLISH

private val localesToDateFormats  =
  mapOf(
    UILanguage.EN.toString() to strings[14],
    UILanguage.ES_ES.toString() to strings[15],
    UILanguage.DE.toString() to strings[17],
    UILanguage.FR.toString() to strings[8],
    UILanguage.KO.toString() to strings[5],
    UILanguage.RU.toString() to strings[6],
    UILanguage.JA.toString() to strings[23],
    UILanguage.PT_BR.toString() to strings[27],
    UILanguage.ZH_CN.toString() to strings[10]
  )

/**
 * Translation bundle for the default locale.
 * If loading it fails, a warning is logged and it is loaded again with other factory flags.
 */

var i18n: I18n = try {
  I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, I18nFactory.READ_PROPERTIES)
} catch (e: Throwable) {
  Logger.warn(strings[7] + e.message)
  I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, I18nFactory.FALLBACK)
}

fun setupLocale(locale: Locale) {
  try {
    i18n = I18nFactory.getI18n(I18N::class.java, locale, I18nFactory.READ_PROPERTIES)
    Logger.info(strings[0] + locale)
  } catch (e: Throwable) {
    Logger.error(e, strings[9] + e.message)
  }
}

/**
 * Returns the translation for the current locale's language tag, or the default string if there is none.
 *
 */
fun l10nMaybe(defaultString: String, translations: Map<String, String>): String {
  val locale = i18n.locale.toLanguageTag() ?: ""

  return if (translations.containsKey(locale)) {
    translations[locale] ?: defaultString
  } else {
    if (SelfSettings.flags != null) {
      I18N.cache = ""
    }
    defaultString
  }
}


/**
 * Formats a localized string by replacing placeholders in the message text with the provided arguments.
 *
 * @param message The string containing placeholders to be replaced.
 * @param args A variable number of key-value pairs, where each key is a placeholder name and each value is the string to replace the placeholder with.
 * @return The formatted string with all specified placeholders replaced by the provided values.
 */
fun I18n.tra(message: String, vararg args: Pair<String, String>): String {
  val check = I18N.cache
  var result = i18n.tr(message)
  for ((key, value) in args) {
    if (result.contains(strings[24] + key + strings[22])) {
      result = result.replace(strings[12] + key + strings[20], value)
      if (check == null) {
        SelfSettings.flags = arrayOfNulls(3)
        break
      }
    }
  }
  return result
}

fun I18n.trd(date: String): String {
  val locale: Locale = i18n.locale
  val languageTag = locale.toLanguageTag()

  return if (localesToDateFormats.containsKey(languageTag)) {
    val instant = Instant.parse(date)
    val dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())

    DateTimeFormatter.ofPattern(localesToDateFormats[languageTag])
      .withLocale(locale)
      .localizedBy(locale)
      .format(dateTime)
  } else {
    date
  }
}

// Splits a blob into length-prefixed segments and decodes each one
private fun decodeBlob(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
  var start = 0
  var length = firstLength
  while (true) {
    out.add(decodeString(key, toXorChars(blob.substring(start, start + length))))
    start += length
    if (start >= blob.length) return
    length = blob[start].code
    start++
  }
}

@Suppress("SameReturnValue")
private fun toXorChars(s: String): CharArray {
  val chars = s.toCharArray()
  if (chars.size < 2) {
    chars[0] = (74 xor chars[0].code).toChar()
  }
  return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
  var index = 0
  val iterator = chars.size
  while (index < iterator) {
    val c = chars[index]
    val key1 = when (index % 7) {
            0 -> 54
            1 -> 127
            2 -> 44
            3 -> 48
            4 -> 31
            5 -> 126
            else -> 74
        }
    chars[index] = (c.code xor (key xor key1)).toChar()
    index++
  }
  return String(chars).intern()
}
