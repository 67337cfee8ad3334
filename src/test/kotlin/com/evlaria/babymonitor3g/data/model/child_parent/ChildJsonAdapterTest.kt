/*
 * Checks the Moshi adapter for Child in both directions against the map form of a stored record.
 * Written records use short key names and drop the id. Reading fills absent keys with defaults,
 * and a null name fails. Each test builds the adapter from the shared MoshiHolder instance and
 * runs under Robolectric.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import app.util.MoshiHolder
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A child record as SleepRepository writes it to the database and reads it back. */
@RunWith(RobolectricTestRunner::class)
class ChildJsonAdapterTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own adapter and no state
     * carries over.
     */
    private val adapter = ChildJsonAdapter(MoshiHolder.moshi)

    @Test
    fun writesShortNamesWithoutTheIdAndReadsTheRecordBack() {
        val child = Child(
            id = "c1", childName = "Anna", status = Child.Status.ONLINE, deviceId = "d1",
            deviceName = "Pixel", currentSleepId = "s1", useFrontCamera = false, useFlashLight = true,
            imageUri = "img", noiseLevel = 3, appInBackground = false, apiVersion = 2, lost = 5L
        )

        // toJsonValue returns the JSON tree as plain values, so the object comes back as a map
        // keyed by stored names; the cast lets the test read its keys.
        @Suppress("UNCHECKED_CAST")
        val stored = adapter.toJsonValue(child) as Map<String, Any?>

        // There are twelve keys for thirteen constructor values because id has no stored key. The
        // last line checks this again by comparing against a copy with id set to null.
        assertEquals(
            setOf("name", "status", "d", "m", "sleep", "c", "f", "i", "n", "back", "api", "lost"),
            stored.keys
        )
        assertEquals("Anna", stored["name"])
        // The status enum is stored as the name of its constant.
        assertEquals("ONLINE", stored["status"])
        assertEquals(child.copy(id = null), adapter.fromJsonValue(stored))
    }

    @Test
    fun keysMissingFromTheRecordTakeTheDefaults() {
        // The api value is given as a Long here, and the adapter must still yield the Int 2.
        val child = adapter.fromJsonValue(mapOf("name" to "Anna", "status" to "OFFLINE", "api" to 2L))!!

        assertEquals("Anna", child.childName)
        assertEquals(2, child.apiVersion)
        // useFrontCamera is absent from the map, so this true is its default.
        assertEquals(true, child.useFrontCamera)
        assertNull(child.id)
        assertNull(child.lost)
        // Status OFFLINE makes isOnline false.
        assertFalse(child.isOnline())
    }

    @Test(expected = JsonDataException::class)
    fun aNullNameIsRejected() {
        adapter.fromJsonValue(mapOf("name" to null, "status" to "ONLINE"))
    }
}
