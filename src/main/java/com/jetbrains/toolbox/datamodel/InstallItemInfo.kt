/*
 * Pairs a remote feed item with a size, serializable through kotlinx.serialization.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The feed item uses the serial name feed_item; size keeps its property name.
 */
@Serializable
data class InstallItemInfo(
  @SerialName("feed_item") val feedItem: RemoteFeedItem,
  val size: Long
)
