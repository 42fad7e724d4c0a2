/*
 * Product description from the feed: HTML text with per-language translations, plus a list of
 * links whose names and URLs carry their own translation maps. Every key except a link's type may
 * be missing. A missing key takes an empty string, an empty map or an empty list.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductOverview(
    @SerialName("html_description") val htmlDescription: String = "",
    @SerialName("html_description_i18n") val htmlDescriptionTranslated: Map<String, String> = emptyMap(),
    @SerialName("additional_links") val additionalLinks: List<AdditionalLink> = emptyList()
) {
    /**
     * A link of the additional links section; [type] is one of [ProductOverviewAdditionalLinkType].
     */
    @Serializable
    data class AdditionalLink(
        val type: String,
        val name: String = "",
        @SerialName("name_i18n") val nameTranslated: Map<String, String> = emptyMap(),
        val link: String = "",
        @SerialName("link_i18n") val linkTranslated: Map<String, String> = emptyMap()
    )
}
