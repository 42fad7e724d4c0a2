/*
 * JNA binding to the C library, created once when the companion is first used;
 * gnu_get_libc_version is the glibc call that returns that library's version string.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Native

interface LibC : Library {
    fun gnu_get_libc_version(): String

    companion object {
        val INSTANCE: LibC = Native.load("c", LibC::class.java)
    }
}
