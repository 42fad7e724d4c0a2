/*
 * Read-only view that pairs a feed entry with the directory of an installed application.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import java.io.File

interface LiteLocalFeedItem {
    val feedItem: RemoteFeedItem
    val applicationDir: File
}
