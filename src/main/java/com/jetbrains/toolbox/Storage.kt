/*
 * Persisted user preferences and state as one serializable record, with a shared Json
 * configuration for reading and writing it.
 */
package com.jetbrains.toolbox

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Storage(
  var compatibilityIssuesVersion: String? = null,
  var displayAvailableTools: Boolean = true,
  var displayManuallyInstalledTools: Boolean = true,
  var displayOnlineTools: Boolean = true,
  var firstRunDate: String? = null,
  var notifiedOfExtension: Boolean = false,
  var selectedMainPageTab: Tab = Tab.Tools,
  val acceptedLicenseAgreementHashes: MutableList<String> = mutableListOf(),
  var euaAccepted: String? = null,
  var lastStartedVersion: String = "",
  var lastShownWhatsNewVersion: String? = null,
) {
  companion object {
    /**
     * encodeDefaults writes every field even at its default, and ignoreUnknownKeys lets JSON
     * carrying extra fields still decode instead of throwing.
     */
    val parser = Json {
      encodeDefaults = true
      ignoreUnknownKeys = true
      isLenient = true
      prettyPrint = false
    }
  }
}
