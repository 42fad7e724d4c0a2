/*
 * Wraps one path string as a kotlinx-serializable value with generated equality.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ChannelItemOrdering(val path: String)
