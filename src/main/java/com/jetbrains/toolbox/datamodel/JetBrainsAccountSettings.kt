/*
 * Holds one mutable active string as a settings record that kotlinx.serialization can encode and
 * decode.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Because active has a default, decoding still succeeds when the input omits that field.
 */
@Serializable
data class JetBrainsAccountSettings(
  var active: String = ""
)
