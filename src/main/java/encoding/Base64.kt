package encoding

private val standardAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toUtf8Bytes()
private val urlSafeAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toUtf8Bytes()

/**
 * Encodes this byte array as Base64, using [map] as the alphabet.
 */
fun ByteArray.encode(map: ByteArray = standardAlphabet): String {
    // Four output chars per started group of three bytes: 5 bytes give (5 + 2) / 3 * 4 = 8.
    val encoded = ByteArray((size + 2) / 3 * 4)
    // Largest multiple of 3 not above size; 5 bytes give 3, leaving 2 for the padded tail.
    val allThree = size - size % 3

    var inIndex = 0
    var outIndex = 0
    while (inIndex < allThree) {
        val byte0 = this[inIndex++].toInt()
        val byte1 = this[inIndex++].toInt()
        val byte2 = this[inIndex++].toInt()
        // Infix and/shr apply left to right, so this is (byte0 and 0xff) shr 2; the mask drops
        // sign bits from toInt.
        encoded[outIndex++] = map[byte0 and 0xff shr 2] // 6 high bits of 1st byte.
        // 2 low bits of 1st byte, 4 high bits of 2nd byte,
        encoded[outIndex++] = map[(byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4)]
        // 4 low bits of 2nd byte, 2 high bits of 3rd byte,
        encoded[outIndex++] = map[(byte1 and 0x0f shl 2) or (byte2 and 0xff shr 6)]
        // 6 low bits of 3rd byte.
        encoded[outIndex++] = map[byte2 and 0x3f]
    }
    val remaining = size - allThree
    if (remaining == 1) {
        val byte0 = this[inIndex].toInt()
        // 6 high bits of 1st byte.
        // 2 low bits of 1st byte, then two padding characters.
        encoded[outIndex++] = map[byte0 and 0xff shr 2]
        // One leftover byte yields two characters and two '=' pads.
        encoded[outIndex++] = map[(byte0 and 0x03 shl 4)]
        encoded[outIndex++] = '='.toByte()
        encoded[outIndex] = '='.toByte()
    } else if (remaining == 2) {
        val byte0 = this[inIndex].toInt()
        val byte1 = this[inIndex + 1].toInt()
        // 6 high bits of 1st byte.
        // 2 low bits of 1st byte, 4 high bits of 2nd byte.
        encoded[outIndex++] = map[byte0 and 0xff shr 2]
        encoded[outIndex++] = map[(byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4)]
        encoded[outIndex++] = map[byte1 and 0x0f shl 2] // 4 low bits of 2nd byte,
        encoded[outIndex] = '='.toByte()                // then padding.
    }
    // Alphabet and padding are ASCII, so decoding as UTF-8 keeps every byte.
    return encoded.toUtf8String()
}
