/*
 * Settings with no fields, where every instance equals every other and all of them share hash code
 * 0.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
class ProxyAuthSettings {
    override fun hashCode(): Int = 0

    override fun equals(other: Any?): Boolean = other is ProxyAuthSettings
}
