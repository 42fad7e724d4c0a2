/*
 * Serializable record of an id and a message that defaults to empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class SupersededApplication(val id: String, val message: String = "")
