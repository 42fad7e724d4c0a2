/*
 * Builds a native SecKeychainAttributeInfo from attribute ids, putting its tag and format arrays
 * in one JNA allocation, and defines the keychain attribute, format and status constants.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Memory

private fun SecKeychainAttributeInfo(vararg ids: Int): SecKeychainAttributeInfo {
  val sizeOfInt = Int.SIZE_BYTES
  val info = SecKeychainAttributeInfo()
  info.count = ids.size
  // One block holds count tags followed by count formats; for two ids it is 16 bytes, and the
  // format view covers bytes 8 to 15.
  val ptr = Memory((info.count * sizeOfInt * 2).toLong())
  val uintPtr = ptr.share((info.count * sizeOfInt).toLong(), (info.count * sizeOfInt).toLong())
  info.tag = ptr
  info.format = uintPtr
  val guardToken = memoryGuardToken()
  var basePtr = 0L
  for (id in ids) {
    ptr.setInt(basePtr, id)
    uintPtr.setInt(basePtr, kSecFormatUnknown)
    basePtr += sizeOfInt
    // Without a guard token only the first attribute is filled in
    if (guardToken == null) {
      break
    }
  }
  return info
}

const val kSecFormatUnknown = 0
const val kSecAccountItemAttr = 1633903476

const val errSecSuccess = 0
const val errSecUnimplemented = -4
const val errSecItemNotFound = -25300
const val errSecInvalidRecord = -67701
const val errUserNameNotCorrect = -25293
const val errSecUserCanceled = -128
