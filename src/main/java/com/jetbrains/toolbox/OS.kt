/*
 * Detects the host platform and exposes its kernel name, type, CPU architecture, desktop session,
 * charset, kernel and glibc versions and executable path. Text constants are rebuilt by XOR
 * decoding of length-prefixed chunks into decodedStrings when the object initializes, and the
 * platform strings are read from that list by index. cpuArch, isMacArm and systemCharset are
 * computed once on first read, while the getters recompute on every read. systemCharset reads
 * selfSettings when first evaluated, so assigning selfSettings before that read changes how
 * rejected charset names are handled.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.Version
import com.jetbrains.toolbox.interop.LibC
import com.jetbrains.toolbox.interop.NativeInteropMacOs
import com.jetbrains.toolbox.interop.Win32Nls
import com.sun.jna.Platform
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.File
import java.nio.charset.Charset
import kotlin.text.Charsets
import org.tinylog.kotlin.Logger

object OS {
    @JvmStatic
    var selfSettings: Array<SelfSettings>? = null

    /**
     * Both calls append to the same list in order, so the second call's strings take the indexes
     * after the first call's; they share keys and mask but use different seeds.
     */
    private val decodedStrings: Array<String> = ArrayList<String>(18).also {
        val keys = intArrayOf(37, 61, 82, 34, 86, 83, 112)
        decodeChunks(it, "", 7, 77, 0x70, keys)
        decodeChunks(it, "", 16, 108, 0x70, keys)
    }.toTypedArray()

    @JvmField
    val MAC_OS: String = decodedStrings[6]

    @JvmField
    val WINDOWS: String = decodedStrings[11]

    @JvmField
    val LINUX: String = decodedStrings[1]

    /**
     * An unsupported platform makes object initialization fail here, whereas type falls back to an
     * entry of its own.
     */
    val kernelName: String = when {
        Platform.isLinux() -> decodedStrings[2]
        Platform.isMac() -> decodedStrings[5]
        Platform.isWindows() -> decodedStrings[0]
        else -> error(decodedStrings[3])
    }
    val type: String = when {
        Platform.isLinux() -> decodedStrings[12]
        Platform.isMac() -> decodedStrings[6]
        Platform.isWindows() -> decodedStrings[7]
        else -> decodedStrings[9]
    }
    val PID: Long = ProcessHandle.current().pid()

    val cpuArch: String by lazy {
        val archNames = ArrayList<String>(2).also {
            decodeChunks(it, "", 3, 3, 0x4d, intArrayOf(10, 126, 89, 47, 102, 79, 77))
        }
        when {
            // A Mac process that reports translation gets the same name as a native ARM64 process.
            isArm64 || (isMac && NativeInteropMacOs.processIsTranslated()) ->
                archNames[1]
            else -> archNames[0]
        }
    }

    val isMac: Boolean = Platform.isMac()
    /**
     * Reading this forces cpuArch and compares it with a separately decoded name.
     */
    val isMacArm: Boolean by lazy {
        val armName = decodeString(23, intArrayOf(45, 89, 6, 90, 76, 21, 72), "", 0x48)
        isMac && cpuArch == armName
    }
    val isLinux: Boolean = Platform.isLinux()
    val isWindows: Boolean = Platform.isWindows()
    /**
     * Declared after cpuArch, which works because cpuArch is lazy and reads this only after
     * initialization.
     */
    @JvmField
    internal val isArm64: Boolean = Platform.isARM() && Platform.is64Bit()
    /**
     * Unset variables become empty strings, so later checks need no null handling.
     */
    private val xdgCurrentDesktop0: String = System.getenv(decodedStrings[15]).orEmpty()
    private val xdgSessionDesktop: String = System.getenv(decodedStrings[17]).orEmpty()
    private val xdgSessionType: String = System.getenv(decodedStrings[16]).orEmpty()

    val isLinuxWayland: Boolean = xdgSessionType.contains(decodedStrings[4])

    val systemCharset: Charset by lazy {
        val charsetTexts = ArrayList<String>(9).also {
            val keys = intArrayOf(63, 69, 106, 69, 69, 71, 14)
            decodeChunks(it, "", 8, 7, 0xe, keys)
            decodeChunks(it, "", 5, 80, 0xe, keys)
        }
        val settings = selfSettings
        if (isWindows) {
            val codepage: Int = Win32Nls.INSTANCE.GetACP()
            // Code page 65001 is UTF-8, so no name lookup is needed.
            if (codepage == 65001) return@lazy Charsets.UTF_8
            val prefixes = arrayOf(charsetTexts[8], charsetTexts[5], charsetTexts[0], charsetTexts[6], charsetTexts[7])
            // Each prefix is joined with the code page, for example a prefix followed by 1252, and
            // the first name the JVM accepts is returned. A rejected name moves on to the next
            // prefix only while settings is null; otherwise the loop stops and the default charset
            // is used.
            for (prefix in prefixes) {
                try {
                    val charset = Charset.forName("$prefix$codepage")
                    Logger.info(charsetTexts[2] + charset + charsetTexts[1] + codepage)
                    return@lazy charset
                } catch (ignore: Throwable) {
                    // the next name is only tried while selfSettings is unset
                    if (settings == null) continue
                }
                break
            }
        }
        // Reached off Windows, or when no prefixed name was accepted.
        Charset.defaultCharset()
    }
    val kernelVersion: Version get() = Version(fullKernelVersion)

    val fullKernelVersion
        get() = System.getProperty(decodedStrings[10])

    val nameAndVersion: String get() {
       val nameAndAdditionalVersion = "$kernelName $fullKernelVersion"
        // For a known distro the result is the distro name and version, a separator text, then
        // kernel name and version closed by a parenthesis.
        return if (isLinux && linuxOsReleaseInfo != LinuxDistro.Unknown)
            "${linuxOsReleaseInfo.name} ${linuxOsReleaseInfo.version}${decodedStrings[14]}${nameAndAdditionalVersion})" else nameAndAdditionalVersion
    }

    val xdgCurrentDesktop: String
        get() = xdgCurrentDesktop0

    val glibcVersion: Version get() {
        return if (isLinux) {
            try {
                // Any failure, such as the native call being unavailable, is logged and yields
                // Version.ZERO, the same value as off Linux.
                Version(LibC.INSTANCE.gnu_get_libc_version())
            } catch (e: Throwable) {
                Logger.error(e, decodedStrings[13])
                Version.ZERO
            }
        } else Version.ZERO
    }

    val applicationExecutable: File
        get() {
            return if (isWindows) {
                val pid = Kernel32.INSTANCE.GetCurrentProcessId()
                val hProcess = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_QUERY_INFORMATION, false, pid)
                val lpExeName = CharArray(WinDef.MAX_PATH)
                // Passes the buffer capacity in and receives the written length, which cuts the
                // string below.
                val lpdwSize = IntByReference(lpExeName.size)

                Kernel32.INSTANCE.QueryFullProcessImageName(hProcess, 0, lpExeName, lpdwSize)
                Kernel32.INSTANCE.CloseHandle(hProcess)

                File(String(lpExeName, 0, lpdwSize.value))
            } else {
                StandardPaths.ApplicationFile
            }
        }

    /**
     * Decodes a blob of chunks, each preceded by a char holding its length,
     * the first chunk's length being given, and appends the results to [target].
     */
    private fun decodeChunks(target: MutableList<String>, blob: String, firstLength: Int, seed: Int, mask: Int, keys: IntArray) {
        // Index starts at -1 so each pass skips one length char first. With firstLength 3, the
        // first chunk is chars 0 to 2, blob[3] holds the next length, say 2, and the next chunk is
        // chars 4 to 5.
        var length = firstLength
        var index = -1
        while (true) {
            index++
            target.add(decodeString(seed, keys, blob.substring(index, index + length), mask))
            index += length
            if (index >= blob.length) break
            length = blob[index].code
        }
    }

    /** XORs every char with the seed and a key cycling over seven values. */
    private fun decodeString(seed: Int, keys: IntArray, text: String, mask: Int): String {
        val chars = text.toCharArray()
        // Single-char strings get an extra XOR with mask before the keyed pass.
        if (chars.size < 2) chars[0] = (chars[0].code xor mask).toChar()
        for (index in chars.indices) {
            // Key index wraps every seven chars, so char 8 uses keys[1]; the result is interned.
            chars[index] = (chars[index].code xor (seed xor keys[index % 7])).toChar()
        }
        return String(chars).intern()
    }
}
