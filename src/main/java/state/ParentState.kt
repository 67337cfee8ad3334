package state

/**
 * What the parent screen shows over the video. Also imported as views.ParentState and
 * R5.ParentState.
 */
enum class ParentState {
    NORMAL,
    CLEAR,
    EVENTS,
    WAITING,
    SUBSCRIPTION,
    TRY_DIALOG,
    SECOND_SUBSCRIPTION_DIALOG,
    SETTINGS;

    /**
     * Picture-in-picture is offered only while the video itself is on screen.
     */
    fun isAvailablePip() = this == NORMAL || this == CLEAR || this == WAITING
}
