/*
 * Bundles a list of CommonEvent into one serializable unit, so CommonEvent must also be
 * serializable.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class Chunk(val events: List<CommonEvent>)
