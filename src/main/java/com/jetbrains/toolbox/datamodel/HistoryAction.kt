/*
 * Serializable class with no properties, so it encodes as an empty JSON object.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
class HistoryAction
