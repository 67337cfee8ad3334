/*
 * Calls MainVM directly with the application and reads its event LiveData. Each value is taken
 * once through getContentIfNotHandled. observeRoleForState chooses between a start event and a
 * room-setup event based on the saved room id. handleParentError sends each error type to its own
 * event.
 */
package com.evlaria.babymonitor3g.ui.main

import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.exceptions.ParentsOverflowError
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The main screen's role buttons: a role starts only on a paired device, and the error a station
 * screen finishes with comes back as the message the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class MainVMTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aRoleStartsOnAPairedDeviceAndOtherwiseOffersPairing() {
        val vm = MainVM(app)
        // An empty room id counts as unpaired, so the child role offers room setup instead of
        // starting.
        vm.sharedPrefs.roomId.set("")
        vm.observeRoleForState(PresetRole.CHILD)
        assertEquals(true, vm.childRoomSetup.value?.getContentIfNotHandled())
        assertNull(vm.childStart.value)

        vm.sharedPrefs.roomId.set("room1")
        vm.observeRoleForState(PresetRole.PARENT)
        // The parent start event carries Unit.
        assertEquals(Unit, vm.parentStart.value?.getContentIfNotHandled())
        assertNull(vm.parentRoomSetup.value)
    }

    @Test
    fun aStationsErrorBecomesTheMessageForIt() {
        val vm = MainVM(app)
        vm.handleParentError(ParentsOverflowError(listOf("A1", "B2")))
        // The overflow error's list comes through unchanged.
        assertEquals(listOf("A1", "B2"), vm.parentsOverflow.value?.getContentIfNotHandled())

        vm.handleParentError(LocError.BillingServiceError())
        assertEquals(Unit, vm.billingError.value?.getContentIfNotHandled())

        val error = LocError.ChildNotExist()
        vm.handleParentError(error)
        // An error with no event of its own goes to errorEvent as the same instance.
        assertSame(error, vm.errorEvent.value?.getContentIfNotHandled())
        // The billing event read above was already handled, and ChildNotExist posted no new one,
        // so this read gives null.
        assertNull(vm.billingError.value?.getContentIfNotHandled())
    }
}
