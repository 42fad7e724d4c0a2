package com.jetbrains.toolbox.datamodel

/**
 * Splits a repository URL into its parts. Reads both `protocol://[user@]host[:port]/path` and the
 * `[user@]host:path` form, which has no protocol; anything else is taken as a bare path.
 */
class UrlParser(url: String) {
    val protocol: String
    val host: String?
    val port: Int?
    val path: String?

    init {
        val withProtocol = Regex("^([A-Za-z][A-Za-z0-9+.-]*)://(?:[^@/]*@)?([^:/]*)(?::(\\d+))?(.*)$").find(url)
        // "git@host:team/repo.git" gives host "host" and path "/team/repo.git".
        val userAtHost = Regex("^(?:[^@/]+@)?([^:/]+):(.*)$").find(url)
        when {
            withProtocol != null -> {
                protocol = withProtocol.groupValues[1]
                host = withProtocol.groupValues[2]
                port = withProtocol.groupValues[3].toIntOrNull()
                path = withProtocol.groupValues[4]
            }
            userAtHost != null -> {
                protocol = ""
                host = userAtHost.groupValues[1]
                port = null
                // Adds a leading slash, so this form's path always starts with "/".
                path = userAtHost.groupValues[2].let { if (it.startsWith("/")) it else "/$it" }
            }
            else -> {
                protocol = ""
                host = null
                port = null
                // "/srv/repo.git" matches neither pattern, so it has no host or port and the whole
                // input is the path.
                path = url
            }
        }
    }
}
