package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Both lists default to empty, so input missing either field still deserializes.
 */
@Serializable
data class Activation(
    val hosts: List<String> = listOf(),
    val dominates: List<String> = listOf()
)
