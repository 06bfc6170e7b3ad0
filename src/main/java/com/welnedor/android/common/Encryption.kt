/*
 * Hashes strings and byte arrays with MD5 or SHA-256 through MessageDigest and formats digests as
 * lowercase hex. Strings are UTF-8 encoded first, giving 32 hex characters for MD5 and 64 for
 * SHA-256.
 */
package com.welnedor.android.common

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun ByteArray.hex(): String {
    // %02x on a Byte prints its unsigned value, so -1 becomes "ff".
    return joinToString(separator = "") { String.format("%02x", it) }
}

fun String.md5(): String {
    return encodeToByteArray().md5().hex()
}

fun ByteArray.md5(): ByteArray {
    val digest = MessageDigest.getInstance("MD5")
    return digest.digest(this)
}

@Throws(NoSuchAlgorithmException::class)
fun String.sha256(): String {
    return encodeToByteArray().sha256().hex()
}

@Throws(NoSuchAlgorithmException::class)
fun ByteArray.sha256(): ByteArray {
    val digest = MessageDigest.getInstance("SHA-256")
    return digest.digest(this)
}
