/*
 * Serializable record of uninstall feedback; the keys confirm_text and cancel_text map to the
 * camelCase properties.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is absent.
 */
@Serializable
data class UninstallFeedback(val url: String, val text: String,
                             @SerialName("confirm_text") val confirmText: String,
                             @SerialName("cancel_text") val cancelText: String)
