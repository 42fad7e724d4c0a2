package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.LongByReference

object NativeInteropMacOs {
    private interface SystemLibrary : Library {
        fun sysctlbyname(name: String, oldp: IntByReference, oldlenp: LongByReference, newp: Pointer?, newlen: Long): Int
    }

    /**
     * Loaded on first use, so merely referencing this object off macOS loads nothing.
     */
    private val system: SystemLibrary by lazy { Native.load("System", SystemLibrary::class.java) }

    /**
     * True when this process is an x86_64 build running under Rosetta translation on an Arm Mac.
     */
    fun processIsTranslated(): Boolean {
        val translated = IntByReference(0)
        // In/out size of the result buffer: 4 bytes, for the int this key returns.
        val size = LongByReference(Int.SIZE_BYTES.toLong())
        // A nonzero return, e.g. when the key is unknown on the running system, counts as not
        // translated. The value is 0 for native and 1 for translated.
        return system.sysctlbyname("sysctl.proc_translated", translated, size, null, 0) == 0 && translated.value == 1
    }
}
