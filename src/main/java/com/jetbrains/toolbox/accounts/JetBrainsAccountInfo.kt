/*
 * Serializable user info for this kind of account; tokenExpired reads as false when its key is
 * missing.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
data class JetBrainsAccountInfo(
    override val id: String,
    override val fullName: String,
    val tokenExpired: Boolean = false
) : UserInfo()
