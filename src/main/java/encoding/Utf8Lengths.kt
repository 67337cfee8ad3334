/*
 * Counts the UTF-8 bytes in a range of UTF-16 chars by classifying each char: 1 byte below 0x80, 2
 * below 0x800, 3 outside the surrogate block, 4 for a high-low surrogate pair consumed together,
 * and 1 for an unpaired surrogate.
 */
package encoding

/**
 * Returns the number of bytes in the UTF-8 encoding of `this` between `beginIndex`
 * and `endIndex`.
 */
fun String.utf8Length(beginIndex: Int = 0, endIndex: Int = length): Long {
    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
    require(endIndex <= length) { "endIndex > string.length: $endIndex > $length" }

    var i = beginIndex
    var count = 0L
    while (i < endIndex) {
        var ch = this[i]

        if (ch.code < 0x80) {
            count++

        } else if (ch.code < 0x800) {
            count += 2L

        } else if (ch.code < 0xd800 || ch.code > 0xdfff) {
            count += 3L

        } else {
            // At the end of the range low is 0, so a trailing high surrogate counts as 1 byte.
            val low = (if (i + 1 < endIndex) this[i + 1].code else 0)
            if (ch.code > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                count++
                i++
                continue
            }

            count += 4
            i += 2
            continue
        }
        i++
    }
    return count
}
