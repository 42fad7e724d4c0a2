/*
 * Holds the local, online, manual and remote entry lists and maps a remote entry to the local or
 * manual record for an installed build; the online list is never consulted here.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel

data class ModelJson(
    val local: List<ApplicationManagerModelLocalEntryModel> = listOf(),
    val online: List<ApplicationManagerModelLocalEntryModel> = listOf(),
    val manual: List<ApplicationManagerModelLocalEntryModel> = listOf(),
    val remote: List<ApplicationManagerModelRemoteEntryModel> = listOf(),
) {

    /**
     * Build defaults to the remote feed item's build, so callers pass it only to look up another
     * installed build.
     */
    fun matchLocalEntry(
        remoteEntry: ApplicationManagerModelRemoteEntryModel,
        build: String = remoteEntry.feedItem.build,
    ): ApplicationManagerModelLocalEntryModel? {
        // Prefer local entries for the build, fall back to manual ones; pick the one in progress, else the last
        return (if (remoteEntry.installedBuilds.contains(build) == true) {
            filterByBuild(local, build, remoteEntry.feedItem.applicationType).ifEmpty {
                filterByBuild(manual, build, remoteEntry.feedItem.applicationType)
            }
        } else {
            // A build missing from installedBuilds yields null without searching.
            listOf()
        }).run {
            if (isNotEmpty()) {
                // last() cannot throw here because the list was checked non-empty.
                find { it.progress != null } ?: last()
            } else {
                null
            }
        }
    }
}
