/*
 * Holds the query parameters for reading forum data: a parent path, an optional topic id and an
 * optional result limit.
 */
package com.evlaria.babymonitor3g.data.model.forum

data class FireSpec(
	val parentId: String = "ROOT/",
	val topicId: String? = null,
	val limitTo: Int? = null
) {

	companion object {
		fun getRoot() = FireSpec(parentId = "ROOT/")
	}
}
