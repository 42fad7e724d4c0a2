package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * [toString] gives the language tag that Locale.toLanguageTag() gives for the same language.
 */
@Serializable
enum class UILanguage(private val languageTag: String) {
    EN("en"),
    ES_ES("es-ES"),
    DE("de"),
    FR("fr"),
    KO("ko"),
    RU("ru"),
    JA("ja"),
    PT_BR("pt-BR"),
    ZH_CN("zh-CN");

    /**
     * These tags key the date-format map in I18n. They are matched exactly against
     * Locale.toLanguageTag(), e.g. "pt-BR", not "pt_BR".
     */
    override fun toString(): String = languageTag
}
