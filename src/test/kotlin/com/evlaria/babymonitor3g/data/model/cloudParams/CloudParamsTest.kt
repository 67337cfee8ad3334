/*
 * Checks the map that ApplyLinkParams becomes for a cloud function call. Also checks how
 * PairedResult is read from a result map, including the exact message thrown when a required key
 * is missing.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import app.util.MoshiHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parameters sent to the cloud functions and the results read from them. */
@RunWith(RobolectricTestRunner::class)
class CloudParamsTest {

    @Test
    fun applyLinkParamsUseTheFunctionsNamesAndLeaveOutUnknownIds() {
        // childId is null, so the expected map below has no childId key at all, rather than a key
        // with a null value.
        val params = ApplyLinkParams("link1", "phone", roomId = "room1", childId = null, childName = "Child")

        assertEquals(
            mapOf("sharedId" to "link1", "name" to "phone", "roomId" to "room1", "childName" to "Child"),
            params.toJson(MoshiHolder.moshi)
        )
    }

    @Test
    fun aPairingResultNeedsRoomAndName() {
        assertEquals(
            PairedResult("room1", "phone", null),
            PairedResult.fromJson(mapOf("roomId" to "room1", "name" to "phone"))
        )
        // Each map lacks one of the two required keys. Both must fail with the same message, which
        // embeds the map's text form and ends with a space.
        for (data in listOf(mapOf("roomId" to "room1"), mapOf("name" to "phone"))) {
            val error = runCatching { PairedResult.fromJson(data) }.exceptionOrNull()
            assertEquals("Cant deserialize data:$data ", error?.message)
        }
    }
}
