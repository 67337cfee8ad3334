package app.data.errors

/**
 * The NOT_FOUND reasons a callable function gives; the message text is the constant's name.
 */
enum class PromoErrorCode {
    PROMO_NOT_EXISTS, PROMO_DISABLED, CHILD_NOT_EXISTS, SHARED_NOT_EXISTS, WRONG_PAIRING_CODE;

    companion object {
        fun fromMessage(message: String?): PromoErrorCode? = values().find { it.name == message }
    }
}
