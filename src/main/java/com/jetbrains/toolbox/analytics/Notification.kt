/*
 * Names the notifications that analytics can report, from uninstall confirmation through to update
 * errors.
 */
package com.jetbrains.toolbox.analytics

enum class Notification {
    ConfirmUninstall,
    UninstallFeedback,
    CloseIDEs,
    EditProxySettings,
    UntrustedCertificate,
    IncompatibleUpdate,
    UpdateError
}
