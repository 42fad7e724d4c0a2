/*
 * Two event shapes, each an id with JSON data plus either a state string or a count.
 * CommonEventSerializer, not the default sealed-class form, converts the base type to and from
 * JSON.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable(with = CommonEventSerializer::class)
sealed class CommonEvent {
    @Serializable
    data class StateEvent(val id: String, val data: JsonObject, val state: String) : CommonEvent()

    @Serializable
    data class CountEvent(val id: String, val data: JsonObject, val count: Int) : CommonEvent()
}
