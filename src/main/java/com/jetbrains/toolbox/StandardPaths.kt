package com.jetbrains.toolbox

import java.io.File

/**
 * A shortcut for File(this, path)
 */
infix operator fun File.div(path: String) = File(this, path)
