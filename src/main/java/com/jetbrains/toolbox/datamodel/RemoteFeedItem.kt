/*
 * Models one feed entry under snake_case JSON keys. Fields without defaults must be present when
 * decoding, or it fails: type, name, version, major version, build, quality and package. isValid
 * screens a decoded entry, toDebugString gives a short form for logs, and compareByVersion orders
 * entries by version text.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the tools feed, as read from the feed and from an installed tool's feedItem.json.
 */
@Serializable
data class RemoteFeedItem(
    @SerialName("application_type") val applicationType: String,
    val name: String,
    val vendor: Vendor? = null,
    val description: String = "",
    @SerialName("description_i18n") val descriptionTranslated: Map<String, String> = emptyMap(),
    @SerialName("order_value") val orderValue: Int = 0,
    val expires: String = "",
    val released: String = "",
    @SerialName("icon_url") val iconUrl: String = "",
    @SerialName("home_url") val homeUrl: String = "",
    @SerialName("home_url_i18n") val homeUrlTranslated: Map<String, String> = emptyMap(),
    val version: String,
    @SerialName("major_version") val majorVersion: ApplicationMajorVersion,
    val build: String,
    val quality: ApplicationQuality,
    @SerialName("whats_new") val whatsNew: WhatsNew? = null,
    val licensing: RemoteFeedItemLicensing? = null,
    @SerialName("license_agreement") val licenseAgreement: LicenseAgreement? = null,
    val `package`: ApplicationPackage,
    @SerialName("intellij_platform") val intelliJPlatform: IntelliJPlatformData? = null,
    val resharper: ReSharperData? = null,
    @SerialName("product_overview") val productOverview: ProductOverview? = null
) {
    /**
     * Needs a non-empty type, a non-empty build and a valid quality; name and version are not
     * checked, so an entry with build "241.1" and an empty version still passes.
     */
    fun isValid(): Boolean = applicationType.isNotEmpty() && build.isNotEmpty() && quality.isValid()

    fun toDebugString(): String {
        // Only type, version and build appear, so two entries that differ elsewhere print the
        // same.
        return "RemoteFeedItem{type=$applicationType, version=$version, build=$build}"
    }

    companion object {
        /**
         * Wraps both version strings in Version and uses its ordering, so "1.2" sorts before
         * "1.2.1", which sorts before "1.3"; each comparison builds two new Version objects.
         */
        val compareByVersion = Comparator<RemoteFeedItem> { a, b ->
            Version(a.version).compareTo(Version(b.version))
        }
    }
}
