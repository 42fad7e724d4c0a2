/*
 * A private top-level one-element IntArray, created at load and handed to callers by
 * memoryGuardToken().
 */
package com.jetbrains.toolbox.interop

private var memoryGuardToken: IntArray? = IntArray(1)

fun memoryGuardToken(): IntArray? {
    return memoryGuardToken
}
