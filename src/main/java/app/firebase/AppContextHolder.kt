package app.firebase

/**
 * The receiver of the app's Firebase accessors (what firebase-common-ktx calls Firebase). Callers
 * hand it over as itself, as instance or as appContext.
 */
object AppContextHolder {
    val instance: AppContextHolder get() = this
    val appContext: AppContextHolder get() = this
}
