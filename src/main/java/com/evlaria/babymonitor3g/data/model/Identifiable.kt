package com.evlaria.babymonitor3g.data.model

/**
 * Implemented by models whose string id can be read and reassigned.
 */
interface Identifiable {

    var id: String?
}
