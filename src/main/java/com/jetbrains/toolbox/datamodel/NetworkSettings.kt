package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class NetworkSettings(
    /** In milliseconds; 0 or less stands for [DEFAULT_DOWNLOAD_TIMEOUT]. */
    var timeout: Long = 0
)
