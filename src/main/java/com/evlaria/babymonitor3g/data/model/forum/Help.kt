/*
 * Pairs a display name with a URL, and either one may be null.
 */
package com.evlaria.babymonitor3g.data.model.forum

data class Help(
	var name: String? = null,
	var url: String? = null,
)
