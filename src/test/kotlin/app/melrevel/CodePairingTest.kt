package app.melrevel

import android.app.AlertDialog
import android.content.Intent
import app.binding.CardPairBinding
import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEventAdded
import app.sharing.CloudRepository
import app.testing.Phone
import app.testing.await
import app.testing.idle
import app.testing.waitFor
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import com.evlaria.babymonitor3g.service.ChildService
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairActivity
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairChildFragment
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairPickerFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import pairing.PairingViewModel2
import app.connection.PairingRepository as RoomPairing

/**
 * Pairing by a 4-digit code, through the repositories in the order the pairing screens call them:
 * the parent reserves a code and waits under it, the child enters it and both link one room.
 */
@RunWith(RobolectricTestRunner::class)
class CodePairingTest {

    private val parent = Phone("parent")
    private val child = Phone("child")
    private val parentCodes = PairingRepository(parent.database, parent.session)
    private val childCodes = PairingRepository(child.database, child.session)

    private fun rooms(phone: Phone) = RoomPairing(
        phone.database, RoomDatabaseRefs(phone.database, phone.prefs, phone.session).userRoomIdsSingle,
        MoshiHolder.moshi, phone.access
    )

    /** CodePairPickerViewModel: publish this device under a code and reserve the code. */
    private fun reserve(code: Int) {
        assertTrue(code !in parentCodes.firstReservedCode().await())
        parentCodes.savePairingDevice(PairingDevice(parent.userId, "parent", "", code.toString()))
            .mergeWith(parentCodes.writeReservedCode(code, parent.userId))
            .await()
    }

    @Test
    fun theChildClaimsTheParentsCodeAndBothEndInOneRoom() {
        reserve(4321)
        assertEquals(listOf(4321), childCodes.firstReservedCode().await())
        val parentSees = parentCodes.observePairing("4321").test()

        // The child finds the parent under the code and writes itself next to it.
        val candidates = childCodes.readDevices("4321").firstOrError().await()
        assertEquals(listOf(parent.userId), candidates.map { it.deviceId })
        childCodes.updatePairingDevice(PairingDevice(child.userId, "child", "", "4321")).await()
        idle()
        assertTrue(parentSees.values().any { it is ChildEventAdded && (it.data as DataSnapshot).key == child.userId })

        // With no room on either side both pick the greater id, link it and confirm each other.
        val roomId = maxOf(parent.userId, child.userId)
        val parentConfirmed = rooms(parent).awaitCandidate(parent.userId, child.userId, roomId).test()
        child.access.linkRoom(roomId).await()
        rooms(child).markConfirmed(child.userId, parent.userId, roomId).await()
        parent.access.linkRoom(roomId).await()
        idle()
        parentConfirmed.assertComplete()
        assertEquals(roomId, parent.access.currentRoomId.value)
        assertEquals(roomId, child.access.currentRoomId.value)
        assertEquals(roomId, parent.prefs.roomId.get())
        assertEquals(roomId, child.prefs.roomId.get())

        // Done: both leave the code, and the parent frees it.
        childCodes.pairingCompletable("4321", child.userId)
            .mergeWith(parentCodes.pairingCompletable("4321", parent.userId))
            .mergeWith(parentCodes.observeReservedCode(parent.userId))
            .await()
        assertEquals(emptyList<Int>(), childCodes.firstReservedCode().await())
        assertEquals(emptyList<PairingDevice>(), childCodes.readDevices("4321").firstOrError().await())
    }

    @Test
    fun aWrongCodeFindsNoOneToPairWith() {
        reserve(4321)
        // PairingViewModel2 refuses the code when nobody waits under it.
        assertEquals(emptyList<PairingDevice>(), childCodes.readDevices("1234").firstOrError().await())
    }

    @Test
    fun twoFreshPhonesPairedByCodeRunTheStationAndWatchOneChild() {
        // This phone takes the child's part on the code pairing screen and shows its code.
        val app = RuntimeEnvironment.getApplication() as App
        val screen = StartTest.open(Intent(app, CodePairActivity::class.java)) as CodePairActivity
        val picker = screen.supportFragmentManager.fragments.single { it is CodePairPickerFragment }
        CardPairBinding.bind(picker.requireView()).cardOne.performClick()
        fun shown() = screen.supportFragmentManager.fragments.filterIsInstance<CodePairChildFragment>()
        waitFor("the code") { shown().isNotEmpty() }
        val code = shown().single().requireArguments().getString("CODE_ARGUMENT")!!

        // The parent enters it (PairingViewModel2's calls) and joins the room that the greater id names.
        val childPhone = parentCodes.readDevices(code).firstOrError().await().single().deviceId
        parentCodes.updatePairingDevice(PairingDevice(parent.userId, "parent", "", code)).await()
        val roomId = maxOf(parent.userId, childPhone)
        parent.access.linkRoom(roomId).await()
        val childConfirmed = rooms(parent).awaitCandidate(parent.userId, childPhone, roomId)
            .mergeWith(rooms(parent).saveDevice(Device(parent.userId, "parent"), roomId)).toSingleDefault(true).test()
        waitFor("the confirmation dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the child's confirmation") { childConfirmed.values().isNotEmpty() }
        rooms(parent).markConfirmed(parent.userId, childPhone, roomId)
            .andThen(parentCodes.pairingCompletable(code, parent.userId)).await()
        CloudRepository(parent.functions, parent.session, parent.prefs, FirebaseCrashlytics.getInstance(), parent.context)
            .disposeCopySubscription()

        // Both are told of the room's one child: this phone selects it, and its station goes online.
        waitFor("the screen's end") { screen.isFinishing }
        waitFor("the selected child") { app.rxShared.deviceId.get().isNotEmpty() }
        val childId = app.rxShared.deviceId.get()
        assertEquals(listOf(childId), parent.sleeps.observeChildren().firstOrError().await().map { it.id })
        val station = Robolectric.buildService(ChildService::class.java).create()
        waitFor("the child online") { parent.sleeps.observeChild(childId).firstOrError().await().isOnline() }
        station.destroy()
    }

    @Test
    fun theParentThatEntersTheCodeSelectsTheRoomsOneChild() {
        // The other phone shows 4321; this phone enters it on the parent's screen.
        val app = RuntimeEnvironment.getApplication() as App
        childCodes.savePairingDevice(PairingDevice(child.userId, "child", "", "4321"))
            .mergeWith(childCodes.writeReservedCode(4321, child.userId)).await()
        PairingViewModel2(app).startPairing("4321", listOf("4321"))
        waitFor("the parent under the code") {
            childCodes.readDevices("4321").firstOrError().await().any { it.deviceId != child.userId }
        }
        val parentPhone = childCodes.readDevices("4321").firstOrError().await().single { it.deviceId != child.userId }.deviceId

        // The code's phone confirms it in the room (PairingViewModel's calls), and the parent leaves the code.
        val roomId = maxOf(parentPhone, child.userId)
        child.access.linkRoom(roomId).await()
        rooms(child).markConfirmed(child.userId, parentPhone, roomId)
            .mergeWith(rooms(child).saveDevice(Device(child.userId, "child"), roomId)).await()
        waitFor("the selected child") { app.rxShared.deviceId.get().isNotEmpty() }
        assertEquals(listOf(app.rxShared.deviceId.get()), child.sleeps.observeChildren().firstOrError().await().map { it.id })
    }
}
