/*
 * Cancelling or closing removes this handler id from its slot.
 */
package com.jetbrains.toolbox

import java.io.Closeable

class Subscription<T> constructor(private val slot: Slot<T>, private val id: Int) : Closeable {
    fun cancel() {
        slot.remove(id)
    }

    override fun close() {
        cancel()
    }
}
