/*
 * Serializable holder of optional full_html text and a WhatsNewLink, each null when absent.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WhatsNew(
    @SerialName("full_html") @get:JvmName("getFullHtml") val fullHtml: String? = null,
    @get:JvmName("getLink") val link: WhatsNewLink? = null
)
