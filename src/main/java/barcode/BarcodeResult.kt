package barcode

/**
 * A barcode read from a camera frame; its payload holds the text the code carries.
 */
class BarcodeResult(private val text: String?) {

    fun payload(): Payload? = text?.let { Payload(it) }

    class Payload(private val text: String) {
        fun text(): String = text
    }
}
