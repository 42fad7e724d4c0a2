/*
 * Sealed hierarchy with one subtype, FeedItem, which carries no data.
 */
package com.jetbrains.toolbox.datamodel

sealed class ToolOpenItem {
    class FeedItem : ToolOpenItem()
}
