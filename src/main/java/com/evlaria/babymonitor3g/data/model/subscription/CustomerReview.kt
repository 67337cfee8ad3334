/*
 * Holds one customer review as name, text and integer rating; Serializable.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import java.io.Serializable

data class CustomerReview(
    val name: String,
    val review: String,
    val rating: Int
) : Serializable
