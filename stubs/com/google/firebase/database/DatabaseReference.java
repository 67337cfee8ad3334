// Stand-in for firebase-database: DatabaseReference.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(DataStore.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new time-ordered key; nothing is written yet. */
    public DatabaseReference push() {
        return child(DataStore.PushIds.next());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.store().set(path, Mapper.toTree(value));
        return Tasks.forResult(null);
    }

    /** Keys may be paths below this location; a null value removes that child. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.store().updateChildren(path, update);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(database, path);
    }

    /** The handler runs at once on the current data; onComplete comes on the main thread. */
    public void runTransaction(Transaction.Handler handler) {
        database.store().runTransaction(path, handler, this);
    }

    @Override
    public String toString() {
        return "https://stand-in.firebaseio.com/" + String.join("/", path);
    }
}
