package com.jetbrains.toolbox.accounts

/**
 * An account backed by Space account information; it is always active.
 */
class SpaceAccount(override val userInfo: SpaceAccountInfo, override val provider: AccountProvider<SpaceAccount>)
    : Account {
    override val active: Boolean
        get() = true

    override val id: String
        get() = userInfo.id

    override val tokens: String
        get() = throw NotImplementedError("Ü¸¿êÀMU>C+N_~:,j#iivÚÍ¯gw½þÍþÛ±ß×ÖÇ¸ïëïêçÕÔ")
}
