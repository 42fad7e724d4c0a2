/*
 * Tool settings with an optional IntelliJ part that holds a data location string; the part is null
 * unless given.
 */
package com.jetbrains.toolbox.datamodel

data class ToolSettingsModel(val intellij: IntelliJ? = null) {
    data class IntelliJ(val dataLocation: String)
}
