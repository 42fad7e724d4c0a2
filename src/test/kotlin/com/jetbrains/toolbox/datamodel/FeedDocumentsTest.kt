/*
 * Decodes the smaller feed documents with a lenient Json instance. It checks key names, defaults,
 * required fields, and the equality rules of proxy settings and vendors.
 */
package com.jetbrains.toolbox.datamodel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class FeedDocumentsTest {
    /**
     * ignoreUnknownKeys lets each test send only the keys it needs; required fields still fail
     * when missing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun `config directories are read from their dotted keys`() {
        val text = """{"idea.system.path":"/s","idea.config.path":"/c","idea.log.path":"/l","idea.plugins.path":"/p"}"""

        // Constructor order is system, config, logs, plugins, which pins each dotted key to its
        // field.
        assertEquals(DefaultConfigDirectories("/s", "/c", "/l", "/p"), json.decodeFromString(DefaultConfigDirectories.serializer(), text))
    }

    @Test
    fun `licensing takes its defaults and requires the license flag`() {
        val licensing = json.decodeFromString(RemoteFeedItemLicensing.serializer(), """{"license_is_required":true,"sales_code":"II"}""")

        // Fields other than required and salesCode keep their defaults, so the decoded value
        // equals one built directly.
        assertEquals(RemoteFeedItemLicensing(required = true, salesCode = "II"), licensing)
        assertFailsWith<SerializationException> {
            // license_is_required has no default, so leaving it out throws.
            json.decodeFromString(RemoteFeedItemLicensing.serializer(), """{"sales_code":"II"}""")
        }
    }

    @Test
    fun `a whitelist is read with its groups`() {
        // Group b leaves out rules and builds and must still decode, so both have defaults.
        val text = """{"version":"3","groups":[{"id":"a","rules":{},"builds":[{}]},{"id":"b"}]}"""

        val whitelist = json.decodeFromString(Whitelist.serializer(), text)

        assertEquals(listOf("a", "b"), whitelist.groups.map { it.id })
        assertNotNull(whitelist.groups[0].rules)
        // The one empty object in builds becomes one element.
        assertEquals(1, whitelist.groups[0].builds.size)
        assertEquals("3", whitelist.version)
    }

    @Test
    fun `uninstall options are read with their feedback texts`() {
        val text = """{"feedback":{"url":"u","text":"t","confirm_text":"yes","cancel_text":"no"}}"""

        assertEquals(UninstallOptions(UninstallFeedback("u", "t", "yes", "no")), json.decodeFromString(UninstallOptions.serializer(), text))
    }

    @Test
    fun `proxy settings read from json equal the same settings`() {
        val text = """{"type":"DISABLED","config_url":"http://pac","host":"proxy","port":3128}"""

        val read = json.decodeFromString(ProxySettings.serializer(), text)

        // Built without a type, yet equal to the value read with type DISABLED.
        assertEquals(ProxySettings(configurationUrl = "http://pac", host = "proxy", port = 3128), read)
        // Two default instances must hash alike, since equal values must.
        assertEquals(ProxySettings().hashCode(), ProxySettings().hashCode())
    }

    @Test
    fun `proxy settings equality looks at every field`() {
        val base = ProxySettings()
        // enabled is deprecated, so the warning on the copy that sets it is silenced.
        @Suppress("DEPRECATION")
        val changed = listOf(
            base.copy(enabled = true),
            base.copy(configurationUrl = "http://pac"),
            base.copy(host = "proxy"),
            base.copy(port = 8080),
        )

        for (other in changed) {
            // Each copy changes exactly one field, so every field must take part in equals.
            assertNotEquals(base, other)
        }
    }

    @Test
    fun `vendors are equal by id and name`() {
        // Only id is given, so name must default to an empty string.
        val vendor = json.decodeFromString(Vendor.serializer(), """{"id":"acme"}""")

        assertEquals(Vendor("acme", ""), vendor)
        // A different name alone breaks equality, and so does a different id.
        assertNotEquals(Vendor("acme", "Acme"), vendor)
        assertNotEquals(Vendor("other", ""), vendor)
    }
}
