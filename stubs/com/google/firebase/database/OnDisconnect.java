// Stand-in for firebase-database: OnDisconnect, writes the server makes when this client goes away.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class OnDisconnect {
    private final FirebaseDatabase database;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        database.onDisconnect(path, Mapper.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.onDisconnect(path, null);
        return Tasks.forResult(null);
    }

    /** Drops the writes queued at this location and below it. */
    public Task<Void> cancel() {
        database.cancelOnDisconnect(path);
        return Tasks.forResult(null);
    }
}
