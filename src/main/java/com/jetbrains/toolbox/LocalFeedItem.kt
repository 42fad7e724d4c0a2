/*
 * Models an application on disk as a remote feed entry paired with its local channel, install
 * directory and application directory. Companion factories build items: JSON input is first
 * decoded into a RemoteFeedItem, and then every factory goes through one private wrap that settles
 * the path strings and the detected flag. Detected items use the install path as the application
 * path and may carry a Windows uninstaller, while local items take a separate application path and
 * never get one. Instance methods work out uninstall eligibility, validity and modified copies
 * from these fields.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.Jsonx
import java.io.File
import java.util.Comparator
import kotlinx.serialization.json.JsonObject

data class LocalFeedItem(
  override val feedItem: RemoteFeedItem,
  val channel: LocalChannel,
  val installDir: String,
  val applicationDirPath: String,
  val detected: Boolean = false,
  val uninstaller: String? = null,
  val runAsAdministrator: Boolean = false,
  val title: String = ""
) : LiteLocalFeedItem {

  companion object {
    fun detectedApplication(
      baseItem: JsonObject,
      installPath: String,
      channel: LocalChannel,
      windowsUninstallerFile: String?
    ): LocalFeedItem {

      return wrap(
        baseItem = baseItem,
        installPath = installPath,
        appPath = installPath,
        channel = channel,
        windowsUninstallerFile = windowsUninstallerFile,
        isDetected = true
      )
    }

    fun detectedApplication(
      baseItem: RemoteFeedItem,
      installPath: String,
      channel: LocalChannel,
      windowsUninstallerFile: String?,
      title: String = ""
    ): LocalFeedItem {

      return wrap(
        baseItem = baseItem,
        installPath = installPath,
        appPath = installPath,
        channel = channel,
        windowsUninstallerFile = windowsUninstallerFile,
        isDetected = true,
        title = title
      )
    }

    fun localApplication(
      baseItem: JsonObject,
      installPath: String,
      appPath: String,
      channel: LocalChannel
    ): LocalFeedItem {
      return wrap(
        baseItem = baseItem,
        installPath = installPath,
        appPath = appPath,
        channel = channel,
        windowsUninstallerFile = null,
        isDetected = false
      )
    }


    fun localApplication(
      baseItem: RemoteFeedItem,
      installPath: String,
      appPath: String,
      channel: LocalChannel
    ): LocalFeedItem {
      return wrap(
        baseItem = baseItem,
        installPath = installPath,
        appPath = appPath,
        channel = channel,
        windowsUninstallerFile = null,
        isDetected = false
      )
    }
    /**
     * Ordering is handed to RemoteFeedItem.compareByVersion on the wrapped feed items, so channel
     * and paths play no part in it.
     */
    val compareByVersion = Comparator<LocalFeedItem> { a, b ->
      RemoteFeedItem.compareByVersion.compare(
        a.feedItem,
        b.feedItem
      )
    }


    /**
     * The metadata file is always feedItem.json directly inside the given directory.
     */
    fun getFeedItemFile(installDir: String) = File(installDir, "feedItem.json")
    fun getFeedItemFile(installDir: File) = File(installDir, "feedItem.json")

    private fun wrap(
      baseItem: JsonObject,
      installPath: String,
      appPath: String,
      channel: LocalChannel,
      windowsUninstallerFile: String?,
      isDetected: Boolean
    ): LocalFeedItem {
      // Title is not passed here, so items built from JSON keep the empty default title.
      return wrap(
        baseItem = Jsonx.decodeFromJsonElement(RemoteFeedItem.serializer(), baseItem),
        installPath = installPath,
        appPath,
        channel = channel,
        windowsUninstallerFile = windowsUninstallerFile,
        isDetected = isDetected
      )
    }


    private fun wrap(
      baseItem: RemoteFeedItem,
      installPath: String,
      appPath: String,
      channel: LocalChannel,
      windowsUninstallerFile: String?,
      isDetected: Boolean,
      title: String = ""
    ): LocalFeedItem {
      val installDir: File = File(installPath)
      val appDir: File = File(appPath)

      // An existing directory gets the path string as normalized by File, such as a trailing
      // separator dropped. A missing one keeps the caller's string exactly as given.
      val safeInstallDir = if (installDir.exists()) installDir.path else installPath
      val safeAppDir = if (appDir.exists()) appDir.path else appPath

      // runAsAdministrator is not passed, so every factory-built item starts with false;
      // withRunAsAdministrator is the way to change it.
      return LocalFeedItem(
        feedItem = baseItem,
        channel = channel,
        installDir = safeInstallDir,
        applicationDirPath = safeAppDir,
        detected = isDetected,
        uninstaller = windowsUninstallerFile,
        title = title
      )
    }
  }

  override val applicationDir: File
    get() = File(applicationDirPath)

  val channelId: String get() = channel.channelId
  val applicationType: String
    get() = feedItem.applicationType

  val build: String
    get() = feedItem.build

  /**
   * When no directory is given, this falls back to the item's own installDir.
   */
  fun getFeedItemFile(installDir: String? = null): File {
    return getFeedItemFile(File(installDir ?: this.installDir))
  }


  fun isDetected(): Boolean {
    return detected
  }

  /**
   * Checks run in order. Installed items, meaning those not detected, always qualify. Detected
   * ones qualify on Windows only with an uninstaller and on macOS always. On Linux they qualify
   * only when both the install directory and its parent are writable.
   */
  fun canBeUninstalled(): Boolean {
    if (isInstalled()) {
      return true
    }
    if (OS.isWindows && uninstaller != null) {
      return true
    }
    if (OS.isMac) {
      return true
    }
    if (OS.isLinux) {
      val testDir = File(installDir)
      return testDir.canWrite() && testDir.parentFile.canWrite()
    }
    return false
  }


  /**
   * Installed is defined purely as the opposite of detected; the disk is not checked.
   */
  fun isInstalled(): Boolean {
    return !isDetected()
  }

  /**
   * Validity needs a non-empty channel id, a non-empty install directory and a feed item that
   * passes its own check; applicationDirPath is not examined.
   */
  val isValid: Boolean get() = channel.channelId != "" && installDir != "" && feedItem.isValid()

  fun toDebugString(): String {
    return "LocalFeedItem{channel=$channelId, feedItem=${feedItem.toDebugString()}}"
  }

  /**
   * Every field is copied, and only runAsAdministrator changes.
   */
  fun withRunAsAdministrator(runAsAdministrator: Boolean): LocalFeedItem {
    return LocalFeedItem(
      feedItem = feedItem,
      channel = channel,
      installDir = installDir,
      applicationDirPath = applicationDirPath,
      detected = detected,
      uninstaller = uninstaller,
      runAsAdministrator = runAsAdministrator,
      title = title
    )
  }

  /**
   * Raw path strings are compared, so two spellings of the same directory, such as with and
   * without a trailing separator, count as different.
   */
  fun isEqualByInstallDir(other: LocalFeedItem): Boolean {
    return installDir == other.installDir
  }

  override fun toString(): String {
    return "LocalFeedItem(${feedItem.applicationType} ${feedItem.build} $installDir"
  }
}
