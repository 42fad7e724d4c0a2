package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Describes uninstall options
 */
@Serializable
data class UninstallOptions(val feedback: UninstallFeedback)
