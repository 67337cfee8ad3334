package app.parent

import X6.p_2
import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildrenSelector
import app.data.firebase.ExistsSelector
import app.data.firebase.HasChildrenSelector
import app.data.firebase.observeValueEvents
import app.data.firebase.observeValueOnce
import app.data.firebase.parseSnapshotOrNull
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.setValueWithAdapter
import app.settings.AppSettings
import app.sharing.SessionRepository
import com.google.firebase.database.b_2
import com.evlaria.babymonitor3g.data.model.child_parent.Parent
import com.evlaria.babymonitor3g.data.model.child_parent.ParentJsonAdapter
import com.squareup.moshi.Moshi
import r6.A_2
import r6.i_2

/**
 * Reads and writes Parent entries kept under each child's ref. Entries that parse to null are left
 * out of the returned lists.
 */
class ChildRepository(
        private val roomRef: RoomDatabaseRefs,
        private val auth: SessionRepository,
        private val moshi: Moshi,
        private val rxShared: AppSettings
) {

    /**
     * Built once, on first use, from the injected Moshi.
     */
    private val parentAdapter by lazy { ParentJsonAdapter(moshi) }

    // MARK: - Helpers
    private fun childRefStream(childDeviceId: String): A_2<b_2> =
        roomRef.getParentsSingle().y { it.j(childDeviceId) }

    /**
     * Writes and deletes go through this ref, derived from the child's ref and then the current
     * user's id.
     */
    private fun userChildRefs(childDeviceId: String): A_2<b_2> =
        auth.getCurrentUserIdOrError().r { userId ->
            childRefStream(childDeviceId).y { ref -> ref.j(userId) }
        }

    // MARK: - Deletes
    fun deleteChild(childDeviceId: String): r6.b_2 =
        userChildRefs(childDeviceId).s { ref ->
            ref.removeValueAndCancelDisconnect()
        }

    // MARK: - Writes
    fun saveParent(parent: Parent): r6.b_2 =
        userChildRefs(parent.childDeviceId).s { ref ->
            ref.setValueWithAdapter(parent, parentAdapter, true)
        }

    // MARK: - Reads
    fun observeChildParents(childDeviceId: String): A_2<List<Parent>> =
        childRefStream(childDeviceId).r { childRef ->
            childRef.observeValueOnce()
                .N()
                .N(ChildrenSelector)
                .F(ExistsSelector)
                .f(ArrayList<Parent>()) { items, snapshot ->
                    snapshot!!.parseSnapshotOrNull(parentAdapter)?.let { items.add(it) }
                }
                .y { p_2.a0(it) }
        }

    /**
     * The current user's id is passed as the childDeviceId, so this reads the entries kept under
     * the user's own id. Each raw list starts a new ArrayList, so no entries carry over between
     * events.
     */
    fun observeParents(): i_2<List<Parent>> =
        auth.getFirstState().r { userId ->
            childRefStream(userId)
        }.v { ref ->
            ref.observeValueEvents().R { rawList ->
                i_2.U(rawList.c())
                    .F(HasChildrenSelector)
                    .f(ArrayList<Parent>()) { items, data ->
                        data!!.parseSnapshotOrNull(parentAdapter)?.let { items.add(it) }
                    }
                    .y { p_2.a0(it) }
            }
        }
}
