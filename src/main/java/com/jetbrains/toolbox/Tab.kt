/*
 * Serializable choice of main-page tab, written by constant name; Tools is its only value.
 */
package com.jetbrains.toolbox

import kotlinx.serialization.Serializable

@Serializable
enum class Tab {
    Tools
}
