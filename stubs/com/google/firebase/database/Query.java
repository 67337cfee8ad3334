// Stand-in for firebase-database: Query, the listening side of a location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Query, there are no orderBy, limit or range methods, so every listener here
 * watches its whole location.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new DataStore.Registration(this, path, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(new DataStore.Registration(this, path, listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new DataStore.Registration(this, path, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, new ArrayList<>(path));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Query && ((Query) o).database == database && ((Query) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
