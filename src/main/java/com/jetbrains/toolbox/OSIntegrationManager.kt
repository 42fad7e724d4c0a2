package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.IntelliJConfiguration
import java.io.File

interface OSIntegrationManager {

  /**
   * Opens the given URL in the default web browser.
   * @param url The URL to open, for example "https://www.google.com"
   */
  fun openUrl(url: String)

  /**
   * Opens the application log file in the platform’s default text editor.
   */
  fun openLogFile()

  /**
   * Opens the current log files for tool installation and overall Toolbox logs.
   *
   * @return true if files were found and opened successfully, false otherwise
   */
  fun locateToolLogFile(logsDirectoryPath: File, logFileName: String): Boolean

  /**
   * Opens the given path in the platform’s default file manager.
   * @param path The path to open.
   */
  fun openPath(path: String)

  /**
   * Opens the folder containing the events log file in the platform’s default file manager.
   * @param eventLogPath The path to the events log file.
   */
  fun openEventLog(eventLogPath: String)

  /**
   * Opens the given file in the OS default text editor.
   * @param filename The file to edit.
   */
  fun editFile(filename: String)

  /**
   * A user-friendly platform-specific name for a GUI file manager.
   */
  fun getFileManagerName(): String

  /**
   * Reads clipboard content as plain text
   * @return clipboard text
   */
  fun getFromClipboard(): String

  /**
   * Put values into clipboard
   * @param text text to put into clipboard
   */
  fun setToClipboard(text: String)

  /**
   * Opens OS’s network settings in the platform’s default network settings panel
   */
  fun openSystemProxySettings()

  /**
   * Returns the full paths to old Toolbox-managed IntelliJ runtime configuration files.
   */
  fun getOldConfigPaths(config: IntelliJConfiguration): List<String>
}
