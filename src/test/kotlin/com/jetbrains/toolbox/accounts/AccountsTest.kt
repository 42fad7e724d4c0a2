/*
 * Tests the account types and their JSON documents. It covers a SpaceAccount's fixed behavior, a
 * round trip of all three user-info kinds with a provider list, rejection of an unknown type tag,
 * and the OIDC token's alternative key names for the account id.
 */
package com.jetbrains.toolbox.accounts

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class AccountsTest {
    /**
     * An empty object is enough here, since AccountProvider declares no members.
     */
    private val provider = object : AccountProvider<SpaceAccount> {}

    @Test
    fun `a space account is always active and refuses its tokens`() {
        val account = SpaceAccount(SpaceAccountInfo("space-1", "Ada Lovelace"), provider)

        assertEquals("space-1", account.id)
        assertTrue(account.active)
        // Reading tokens must throw NotImplementedError instead of returning a value.
        assertFailsWith<NotImplementedError> { account.tokens }
    }

    @Test
    fun `accounts json reads back its providers and each kind of account`() {
        val accounts = listOf(
            JetBrainsAccountInfo("jba-1", "Ada Lovelace", tokenExpired = true),
            SpaceAccountInfo("space-1", "Grace Hopper"),
            ToolboxEnterpriseAccountInfo("ent-1", "Alan Turing"),
        )
        // Lists all three UserInfo subtypes, so the round trip covers each one's type tag.
        val text = Json.encodeToString(AccountsJson.serializer(), AccountsJson(listOf(ProviderInfo.JetBrainsAccount()), accounts))

        val read = Json.decodeFromString(AccountsJson.serializer(), text)

        // The provider must be written under the literal tag "jetbrains-account"; the text doubles
        // as the failure message.
        assertTrue(text.contains("\"jetbrains-account\""), text)
        assertIs<ProviderInfo.JetBrainsAccount>(read.providers.single())
        // Data-class equality checks every field, including tokenExpired = true, which is not the
        // default.
        assertEquals(accounts, read.accounts)
    }

    @Test
    fun `an unknown kind of account is an error`() {
        assertFailsWith<SerializationException> {
            // "other" matches no known account subtype, so decoding throws instead of skipping the
            // entry.
            Json.decodeFromString(AccountsJson.serializer(), """{"accounts":[{"type":"other","id":"1","fullName":"x"}]}""")
        }
    }

    @Test
    fun `the oidc token takes the account id under each of its names`() {
        // Each spelling must fill accountUid; the name is passed as the assertion message.
        for (name in listOf("accountUid", "user_id", "account_uid")) {
            val token = Json.decodeFromString(
                JetBrainsAccountOIDCToken.serializer(),
                """{"sub":"s","jba_login":"ada","$name":"uid-7","full_name":"Ada Lovelace"}""",
            )

            assertEquals("uid-7", token.accountUid, name)
            assertEquals("ada", token.jbaLogin)
            assertEquals("Ada Lovelace", token.fullName)
            // email is missing from the JSON and must read as null.
            assertNull(token.email)
        }
    }

    @Test
    fun `an oidc token without the account id is an error`() {
        assertFailsWith<SerializationException> {
            // Neither account-id key is present, so the token cannot be built.
            Json.decodeFromString(JetBrainsAccountOIDCToken.serializer(), """{"sub":"s","jba_login":"ada"}""")
        }
    }
}
