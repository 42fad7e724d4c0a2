package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

/**
 * Base of the serializable secure account token types.
 */
@Serializable
sealed class SecureAccountToken
