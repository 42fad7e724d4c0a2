/*
 * Builds the text and settings for in-app snackbar notifications. Each companion factory fills in
 * the header, body and button labels by translating entries from a private string table through
 * i18n.tr. It can also set a Notification type and a display duration. The private constructor
 * means every instance is made through these factories. The instance init block combines the
 * header and body, and the two labels, into the legacy fields. The companion's init block decodes
 * the string table once, before any factory reads it.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.analytics.Notification
import com.jetbrains.toolbox.i18n.i18n

class SnackbarInfo private constructor(
  header: String,
  body: String,
  actionLabel: String? = null,
  closeLabel: String? = null,
  val notificationType: Notification? = null,
  val duration: InAppNotificationDuration = InAppNotificationDuration.Indefinite
) {

  /**
   * Header and body combined into a single message.
   */
  val legacyMessage: String

  /**
   * This stays nullable because the join result is stored without the !! assertion that
   * legacyMessage uses.
   */
  val legacyActionLabel: String?

  init {
    // The !! throws NullPointerException if the join yields null, so each snackbar needs a
    // non-null combined message.
    legacyMessage = Strings(header, body).join()!!
    legacyActionLabel = Strings(actionLabel, closeLabel).join()
  }

  companion object {
    /**
     * Only this factory and uninstallFeedback change the Indefinite default duration: this one
     * sets Short and uninstallFeedback sets Long.
     */
    fun toolLogsNotFound(toolName: String) = SnackbarInfo(
      header = i18n.tr(strings[59]),
      body = i18n.tr(strings[48], toolName),
      actionLabel = i18n.tr(strings[2]),
      duration = InAppNotificationDuration.Short
    )

    fun confirmUninstall(toolName: String) = SnackbarInfo(
      header = i18n.tr(strings[38]),
      body = i18n.tr(strings[37], toolName),
      actionLabel = i18n.tr(strings[4]),
      closeLabel = i18n.tr(strings[50]),
      notificationType = Notification.ConfirmUninstall
    )

    fun confirmRemoval(toolName: String) = SnackbarInfo(
      header = i18n.tr(strings[58]),
      body = i18n.tr(strings[11], toolName),
      actionLabel = i18n.tr(strings[47]),
      closeLabel = i18n.tr(strings[27]),
      notificationType = Notification.ConfirmUninstall
    )

    fun uninstallFeedback(toolName: String) = SnackbarInfo(
      header = i18n.tr(strings[35], toolName),
      body = i18n.tr(strings[13]),
      actionLabel = i18n.tr(strings[22]),
      closeLabel = i18n.tr(strings[28]),
      notificationType = Notification.UninstallFeedback,
      duration = InAppNotificationDuration.Long
    )


    fun closeIDEs() = SnackbarInfo(
      header = i18n.tr(strings[31]),
      body = i18n.tr(strings[52]),
      actionLabel = i18n.tr(strings[54]),
      closeLabel = i18n.tr(strings[21]),
      notificationType = Notification.CloseIDEs
    )

    fun statisticsWasSent() = SnackbarInfo(
      header = i18n.tr(strings[17]),
      body = i18n.tr(strings[7]),
      actionLabel = i18n.tr(strings[2])
    )

    /**
     * strings[0] is passed untranslated as an extra format argument after the proxy URL.
     */
    fun editProxySettings(proxyUrl: String): SnackbarInfo {
      return SnackbarInfo(
        header = i18n.tr(strings[57]),
        body = i18n.tr(strings[36], proxyUrl, strings[0]),
        actionLabel = i18n.tr(strings[1]),
        closeLabel = i18n.tr(strings[25]),
        notificationType = Notification.EditProxySettings
      )
    }

    fun untrustedCertificate(certInfo: CertificateInfo): SnackbarInfo {
      return SnackbarInfo(
        header = i18n.tr(strings[56]),
        body = i18n.tr(
          strings[9],
          certInfo.subject,
          certInfo.issuer,
          certInfo.validTo,
          certInfo.sha256fingerprint
        ),
        actionLabel = i18n.tr(strings[53]),
        closeLabel = i18n.tr(strings[14]),
        notificationType = Notification.UntrustedCertificate
      )
    }

    /**
     * The issues are joined one per line, and an empty list gives an empty string; strings[16] is
     * passed raw as the first format argument.
     */
    fun incompatibleUpdate(version: String, compatibilityIssues: List<String>) = SnackbarInfo(
      header = i18n.tr(strings[34]),
      body = i18n.tr(
        strings[62],
        strings[16],
        version,
        compatibilityIssues.joinToString("\n")
      ),
      actionLabel = i18n.tr(strings[24]),
      notificationType = Notification.IncompatibleUpdate
    )

    /**
     * The error text is used as the body exactly as given, without going through i18n.tr.
     */
    fun updateError(error: String) = SnackbarInfo(
      header = i18n.tr(strings[51]),
      body = error,
      actionLabel = i18n.tr(strings[23]),
      closeLabel = i18n.tr(strings[49]),
      notificationType = Notification.UpdateError
    )

    /**
     * The companion init block fills this with 63 entries, and the factories index it directly, so
     * every index used must stay below 63.
     */
    private val strings: Array<String>

    // Decodes the string table: each encoded blob is a sequence of length-prefixed chunks.
    init {
      val table = arrayOfNulls<String>(63)
      var count = 0
      var encoded = ""
      var length = "".length
      var chunkLength = '\u000b'.code
      var pos = -1
      var key = 31
      var lastPass = false
      // In each pass, pos++ skips the length character, the next chunkLength characters are
      // decoded, and the character just after the chunk gives the next length. When the blob ends,
      // a second pass starts with key 86 and lastPass set, and the loop stops after that pass.
      while (true) {
        pos++
        val chunk = encoded.substring(pos, pos + chunkLength)
        // count grows by one per chunk, so both passes together must fill every slot for the later
        // cast to hold only non-null entries.
        table[count++] = decrypt(key, toXorChars(chunk))
        pos += chunkLength
        if (pos < length) {
          chunkLength = encoded[pos].code
          continue
        }
        if (lastPass) {
          break
        }
        encoded = ""
        length = "".length
        chunkLength = '\u0147'.code
        pos = -1
        key = 86
        lastPass = true
      }
      // This cast is unchecked, so any slot left empty would appear later as a null inside a
      // non-null Array<String>.
      @Suppress("UNCHECKED_CAST")
      strings = table as Array<String>
    }

    /**
     * A single-character chunk gets an extra XOR with 122 before the position masks are applied;
     * longer chunks come back unchanged.
     */
    private fun toXorChars(str: String): CharArray {
      val charArray = str.toCharArray()
      if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 122).toChar()
      }
      return charArray
    }

    private fun decrypt(key: Int, charArray: CharArray): String {
      for (index in charArray.indices) {
        // The mask repeats every seven positions, and each character is XORed with key xor mask.
        // For example, with key 31 the first character is XORed with 31 xor 100 = 123.
        val mask = when (index % 7) {
          0 -> 100
          1 -> 59
          2 -> 24
          3 -> 85
          4 -> 28
          5 -> 62
          else -> 122
        }
        charArray[index] = (charArray[index].code xor (key xor mask)).toChar()
      }
      // intern() returns the pooled instance, so equal decoded strings share one object.
      return String(charArray).intern()
    }
  }
}
