/*
 * Keeps the local application-manager entries whose feed item matches both the given application
 * type and the given build string, in their input order.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel

internal fun filterByBuild(
    models: List<ApplicationManagerModelLocalEntryModel>,
    build: String,
    applicationType: String
): List<ApplicationManagerModelLocalEntryModel> {
    return models.filter { model ->
        model.feedItem.applicationType == applicationType && model.feedItem.build == build
    }
}
