/*
 * Converts application quality and product overview data into manager model objects, passing each
 * text field to l10nMaybe along with its translated counterpart.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe

fun ApplicationQuality.toModel(): ApplicationManagerModelApplicationQuality = ApplicationManagerModelApplicationQuality(
        description = l10nMaybe(description, descriptionTranslated),
        name = l10nMaybe(name, nameTranslated),
        order = order)
fun ProductOverview.toModel(): ApplicationManagerModelProductOverview {
    val description = l10nMaybe(htmlDescription, htmlDescriptionTranslated)
    // The list is sized to additionalLinks, and the loop adds one model link per source link in
    // the same order.
    val links = ArrayList<ApplicationManagerModelAdditionalLink>(additionalLinks.size)
    for (it in additionalLinks) {
        links.add(ApplicationManagerModelAdditionalLink(
                type = it.type,
                name = l10nMaybe(it.name, it.nameTranslated),
                link = l10nMaybe(it.link, it.linkTranslated)))
    }
    return ApplicationManagerModelProductOverview(
            htmlDescription = description,
            additionalLinks = links)
}
