/*
 * Relays parent commands to a child through a per-child node under the room's commands reference.
 * sendCommand serializes a command with the shared adapter and writes it under that node.
 * observeCommands reads back added entries from the same node and deletes each one that carries an
 * id.
 */
package app.parent

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEventAdded
import app.data.firebase.observeChildItems
import app.data.firebase.setValueCompletable
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommand
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommandJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class ParentCommandRepository(
    private val room: RoomDatabaseRefs,
    moshi: Moshi
) {

    /**
     * Built on first use and shared by sending and observing, so written and parsed JSON use one
     * format.
     */
    private val adapter by lazy {
        ParentCommandJsonAdapter(moshi)
    }

    private fun childRef(childId: String): Single<DatabaseReference> =
        room.commandsRef.map { it.child(childId) }

    // Emits newly added commands and removes each one from the database once received
    private fun buildCommandStream(ref: DatabaseReference): Flowable<ParentCommand> =
        ref.observeChildItems(adapter)
            .filter { it is ChildEventAdded }
            .map { it.data as ParentCommand }
            .doOnNext { command ->
                command.id?.let { commandId ->
                    ref.child(commandId).removeValue()
                }
            }

    fun sendCommand(childId: String, command: ParentCommand): Completable =
        childRef(childId).flatMapCompletable {
            // push() writes under a newly generated key, so repeated sends never overwrite one
            // another.
            it.push().setValueCompletable(adapter.toJsonValue(command))
        }

    /**
     * Commands whose id is null are emitted but stay in the database.
     */
    fun observeCommands(childId: String): Flowable<ParentCommand> =
        childRef(childId).flatMapPublisher { buildCommandStream(it) }

}
