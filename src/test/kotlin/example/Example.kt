/*
 * Each step prints both the encoded text and the decoded result, so any mismatch in a round trip
 * shows up in the output.
 */
package example

import com.jetbrains.toolbox.Storage
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.accounts.AccountsJson
import com.jetbrains.toolbox.accounts.JetBrainsAccountInfo
import com.jetbrains.toolbox.accounts.JetBrainsAccountOIDCToken
import com.jetbrains.toolbox.accounts.ProviderInfo
import com.jetbrains.toolbox.accounts.SpaceAccountInfo
import com.jetbrains.toolbox.datamodel.Version
import kotlinx.serialization.json.Json

// Shows the UI state document, version ordering and the account documents on input made here.
fun main() {
    val storage = Storage(selectedMainPageTab = Tab.Tools, acceptedLicenseAgreementHashes = mutableListOf("9f2c"), lastStartedVersion = "2.3.1")
    // Storage.parser is used on both sides, so writing and reading share one configuration.
    val storageText = Storage.parser.encodeToString(Storage.serializer(), storage)
    println("storage written: $storageText")
    println("storage read:    ${Storage.parser.decodeFromString(Storage.serializer(), storageText)}")

    // The sorted result is 1.2, 1.2.1, 1.3, 2.0, so last() is 2.0 and its major version is "2".
    val versions = listOf("2.0", "1.2.1", "1.3", "1.2").map(::Version).sorted()
    println("versions sorted: $versions, major of ${versions.last()}: ${versions.last().majorVersion()}")

    val accounts = AccountsJson(
        providers = listOf(ProviderInfo.JetBrainsAccount()),
        accounts = listOf(JetBrainsAccountInfo("jba-1", "Ada Lovelace"), SpaceAccountInfo("space-1", "Grace Hopper")),
    )
    // Plain Json is enough here; the type tag each account gets in the text lets decoding rebuild
    // the matching UserInfo subtype.
    val accountsText = Json.encodeToString(AccountsJson.serializer(), accounts)
    println("accounts written: $accountsText")
    println("accounts read:    ${Json.decodeFromString(AccountsJson.serializer(), accountsText).accounts}")

    // Uses the user_id spelling of the account id and leaves out full_name and email; accountUid
    // still reads "uid-7".
    val token = Json.decodeFromString(JetBrainsAccountOIDCToken.serializer(), """{"sub":"s-1","jba_login":"ada","user_id":"uid-7"}""")
    println("oidc token: login ${token.jbaLogin}, account ${token.accountUid}")
}
