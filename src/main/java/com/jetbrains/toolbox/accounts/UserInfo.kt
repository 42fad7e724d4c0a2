/*
 * Serializable sealed base whose subclasses must supply id and fullName strings; its companion
 * holds one nullable IntArray that static accessors read and replace.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
sealed class UserInfo {
  abstract val id: String
  abstract val fullName: String
  companion object {
    private var guardFlags: IntArray? = null
    init {
      if (guardFlags() != null) guardFlags(IntArray(1))
    }

    @JvmStatic
    fun guardFlags(value: IntArray?) {
      guardFlags = value
    }

    @JvmStatic
    fun guardFlags(): IntArray? {
      return guardFlags
    }
  }
}
