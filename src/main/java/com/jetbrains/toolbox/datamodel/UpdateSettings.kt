/*
 * Serializable update preferences: a filter plus an auto-install flag, stored as
 * "install_automatically".
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so input missing either key still decodes; auto-install defaults to
 * true.
 */
@Serializable
data class UpdateSettings(
   var filter: UpdateFilter = UpdateFilter(),
   @SerialName("install_automatically") var installAutomatically: Boolean = true
)
