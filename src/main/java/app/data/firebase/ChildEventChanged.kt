/*
 * ChildEventChanged is a ChildEvent value class with nullable data and nullable previousChildName,
 * compared field by field.
 */
package app.data.firebase

data class ChildEventChanged(override val data: Any?, val previousChildName: String?) :
    ChildEvent
