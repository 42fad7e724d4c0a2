/*
 * Plain link entry with no serializer: a type, a display name and the link text.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelAdditionalLink(
    val type: String,
    val name: String,
    val link: String
)
