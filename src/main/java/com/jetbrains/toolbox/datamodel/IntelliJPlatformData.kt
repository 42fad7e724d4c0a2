/*
 * Holds the platform section of a feed entry. When the default_config_directories key is missing,
 * it falls back to a default-constructed DefaultConfigDirectories.
 */
package com.jetbrains.toolbox.datamodel

import java.io.File
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IntelliJPlatformData(
    @SerialName("default_config_directories")
    val defaultConfigDirectories: DefaultConfigDirectories = DefaultConfigDirectories()
) {
    /**
     * Null when the logs path is an empty string; otherwise a File for that path, so a logs value
     * of "/l" gives File("/l").
     */
    val defaultLogsDirectory: File?
        get() = defaultConfigDirectories.logs.takeIf { it.isNotEmpty() }?.let { File(it) }
}
