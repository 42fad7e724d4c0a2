/*
 * Two mutable lists of tool keys, local and manual; each starts empty and reads as empty when its
 * key is missing.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class OrderingSettings(
    val local: MutableList<ApplicationIdAndChannel> = mutableListOf(),
    val manual: MutableList<ApplicationIdAndChannel> = mutableListOf()
)
