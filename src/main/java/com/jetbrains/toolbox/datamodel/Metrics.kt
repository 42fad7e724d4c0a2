/*
 * Bundles three identifying strings with a list of Chunk records for kotlinx.serialization.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class Metrics(
    val recorder: String,
    val product: String,
    val device: String,
    val records: List<Chunk>
)
