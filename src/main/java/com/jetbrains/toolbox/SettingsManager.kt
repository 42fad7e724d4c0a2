package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.SelfSettings

interface SettingsManager {
    /**
     * Get current settings object
     *
     * @return current settings object
     */
    fun getSettings(): SelfSettings

    /**
     * The same as [getSettings] but returns a copy of the settings object
     */
    fun getSettingsCopy(deep: Boolean = false) : SelfSettings

    /**
     * Apply provided changes to self settings
     *
     * @param updateFunc lambda, that updates settings object.
     */
    suspend fun updateSettings(updateFunc: (SelfSettings) -> Unit)

    val settingsChanged: Slot<Pair<SelfSettings, SelfSettings>>

    val onModalActionProgress : Slot<String>

    val onModalActionFinished : Slot<Unit>

    val onProxyCredentialsRequired : Slot<String>
}
