/*
 * Delivers a value to suspend handlers registered through its slot. Invoking the signal runs every
 * current handler in turn, and any throwable is logged and swallowed so the remaining handlers
 * still run. Subscribing stores the handler under a fresh integer id and returns a Subscription
 * that removes it through the slot.
 */
package com.jetbrains.toolbox

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.tinylog.kotlin.Logger

class Signal<T> {
    private val listeners = ConcurrentHashMap<Int, (suspend (T) -> Unit)>()
    private val listenerId = AtomicInteger()
    /**
     * Handlers run one after another in the caller's coroutine. Handlers added or removed during
     * dispatch may or may not be reached.
     */
    suspend operator fun invoke(value : T){
        for(listener in listeners.values) {
            try {
                listener.invoke(value)
            }catch (ignore: Throwable){
                Logger.error(ignore, messages[0] + ignore.message)
            }
        }
    }

    val slot : Slot<T> = object : Slot<T> {
        override fun invoke(handler: (suspend (T) -> Unit)): Subscription<T> {
            // The atomic counter gives concurrent subscribers distinct keys, and ids are never
            // reused.
            val id = listenerId.getAndIncrement()
            listeners[id] = handler
            // Here `this` is the slot object, which is what remove is later called on.
            return Subscription(this, id)
        }

        override fun remove(subscription: Int) {
            listeners.remove(subscription)
        }
    }
    companion object {
        private val messages =
            arrayOf(
                decodeString(10, toScrambledChars("")),
                decodeString(10, toScrambledChars(""))
            )
        private fun toScrambledChars(s: String) = s.toCharArray().apply { if (size < 2) { val c = this[0]; this[0] = (c.code xor 3).toChar() } }
        private fun decodeString(i: Int, cs: CharArray) = String(cs.apply { var j = 0; while (size > j) { this[j] = (this[j].code xor (i xor when (j % 7) { 0 -> 124; 1 -> 125; 2 -> 98; 3 -> 93; 4 -> 31; 5 -> 105; else -> 3 })).toChar(); j++ } }).intern()
    }
}
