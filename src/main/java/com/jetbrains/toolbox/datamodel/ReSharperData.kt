/*
 * Holds the three argument lists for first installs, later installs and uninstalls, read through
 * kotlinx.serialization under snake_case names.
 */
package com.jetbrains.toolbox.datamodel

/**
 * None of the properties has a default, so decoding fails if any of the three keys is missing.
 */
@kotlinx.serialization.Serializable
data class ReSharperData(
    @kotlinx.serialization.SerialName("first_install_arguments")
    val firstInstallArgs: List<String>,
    @kotlinx.serialization.SerialName("subsequent_install_arguments")
    val subsequentInstallArgs: List<String>,
    @kotlinx.serialization.SerialName("uninstall_arguments")
    val uninstallArgs: List<String>
)
