/*
 * Read-only contract for an account: its id, active flag, token text, user info and the provider
 * that owns it.
 */
package com.jetbrains.toolbox.accounts

interface Account {
    val id: String
    val active: Boolean
    val tokens: String
    val userInfo: UserInfo
    val provider: AccountProvider<out Account>
}
