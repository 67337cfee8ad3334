package app.alerts

/**
 * NEVER drops the event, IN_BACKGROUND hands it to the broadcaster, and ALWAYS posts the
 * notification directly. (SleepEventDispatcher's; top-level so the settings store can name it.)
 */
enum class NotificationMode {
    NEVER,
    IN_BACKGROUND,
    ALWAYS
}
