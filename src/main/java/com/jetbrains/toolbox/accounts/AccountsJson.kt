package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

/**
 * Holds the account state: the account providers and the accounts.
 */
@Serializable
class AccountsJson(val providers: List<ProviderInfo> = emptyList(), val accounts: List<UserInfo> = emptyList())
