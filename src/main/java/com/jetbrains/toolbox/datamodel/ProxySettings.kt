/*
 * Holds proxy configuration as a serializable value (type, host, port, auth and a URL stored under
 * "config_url"), with hand-written equality and hashing over all six properties.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProxySettings(
  @Deprecated("use type")
  var enabled: Boolean = false,
  var type: ProxyType = ProxyType.DISABLED,
  @SerialName("config_url") var configurationUrl: String = "",
  var host: String = "",
  var port: Int = 0,
  var auth: ProxyAuthSettings = ProxyAuthSettings()
) {
  override fun hashCode(): Int {
    // Seeds the hash with 1 or 0 from the deprecated flag, then folds in each property with
    // multiplier 31.
    var result = if (enabled) (1) else (0)
    result = 31 * result + type.hashCode()
    result = 31 * result + configurationUrl.hashCode()
    result = 31 * result + host.hashCode()
    result = 31 * result + port.hashCode()
    result = 31 * result + auth.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProxySettings) return false

    // The deprecated flag still counts, so settings differing only there are unequal.
    if (enabled != other.enabled) return false
    if (type != other.type) return false
    if (configurationUrl != other.configurationUrl) return false
    if (host != other.host) return false
    if (port != other.port) return false
    if (auth != other.auth) return false

    return true
  }
}
