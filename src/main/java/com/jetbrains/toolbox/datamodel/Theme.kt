/*
 * Serializable UI theme choice whose only constant is Light, stored by name.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
enum class Theme {
    Light
}
