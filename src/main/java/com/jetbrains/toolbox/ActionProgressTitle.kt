/*
 * Serializable long and short progress titles; the one-argument constructor copies one text into
 * both.
 */
package com.jetbrains.toolbox

import kotlinx.serialization.Serializable

@Serializable
data class ActionProgressTitle(
    val long: String = "",
    val short: String = ""
) {
    constructor(value: String = "") : this(value, value)
}
