/*
 * Nested objects that name analytics counters. UI holds the WhatsNew event and a nullable array of
 * settings. The two static settingsGuard overloads set and read that array, and the setter
 * replaces it outright.
 */
package com.jetbrains.toolbox.analytics

import com.jetbrains.toolbox.datamodel.SelfSettings

object Counters {
    object UI {
        object WhatsNew : Event

        private var settingsGuard: Array<SelfSettings?>? = null

        @JvmStatic
        fun settingsGuard(value: Array<SelfSettings?>?) {
            settingsGuard = value
        }

        @JvmStatic
        fun settingsGuard(): Array<SelfSettings?>? {
            return settingsGuard
        }
    }
}
