/*
 * Serializable user info holding only the id and full name required by UserInfo.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
data class SpaceAccountInfo(override val id: String, override val fullName: String) : UserInfo()
