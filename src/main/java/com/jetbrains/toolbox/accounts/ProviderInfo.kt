package com.jetbrains.toolbox.accounts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Identifies the provider an account comes from.
 */
@Serializable
sealed class ProviderInfo {

    @Serializable
    @SerialName("jetbrains-account")
    class JetBrainsAccount : ProviderInfo()
}
