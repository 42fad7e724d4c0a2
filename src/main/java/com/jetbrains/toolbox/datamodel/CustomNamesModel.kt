package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable list of names that are already in use.
 */
@Serializable
data class CustomNamesModel(
    @SerialName("used_names")
    val usedNames: List<String> = emptyList()
)
