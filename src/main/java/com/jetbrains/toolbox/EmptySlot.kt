/*
 * Slot that ignores each handler, returns Subscription(this, 0) and never removes anything.
 */
package com.jetbrains.toolbox

class EmptySlot<T>() : Slot<T> {
  override operator fun invoke(handler: suspend (T) -> Unit): Subscription<T> {
    return Subscription(this, 0)
  }

  override fun remove(subscription: Int) {
    // do nothing
  }
}
