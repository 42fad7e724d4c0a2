package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel

private fun List<ApplicationManagerModelLocalEntryModel>.filterByBuild(
    build: String,
    applicationType: String
): List<ApplicationManagerModelLocalEntryModel> {
    return this.filter { model ->
        model.feedItem.applicationType == applicationType && model.feedItem.build == build
    }
}
