/*
 * Defines the JSON-serializable settings model and the helpers that read and change it in place.
 * Per-project state lives in the mutable projects map, keyed by path; it holds a favorite flag, a
 * hidden timestamp string and an optional default open item. Two ordering lists, local and manual,
 * are chosen by comparing a key argument against entries of a string table built once when the
 * class loads. The companion object holds three Json configurations for reading, writing to disk
 * and printing, plus a nullable static array slot.
 */
package com.jetbrains.toolbox.datamodel

import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Hidden timestamps are written with this formatter in setSpecialProject and parsed with it in
 * getHiddenProjects, so both sides must stay on the same format.
 */
val TOOLBOX_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_INSTANT

val DEFAULT_DOWNLOAD_TIMEOUT: Duration = Duration.ofSeconds(30)

@Serializable
data class SelfSettings(
    var internal: InternalSettings = InternalSettings(),
    var autostart: Boolean = true,
    var install_location: String? = null,
    @SerialName("channel_rollback_max_history") var channelHistory: Int = 2,
    var ordering: OrderingSettings = OrderingSettings(),
    var projects: MutableMap<String, ProjectSettings> = mutableMapOf(),
    var proxy: ProxySettings = ProxySettings(),
    @SerialName("shell_scripts") var shellScripts: ShellScriptsSettings = ShellScriptsSettings(),
    var statistics: StatisticsSettings = StatisticsSettings(),
    var network: NetworkSettings = NetworkSettings(),
    var ui: UISettings = UISettings(),
    var tools: ToolsSettings = ToolsSettings(),
    var update: UpdateSettings = UpdateSettings(),
    @SerialName("jetbrains_account") var jba: JetBrainsAccountSettings = JetBrainsAccountSettings(),
    var enterprise: ToolboxEnterpriseSettings? = null,
    var intellijPluginsPort: Int? = null,
) {
    // A timeout of zero or less falls back to the 30-second default, so 0 gives 30 s while 5000
    // gives 5 s.
    fun getNetworkDownloadTimeout(): Duration {
        return network.timeout.takeIf { it > 0 }?.let { Duration.ofMillis(it) } ?: DEFAULT_DOWNLOAD_TIMEOUT
    }

    fun getFavoriteProjects(): Set<String> {
        return projects
            .filter { it.value.favorite }
            .map { it.key }
            .toSet()
    }

    // Only projects with a non-empty hidden string are included, and a stored value that fails to
    // parse maps to Instant.MIN rather than dropping the entry or throwing.
    fun getHiddenProjects(): Map<String, Instant> {
        return projects
            .filter { entry -> entry.value.hidden.isNotEmpty() }
            .map { (k, v) -> k to runCatching { Instant.from(TOOLBOX_FORMATTER.parse(v.hidden)) }.getOrDefault(Instant.MIN) }
            .toMap()
    }

    // Returns the shared empty marker instead of null when the project or its open item is absent.
    fun getDefaultOpenItem(projectPath: String): ApplicationIdAndChannel {
        return projects[projectPath]?.open ?: ApplicationIdAndChannel.empty
    }

    // function to get the index of the element associated with applicationId and
    // channel. If the element is in the local ordering, then its index will be inside [0,
    // ordering.local.size), if the element is in the manual ordering, then its index will be
    // inside [ordering.local.size, ordering.local.size + ordering.manual.size) if the
    // element is not found, then the index is ordering.local.size + ordering.manual.size
    fun getOrderingIndex(applicationId: String, channel: String): Int {
        for ((index, entry) in ordering.local.withIndex()) {
            if (entry.applicationId == applicationId && entry.channelId == channel) {
                return index
            }
        }
        // For example, with 3 local and 2 manual entries, a match at manual index 1 returns 4 and
        // no match returns 5.
        val localSize = ordering.local.size

        for ((index, entry) in ordering.manual.withIndex()) {
            if (entry.applicationId == applicationId && entry.channelId == channel) {
                return localSize + index
            }
        }

        return localSize + ordering.manual.size
    }

    // Each call replaces the entry with a new ProjectSettings that keeps the old open item. A
    // specialKey equal to the first table string sets or clears the hidden timestamp, and any
    // other key sets the favorite flag.
    fun setSpecialProject(projectPath: String, specialKey: String, value: Boolean) {
        projects.compute(projectPath) { _, oldValue ->
            if (specialKey == strings[0]) {
                ProjectSettings(
                    oldValue?.favorite ?: false,
                    if (value) TOOLBOX_FORMATTER.format(Instant.now()) else "",
                    oldValue?.open
                )
            } else {
                ProjectSettings(value, oldValue?.hidden ?: "", oldValue?.open)
            }
        }
    }

    fun setDefaultOpenItem(projectPath: String, applicationId: String, channelId: String) {
        // A missing entry gets a fresh ProjectSettings that carries only the open item, while an
        // existing entry is changed in place so its other fields survive.
        projects.compute(projectPath) { _, oldValue ->
            val newAppTool = ApplicationIdAndChannel(applicationId, channelId)
            if (oldValue == null) {
                ProjectSettings(open = newAppTool)
            } else {
                oldValue.open = newAppTool
                oldValue
            }
        }
    }

    fun removeDefaultOpenItem(projectPath: String) {
        // Does nothing when no entry exists for the path.
        projects[projectPath]?.open = null
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ordering management
    ///////////////////////////////////////////////////////////////////////////

    fun removeOrdering(key: String) {
        // Only an exact match with the local key clears the local list, and every other key clears
        // the manual list.
        if (key == strings[21]) {
            ordering.local.clear()
        } else {
            ordering.manual.clear()
        }
    }

    /**
     * When force = true adds the element to ordering.local if key matches the local key, else to ordering.manual
     *
     * When force = false adds the element only if the respective list has more than 1 element *after* the addition,
     * i.e. an empty list stays empty
     */
    fun addItemToOrdering(applicationId: String, channel: String, force: Boolean = false, key: String = strings[21]) {
        val targetList =
            if (key == strings[21]) {
                ordering.local
            } else {
                ordering.manual
            }

        // When force is false, the new entry is appended only if the list already has entries.
        if (force || targetList.size > 0) {
            targetList.add(ApplicationIdAndChannel(applicationId, channel))
        }
    }

    fun removeItemFromOrdering(applicationId: String, channel: String, key: String = strings[22]) {
        val targetList =
            if (key == strings[21]) {
                ordering.local
            } else {
                ordering.manual
            }
        // Removes every matching entry, so duplicates added earlier are all dropped.
        targetList.removeAll { it.applicationId == applicationId && it.channelId == channel }
    }

    fun setOrderingIndex(
        applicationId: String,
        channel: String,
        order: Int,
        key: String = strings[21],
    ) {
        val targetList =
            if (key == strings[21]) {
                ordering.local
            } else {
                ordering.manual
            }

        // An order from 0 up to the list size inserts at that position and shifts later entries. A
        // larger order falls back to addItemToOrdering without force, so it appends only to a
        // non-empty list; for example, order 5 on an empty list adds nothing.
        if (targetList.size >= order) {
            targetList.add(order, ApplicationIdAndChannel(applicationId, channel))
        } else {
            addItemToOrdering(applicationId, channel, key = key)
        }
    }

    fun removeOutdated() {
        // The keys are first collected into a separate list by filter, so removing from the map
        // inside forEach does not change the collection being iterated.
        projects
            .keys
            .filter { !File(it).exists() }
            .forEach {
                projects.remove(it)
            }
    }

    fun migrateSeparators() {
        projects = projects.map { entry ->
            entry.key.replace("", File.separator) to entry.value
        }.toMap().toMutableMap()
    }

    companion object {
        /**
         * Used for reading, it skips unknown fields, accepts lenient JSON and replaces invalid or
         * null values for non-nullable fields with their defaults.
         */
        val parser = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
        }

        /**
         * Because encodeDefaults is set, every field is written even when it still holds its
         * default value.
         */
        val diskWriter = Json {
            encodeDefaults = true
            prettyPrint = true
            ignoreUnknownKeys = true
            coerceInputValues = true
        }

        /**
         * With default strictness, it only adds indentation to the output.
         */
        val stringer = Json {
            prettyPrint = true
        }

        @JvmStatic
        var flags: Array<SelfSettings?>? = null

        /**
         * Stores the given array as-is. The paired guardSettings returns the same reference
         * unchanged.
         */
        @JvmStatic
        fun resetSettings(value: Array<SelfSettings?>?) {
            flags = value
        }

        @JvmStatic
        fun guardSettings(): Array<SelfSettings?>? {
            return flags
        }

        /**
         * Built once when the companion initializes, and the ordering and project methods compare
         * their key arguments against entries of this table.
         */
        private val strings: Array<String> = decodeStrings()

        // Unpacks the string table: each packed segment holds chunks whose length is stored in the char before them
        private fun decodeStrings(): Array<String> {
            val result = arrayOfNulls<String>(62)
            var count = 0
            val segments = listOf(Triple("", 6, 113), Triple("", 11, 122))
            for ((packed, firstLength, key) in segments) {
                var chunkLength = firstLength
                var pos = 0
                while (true) {
                    result[count++] = decodeString(key, packed.substring(pos, pos + chunkLength))
                    pos += chunkLength
                    if (pos >= packed.length) {
                        break
                    }
                    chunkLength = packed[pos].code
                    pos++
                }
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        private fun decodeString(key: Int, chunk: String): String {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x61).toChar()
            }
            for (i in chars.indices) {
                // The mask cycles through seven values by character position and is XORed together
                // with the segment key before being applied to each character.
                val mask = when (i % 7) {
                    0 -> 91
                    1 -> 44
                    2 -> 75
                    3 -> 77
                    4 -> 39
                    5 -> 112
                    else -> 97
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // Interning lets equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
