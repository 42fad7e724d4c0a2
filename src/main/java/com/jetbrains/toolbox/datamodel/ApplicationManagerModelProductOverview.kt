/*
 * Overview with no serializer: HTML description text together with its list of additional links.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelProductOverview(
    val htmlDescription: String,
    val additionalLinks: List<ApplicationManagerModelAdditionalLink>
)
