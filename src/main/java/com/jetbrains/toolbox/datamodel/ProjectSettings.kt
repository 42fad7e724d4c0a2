/*
 * Per-project settings: a favorite flag, a hidden string, and a mutable open key that stays null
 * until assigned.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ProjectSettings(
    val favorite: Boolean = false,
    val hidden: String = "",
    var open: ApplicationIdAndChannel? = null
)
