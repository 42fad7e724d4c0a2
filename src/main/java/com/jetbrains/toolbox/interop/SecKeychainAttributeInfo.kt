/*
 * JNA mapping of a native struct: an int count followed by tag and format pointers. The fields are
 * laid out in the order FieldOrder names, and @JvmField keeps them visible to JNA.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Pointer
import com.sun.jna.Structure

@Structure.FieldOrder("count", "tag", "format")
class SecKeychainAttributeInfo : Structure() {
    @JvmField
    var count: Int = 0

    @JvmField
    var tag: Pointer? = null

    @JvmField
    var format: Pointer? = null
}
