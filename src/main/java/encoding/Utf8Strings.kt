package encoding

/**
 * Returns the UTF-8 bytes of this string.
 */
fun String.toUtf8Bytes(): ByteArray = toByteArray(Charsets.UTF_8)

/**
 * Decodes this byte array as a UTF-8 string.
 */
fun ByteArray.toUtf8String(): String {
    // Malformed input decodes to replacement characters rather than throwing.
    return String(this, Charsets.UTF_8)
}
