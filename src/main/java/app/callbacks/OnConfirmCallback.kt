package app.callbacks

/**
 * Called once when an asynchronous step has finished.
 */
fun interface OnConfirmCallback {
    fun invoke()
}
