/*
 * Three choices for how long an in-app notification stays shown, declared in the order Short,
 * Long, Indefinite.
 */
package com.jetbrains.toolbox

enum class InAppNotificationDuration {
    Short,
    Long,
    Indefinite
}
