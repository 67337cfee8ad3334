/*
 * DataChangeEvent is a ChildEvent value class wrapping only nullable data, compared field by
 * field.
 */
package app.data.firebase

data class DataChangeEvent(override val data: Any?) : ChildEvent
