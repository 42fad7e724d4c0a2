/*
 * Subscription point: invoking it with a suspending handler returns a Subscription, and remove
 * drops a subscription by its Int key.
 */
package com.jetbrains.toolbox

interface Slot<T> {
    operator fun invoke(handler: suspend (T) -> Unit): Subscription<T>

    fun remove(subscription: Int)
}
