package com.jetbrains.toolbox

private val strings = initStrings()

@JvmField
val APP_NAME: String = strings[3]

/**
 * Masking with 0xff turns negative bytes into 0..255 before hex conversion, so -1 becomes ff; a
 * null array yields an empty string.
 */
fun ByteArray?.toHex() = this?.joinToString("", transform = { b ->
    val s = Integer.toHexString(b.toInt() and 0xff)
    if (s.length == 2) s else "" + s
}) ?: ""

fun humanFileSize(bytes: Long, precision: Int = 0) = humanMemorySize(bytes.toDouble(), precision)

/**
 * Divides by 1024 once per unit in the four-entry list and returns as soon as the value is below
 * 1024; e.g. 1536.0 passes the first unit and is printed as 1.5 with the second suffix. The
 * pattern is a table entry followed by precision and "f".
 */
fun humanMemorySize(volume: Double, precision: Int = 0, withSpace: Boolean = true): String {
    var volume = volume
    (
            if (withSpace) listOf(strings[8], strings[2], strings[7], strings[6])
            else listOf("", "", "", "")
            )
        .forEach {
            if (volume < 1024)
                return String.format(strings[1] + precision + "f", volume) + it
            volume /= 1024
        }
    // Reached only when the value is still 1024 or more after four divisions.
    return String.format(strings[4] + precision + "f", volume) + if (withSpace) strings[9] else ""
}

/**
 * Only a one-char string is changed, by xoring it with 'X'; longer strings come back as unchanged
 * char arrays.
 */
private fun xorChars(s: String) = s.toCharArray()
    .also {
        if (it.size < 2) {
            it[0] = (it[0].code xor 'X'.code).toChar()
        }
    }

/**
 * Each char is xored with i combined with a mask picked by position modulo 7, so the masks repeat
 * every seven chars; interning lets equal results share one instance.
 */
private fun decodeString(i: Int, cs: CharArray): String {
    val N = cs.size
    for (j in 0 until N) {
        val mask = when (j % 7) {
            0 -> '='
            1 -> '4'
            2 -> '!'
            3 -> '1'
            4 -> 'V'
            5 -> '.'
            else -> 'X'
        }
        cs[j] = (cs[j].code xor (i xor mask.code)).toChar()
    }
    return String(cs).intern()
}

// Each block holds length-prefixed chunks; the first chunk's length is fixed,
// every following chunk is preceded by a char holding its length.
private fun initStrings(): Array<String> {
    // Two blocks are decoded in turn into one ten-slot array, with index carrying over between
    // them; each block has its own base and first chunk length.
    var s = ""
    var index = 0
    val res = Array(10) { "" }
    var i = 0
    var base = 18
    var c = 38
    var len = s.length

    while (true) {
        res[index++] = decodeString(base, xorChars(s.substring(i, i + c)))
        i += c
        if (i >= len) break
        // The char after a chunk gives the next chunk's length.
        c = s[i].code
        i++
    }

    s = ""
    i = 0
    base = 51
    c = 6
    len = s.length

    while (true) {
        res[index++] = decodeString(base, xorChars(s.substring(i, i + c)))
        i += c
        if (i >= len) break
        c = s[i].code
        i++
    }
    return res
}
