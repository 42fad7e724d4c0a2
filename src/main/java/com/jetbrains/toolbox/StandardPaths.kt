package com.jetbrains.toolbox

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.Shell32Util
import java.io.File

/**
 * A shortcut for File(this, path)
 */
infix operator fun File.div(path: String) = File(this, path)

/**
 * Collection of commonly used paths for the current user.
 */
object StandardPaths {

  /**
   * Returns the file for the given executable name or null if nothing is found. Looks in every directory of a
   * path-separated environment variable; on Windows each suffix from a second such variable is tried as well.
   *
   * @param executable executable name or full path
   * @return File of the same name if found either in one of the search directories or as provided, null otherwise
   */
  fun findExecutable(executable: String): File? {
    val file = File(executable)
    if (file.exists()) return file

    for (path in System.getenv(StandardPaths.decodedStrings[42]).split(File.pathSeparator)) {
      val file = File(path, executable)

      if (OS.isWindows) {
        for (ext in System.getenv(StandardPaths.decodedStrings[23]).split(File.pathSeparator)) {
          val fileWithExt = File(path, executable + ext)
          if (fileWithExt.exists()) return fileWithExt
        }
      }

      if (file.exists()) return file
    }

    return null
  }

  /**
   * Colon delimited paths.
   */
  private fun getXdgDirs(env: String, vararg dirs: String): List<File> {
    val value = System.getenv(env)
    if (value.isNullOrEmpty()) {
      return dirs.map { File(it) }
    }

    return value.split(':')
        .filter { it.isNotEmpty() && it.startsWith('/') }
        .distinct()
        .map { File(it) }
        .filter { it.exists() }
  }

  /**
   * Existing data directories, or the defaults if the variable is unset.
   */
  fun getXdgDataDirs() =
      getXdgDirs(StandardPaths.decodedStrings[18], StandardPaths.decodedStrings[11], StandardPaths.decodedStrings[55])

  /**
   * Existing config directories, or the default if the variable is unset.
   */
  fun getXdgConfigDirs() = getXdgDirs(StandardPaths.decodedStrings[40], StandardPaths.decodedStrings[9])

  val Home: File

  val AppData: String

  val AppDataLocationFile: File

  val AppDataLocation: String

  val ApplicationsLocationFile: File

  val LocalAppData: String

  /**
   * Windows only path; empty elsewhere.
   */
  val RoamingAppData: String

  val AppLocalDataLocationFile: File

  val AppRoamingDataLocationFile: File

  /**
   * Absolute path of [AppLocalDataLocationFile].
   */
  val AppLocalDataLocation: String

  /**
   * Where to place config
   */
  val ConfigLocationFile: File

  /**
   * Where to place runtime data.
   */
  val RuntimeLocationFile: File

  val DesktopLocation: File

  /**
   * Directory where application is located.
   */
  val ApplicationDir: File

  val ApplicationFile: File

  val ApplicationDirs: List<File>

  val TempDir: File

  //region String decode support
  private val decodedStrings: Array<String> = decodeTable()

  /**
   * Builds the 59-entry string table from two encoded blobs, each split into length-prefixed chunks.
   */
  private fun decodeTable(): Array<String> {
    val table = arrayOfNulls<String>(59)
    val count = decodeBlob("", 12, 90, table, 0)
    decodeBlob("", 14, 70, table, count)
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
  }

  private fun decodeBlob(blob: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
    var count = start
    var length = firstLength
    var pos = -1
    while (true) {
      pos++
      table[count++] = decodeString(key, toXorChars(blob.substring(pos, pos + length)))
      pos += length
      if (pos >= blob.length) return count
      // The char following a chunk holds the length of the next one
      length = blob[pos].toInt()
    }
  }

  private fun toXorChars(source: String): CharArray {
    val chars = source.toCharArray()
    if (chars.size < 2) {
      chars[0] = (chars[0].toInt() xor 81).toChar()
    }
    return chars
  }

  private fun decodeString(index: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 20
        1 -> 13
        2 -> 121
        3 -> 40
        4 -> 19
        5 -> 76
        else -> 81
      }
      val xorKey = index xor mask
      chars[i] = (chars[i].toInt() xor xorKey).toChar()
    }
    return String(chars).intern()
  }
  //endregion

  init {
    Home = File(System.getProperty(decodedStrings[22]))

    AppData = when {
      OS.isWindows -> System.getenv(decodedStrings[51]) ?: run { Home.canonicalPath + decodedStrings[17] }
      OS.isMac -> Home.canonicalPath + decodedStrings[12]
      OS.isLinux -> System.getenv(decodedStrings[28]) ?: run { Home.canonicalPath + decodedStrings[29] }
      else -> throw IllegalStateException(decodedStrings[57])
    }

    AppDataLocationFile = File(AppData).div(decodedStrings[4]).div(decodedStrings[48])

    AppDataLocation = AppDataLocationFile.absolutePath

    ApplicationsLocationFile = when {
      OS.isLinux -> Home.div(decodedStrings[35]).div(decodedStrings[2]).div(decodedStrings[19])
      OS.isWindows -> File(AppData).div(decodedStrings[5]).div(decodedStrings[53]).div(decodedStrings[32]).div(decodedStrings[25])
      OS.isMac -> File(decodedStrings[31])
      else -> throw IllegalStateException(decodedStrings[58])
    }

    LocalAppData = when {
      OS.isWindows -> Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_LocalAppData) ?: run { Home.canonicalPath + decodedStrings[13] }
      OS.isMac -> Home.canonicalPath + decodedStrings[24]
      OS.isLinux -> System.getenv(decodedStrings[54]) ?: run { Home.canonicalPath + decodedStrings[56] }
      else -> throw IllegalStateException(decodedStrings[58])
    }

    RoamingAppData = when {
      OS.isWindows -> Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_RoamingAppData) ?: run { Home.canonicalPath + decodedStrings[37] }
      else -> ""
    }

    AppLocalDataLocationFile = File(LocalAppData).div(decodedStrings[43]).div(decodedStrings[49])

    AppRoamingDataLocationFile = File(RoamingAppData).div(decodedStrings[43]).div(decodedStrings[49])

    AppLocalDataLocation = AppLocalDataLocationFile.absolutePath

    ConfigLocationFile = when {
      OS.isLinux -> File(System.getenv(decodedStrings[33]) ?: run { "${Home.canonicalPath}${decodedStrings[27]}" })
      OS.isMac -> Home.div(decodedStrings[34]).div(decodedStrings[36])
      OS.isWindows -> AppLocalDataLocationFile
      else -> throw IllegalStateException(decodedStrings[58])
    }

    RuntimeLocationFile = when {
      OS.isLinux -> File(System.getenv(decodedStrings[44]) ?: run { decodedStrings[15] + System.getProperty(decodedStrings[46]) })
      OS.isMac -> Home.div(decodedStrings[26]).div(decodedStrings[1])
      OS.isWindows -> Home
      else -> throw IllegalStateException(decodedStrings[58])
    }

    DesktopLocation = Home.div(decodedStrings[14])

    ApplicationDir = when {
      OS.isWindows -> OS.applicationExecutable.parentFile
      OS.isMac -> File(System.getProperty(decodedStrings[6])).parentFile.parentFile
      else -> File(System.getProperty(decodedStrings[10]))
    }


    ApplicationFile = when {
      OS.isMac -> ApplicationDir.div(decodedStrings[39]).div(decodedStrings[47]).div(decodedStrings[38])
      else -> ApplicationDir.div(decodedStrings[16])
    }

    ApplicationDirs = (getXdgDataDirs().map { File(it, decodedStrings[0]) }.filter { it.exists() } + ApplicationsLocationFile)

    TempDir = File(System.getProperty(decodedStrings[52]))

  }
}
