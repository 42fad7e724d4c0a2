/*
 * Serializable user info of the enterprise kind, holding only an id and full name.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
data class ToolboxEnterpriseAccountInfo(override val id: String, override val fullName: String) : UserInfo()
