package app.data.firebase

/**
 * One child event of a Firebase list; data is the snapshot or the value parsed from it.
 */
interface ChildEvent {
    val data: Any?
}
