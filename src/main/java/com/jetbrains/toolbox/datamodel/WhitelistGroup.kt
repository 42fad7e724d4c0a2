/*
 * Holds a group id with optional rules and build ranges; absent fields decode to null or empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class WhitelistGroup(
    val id: String,
    val rules: Rules? = null,
    val builds: List<BuildRange> = emptyList()
)
