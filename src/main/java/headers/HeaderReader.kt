/*
 * Reads lines one at a time from source and passes each to a t_2.a_2 builder until an empty line
 * ends the block, while every read shares one shrinking byte budget.
 */
package headers

import U7.f_2
import H7.t_2
import java.io.EOFException

class HeaderReader(private val source: f_2) {

    private var byteCount = HEADER_LIMIT.toLong()

    /** Reads header lines up to the first empty one. */
    @Throws(EOFException::class)
    fun readHeaders(): t_2 {
        val result = t_2.a_2()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            result.b(line)
        }
        return result.d()
    }

    @Throws(EOFException::class)
    fun readLine(): String {
        val line = source.H(byteCount)
        // Each line's length comes off the budget, starting from 256 * 1024 = 262144, so later
        // calls hand H a smaller limit.
        byteCount -= line.length.toLong()
        return line
    }

    companion object {
        const val HEADER_LIMIT = 256 * 1024
    }
}
