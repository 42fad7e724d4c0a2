/*
 * Holds a plugin repository's base URL, plugins XML path, optional authenticator and VM option
 * changes, which kotlinx.serialization reads from snake_case keys.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only base_url and plugins_xml_relative_path are required; if any other key is missing, it
 * defaults to null or an empty list.
 */
@Serializable
data class IntelliJAuthenticatedPluginsRepoInfo(
    @SerialName("base_url")
    val baseUrl: String,
    @SerialName("plugins_xml_relative_path")
    val pluginsXmlRelativePath: String,
    @SerialName("auth")
    val auth: Authenticator? = null,
    @SerialName("vm_options_add")
    val vmOptionsToAdd: List<String> = emptyList(),
    @SerialName("vm_options_remove_prefix")
    val vmOptionsPrefixesToRemove: List<String> = emptyList()
)
