package app.melrevel

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEventAdded
import app.testing.Phone
import app.testing.await
import app.testing.idle
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import com.google.firebase.database.DataSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        assertEquals(roomId, parent.access.scheduler.value)
        assertEquals(roomId, child.access.scheduler.value)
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
}
