/*
 * ChildEventRemoved is a ChildEvent value class holding only nullable data, with no
 * previousChildName field.
 */
package app.data.firebase

data class ChildEventRemoved(override val data: Any?) : ChildEvent
