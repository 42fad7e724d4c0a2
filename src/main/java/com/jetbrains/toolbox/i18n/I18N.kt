package com.jetbrains.toolbox.i18n

/**
 * Anchor class for loading translation bundles.
 */
object I18N {
  @JvmStatic
  var cache : String? = ""
}
