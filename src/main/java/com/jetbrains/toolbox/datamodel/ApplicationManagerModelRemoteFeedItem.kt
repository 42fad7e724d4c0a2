/*
 * Holds one remote feed entry in model form, built from a RemoteFeedItem by the companion factory.
 * The factory copies most fields unchanged, passes description and homeUrl to l10nMaybe together
 * with their translated variants, and converts quality and productOverview with toModel.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe

/**
 * Only applicationType, name, version, majorVersion, build, quality and package lack defaults.
 * Every other field is optional, with nullable objects defaulting to null and text to empty
 * strings.
 */
data class ApplicationManagerModelRemoteFeedItem (
  val applicationType: String,
  val name: String,

  val vendor: Vendor? = null,
  val description: String = "",
  val orderValue: Int = 0,
  val expires: String = "",
  val released: String = "",
  val iconUrl: String = "",
  val homeUrl: String = "",
  val version: String,
  val majorVersion: ApplicationMajorVersion,
  val build: String,
  val quality: ApplicationManagerModelApplicationQuality,
  val whatsNew: WhatsNew? = null,
  val licensing: RemoteFeedItemLicensing? = null,
  val licenseAgreement: LicenseAgreement? = null,
  val `package`: ApplicationPackage,
  val intelliJPlatform: IntelliJPlatformData? = null,
  val resharper: ReSharperData? = null,
  val productOverview: ApplicationManagerModelProductOverview? = null
) {
  /**
   * Computed on each read, so name "App" and version "2.1" give "App 2.1".
   */
  val nameAndVersion: String
    get() = "$name $version"

  companion object {
    /**
     * A null productOverview stays null through the safe call, so its toModel never runs. iconUrl
     * is copied without any translated variant.
     */
    fun fromFeedItem(item: RemoteFeedItem) = ApplicationManagerModelRemoteFeedItem(
      applicationType = item.applicationType,
      name = item.name,
      vendor = item.vendor,
      description = l10nMaybe(item.description, item.descriptionTranslated),
      orderValue = item.orderValue,
      expires = item.expires,
      released = item.released,
      iconUrl = item.iconUrl,
      homeUrl = l10nMaybe(item.homeUrl, item.homeUrlTranslated),
      version = item.version,
      majorVersion = item.majorVersion,
      build = item.build,
      quality = item.quality.toModel(),
      whatsNew = item.whatsNew,
      licensing = item.licensing,
      licenseAgreement = item.licenseAgreement,
      `package` = item.`package`,
      intelliJPlatform = item.intelliJPlatform,
      resharper = item.resharper,
      productOverview = item.productOverview?.toModel()
    )
  }
}
