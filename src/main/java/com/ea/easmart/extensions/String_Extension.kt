/*
 * String helpers for validation, colour and time conversion, parsing "EASmart_<type>_<key>"
 * network names, random nonces, SHA-256 hex, JWT subjects and dotted version comparison.
 * isEASmartDevice gates deviceKeyFromSSID, and checkIsTheSameEASmartDevice compares the result
 * with the current SSID.
 */
package com.ea.easmart.extensions

import android.content.Context
import android.graphics.Color
import android.util.Patterns
import com.auth0.jwt.JWT
import com.auth0.jwt.exceptions.JWTDecodeException
import com.ea.easmart.managers.WiFiManager
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.math.roundToLong

val String.isValidEmail: Boolean
    get() = Patterns.EMAIL_ADDRESS.matcher(this).matches()

val String.isValidPhoneNumber: Boolean
    get() = Patterns.PHONE.matcher(this).matches()

fun String.removeAlpha(): String {
    // Eight hex digits keep their last six, six are kept as they are, and any other length falls
    // back to "FFFFFF".
    return if (this.length == 8) this.substring(2) else if (this.length == 6) this else "FFFFFF" // if first byte is alpha, then throw away the first byte
}

fun String.toIntColor(): Int {
    // "RRGGBB" becomes an opaque colour (alpha FF). Throws NumberFormatException on non-hex input;
    // "FFFFFFFF" overflows Int and throws as well.
    return Integer.parseInt(this, 16) or 0xFF000000.toInt()
}

fun String.millisecondToSecond(): String {
    // Divides as a Double, so "1500" gives "1.5" and "1000" gives "1.0"; text that does not parse
    // gives "0".
    return this.toDoubleOrNull()?.let { (it / 1000).toString() } ?: "0"
}

fun String.secondToMillisecond(): String {
    // Whole milliseconds: "5" gives "5000" and "0.5" gives "500".
    return this.toDoubleOrNull()?.let { (it * 1000).roundToLong().toString() } ?: "0"
}

fun String.deviceKeyFromSSID(): String? {
    // Only names with exactly three underscore-separated parts that contain "EASmart_" get this
    // far, so index 2 is the key: "EASmart_X_K" gives "K".
    return if (this.isEASmartDevice) this.split("_")[2] else null
}

val String.isEASmartDevice: Boolean
    get() = this.contains("EASmart_") && this.split("_").size == 3

fun String.checkIsTheSameEASmartDevice(context: Context): Boolean {
    // False when the current SSID is missing or is not a device name, because the key is then
    // null.
    return this == WiFiManager.shared.wiFiSSID(context)?.deviceKeyFromSSID()
}

val String.hexColor: Int
    get() = Color.parseColor("#FF" + this.removeAlpha())

fun String.containsArrayOf(keywords: List<String>): Boolean {
    // The first substring match returns true; an empty keyword list gives false.
    keywords.forEach {
        if (this.contains(it))
            return true
    }
    return false
}

fun String.generateNonce(length: Int = 32): String {
    val secureRandom = SecureRandom()
    var charsetDecoder = StandardCharsets.US_ASCII.newDecoder()
    charsetDecoder.onUnmappableCharacter(CodingErrorAction.IGNORE)
    charsetDecoder.onMalformedInput(CodingErrorAction.IGNORE)
    val bytes = ByteArray(length)
    var byteBuffer = ByteBuffer.wrap(bytes)
    val charBuffer = CharBuffer.allocate(length)

    // US-ASCII decoding drops each random byte above 127, so one round may add fewer chars than
    // bytes. Refilling repeats until the buffer holds length chars.
    while (charBuffer.hasRemaining()) {
        secureRandom.nextBytes(bytes)
        byteBuffer.rewind()
        charsetDecoder.reset()
        charsetDecoder.decode(byteBuffer, charBuffer, false)
    }
    charBuffer.flip()
    return charBuffer.toString()
}

fun String.sha256(): String {
    return MessageDigest.getInstance("SHA-256")
        .digest(toByteArray())
        .fold(StringBuilder()) { sb, it -> sb.append("%02x".format(it)) }
        .toString()
}


fun String.extractSubFromToken(): String? {
    return try {
        val jwt = JWT.decode(this)
        // Reads the sub claim from the decoded payload; the result is null when the claim is
        // absent or decoding fails.
        jwt.subject
    } catch (e: JWTDecodeException) {
        e.printStackTrace()
        null
    }
}

fun String.isVersionGreaterThanOrEqual(targetVersion: String): Boolean {
    // Non-numeric segments are dropped, so "1.x.3" compares as "1.3".
    val versionSegments1 = this.split(".").mapNotNull { it.toIntOrNull() }
    val versionSegments2 = targetVersion.split(".").mapNotNull { it.toIntOrNull() }

    val maxLength = maxOf(versionSegments1.size, versionSegments2.size)

    for (i in 0 until maxLength) {
        val segment1 = if (i < versionSegments1.size) versionSegments1[i] else 0
        // Missing trailing segments count as 0, so "1.2" against "1.2.0" is equal and gives true,
        // while "1.10" against "1.9" is true at the second segment.
        val segment2 = if (i < versionSegments2.size) versionSegments2[i] else 0

        if (segment1 > segment2) {
            return true // version1 is greater than version2
        } else if (segment1 < segment2) {
            return false // version1 is less than version2
        }
    }

    // All segments are equal
    return true
}
