/*
 * Provides a lazily detected Linux distribution, a version pattern and environment-variable
 * expansion, all built from string tables passed through decode. Expansion runs two regex passes,
 * and each match goes to resolveEnvironmentVariable, which tries a Windows-only special case, then
 * the process environment, then a path under StandardPaths.Home, then the unchanged matched text.
 * linuxOsReleaseInfo is computed once on first access from the first release file that can be
 * read.
 */
@file:JvmName("OSKt")

package com.jetbrains.toolbox

import org.tinylog.kotlin.Logger
import java.io.File

/**
 * Every string here is read by fixed index, so reordering the array changes versionRegex, both
 * expansion patterns and the default names.
 */
private val decodedStrings = decode(
    arrayOf(
        "InvO&0",
        "MG50",
        "MG>1",
        "KrUM0",
        "g/UZ1t)IP",
        "gJUZ",
        "gkUM;q\\zB",
        "MG>1\\zB",
        "KUZl",
        "[C<BTO",
        "OS",
        "MGY\\Ku\\o",
        "j-:9-",
        "InYtPnf/\\vP("
    )
)

@JvmField
val versionRegex: String = decodedStrings[8]

// Tries each known release file in turn and reads the distribution name and version from it.
val linuxOsReleaseInfo by lazy {
    // Each pair maps a file path to a LinuxDistro whose name and version hold regex patterns, not
    // values; the files are checked in this order.
    val releaseFilePaths = arrayOf(
        LinuxReleaseStrings.decodedStrings[8] to LinuxDistro(LinuxReleaseStrings.decodedStrings[2], LinuxReleaseStrings.decodedStrings[1]),
        LinuxReleaseStrings.decodedStrings[3] to LinuxDistro(LinuxReleaseStrings.decodedStrings[12], LinuxReleaseStrings.decodedStrings[11]),
        LinuxReleaseStrings.decodedStrings[7] to LinuxDistro(LinuxReleaseStrings.decodedStrings[0], LinuxReleaseStrings.decodedStrings[6]),
    )
    for ((releasePath, parameters) in releaseFilePaths) {
        val releaseFile = File(releasePath)
        // A missing file is skipped, and a read failure drops into the catch, so the next
        // candidate is tried.
        if (!releaseFile.exists()) continue
        try {
            val contentLines = releaseFile.readText()
            // If the pattern finds no match, the name falls back to entry 9; if it matches without
            // a first group, entry 4 is used.
            val name = Regex(parameters.name).find(contentLines)?.groupValues
                ?.let { it.getOrNull(1) ?: LinuxReleaseStrings.decodedStrings[4] }
                ?: LinuxReleaseStrings.decodedStrings[9]
            // The version is an empty string when there is no match or no first group.
            val versionNumber = Regex(parameters.version).find(contentLines)?.groupValues?.getOrNull(1)
                ?: ""

            Logger.info(LinuxReleaseStrings.decodedStrings[10] + releasePath + LinuxReleaseStrings.decodedStrings[5] + name + " " + versionNumber)

            // return@lazy caches this result, so the release files are read at most once.
            return@lazy LinuxDistro(name, versionNumber)
        } catch (e: Throwable) {
            // Ignore file is not readable, try next one
        }
    }
    // Reached only when no candidate file exists or every read failed.
    LinuxDistro.Unknown
}

/** Returns this string with its environment variable placeholders replaced
 * by the corresponding values, falling back to known defaults or the placeholder itself. */
fun String.expandEnvironmentVariables(): String =
    replace(Regex(decodedStrings[2])) { match ->
        resolveEnvironmentVariable(match.groupValues[1], match.value)
    }.replace(Regex(decodedStrings[9])) { match ->
        resolveEnvironmentVariable(match.groupValues[1], match.value)
    }

/**
 * Because the matched text is the final fallback, an unknown variable leaves its placeholder
 * unchanged.
 */
private fun resolveEnvironmentVariable(name: String, fallback: String): String {
    if (OS.isWindows && name == decodedStrings[7]) {
        return System.getenv(decodedStrings[10])
    }

    return System.getenv(name) ?: defaultEnvironmentVariableValue(name) ?: fallback
}

/**
 * Each default is an absolute path built under the home directory.
 */
private fun defaultEnvironmentVariableValue(name: String): String? =
    when (name) {
        decodedStrings[11] -> StandardPaths.Home.div(decodedStrings[0]).absolutePath
        decodedStrings[1] -> StandardPaths.Home.div(decodedStrings[13]).div(decodedStrings[6]).absolutePath
        decodedStrings[3] -> StandardPaths.Home.div(decodedStrings[5]).absolutePath
        else -> null
    }

// Hands the strings back as they are: no decoder is written for them.
private fun decode(strings: Array<String>): Array<String> = strings

/**
 * This table has its own indices, separate from the top-level decodedStrings table.
 */
private object LinuxReleaseStrings {
    val decodedStrings = decode(
        arrayOf(
            "@w%^~T\${61V\\I#|G+RH/",
            "%*",
            "]ZP,Hi-_oK4#~Z0>%)*08Y;%*",
            "=\$~\\F,\${`9V\\I#|G+RH/",
            "Nd\\#|D",
            ">)*08Y;%*",
            "&)/+/D",
            ">'~\\1\$eFVsV*Y\\i;DN2ioH",
            "VNzz-~T<hCalFgoJ",
            "-^u|BUhlhGs2aD*{q",
            "9>^zE4&KI@]a2a/Hl*\\{BM",
            "gQHRU",
            "-}",
        ),
    )
}
