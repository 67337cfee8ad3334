// Stand-in for firebase-database: FirebaseDatabase, one client of the process's in-memory tree.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each app has its own client: its own connection flag (.info/connected) and its own queue of
 * onDisconnect writes, which the server applies when goOffline cuts the connection. A client reaches
 * the process's current tree (DataStore.get()) on every call, so one built on an earlier
 * Application (see FirebaseAuth) still reaches the same tree as the rest of the app.
 */
public class FirebaseDatabase {
    private static final Map<FirebaseApp, FirebaseDatabase> instances = new HashMap<>();

    private final FirebaseApp app;
    private boolean connected = true;
    private final List<DataStore.Registration> infoRegistrations = new ArrayList<>();
    private final List<Object[]> disconnectWrites = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    DataStore store() {
        return DataStore.get();
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        FirebaseDatabase db = instances.get(app);
        if (db == null) {
            db = new FirebaseDatabase(app);
            instances.put(app, db);
        }
        return db;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DataStore.split(path));
    }

    public void goOnline() {
        setConnected(true);
    }

    /** The connection drops: the server applies this client's onDisconnect writes, in order. */
    public void goOffline() {
        setConnected(false);
    }

    private void setConnected(boolean value) {
        List<Object[]> writes;
        synchronized (this) {
            if (connected == value) return;
            Object before = info();
            connected = value;
            DataStore.fire(infoRegistrations, before, info());
            writes = new ArrayList<>(disconnectWrites);
            if (!value) disconnectWrites.clear();
        }
        if (!value) {
            for (Object[] write : writes) {
                @SuppressWarnings("unchecked") List<String> path = (List<String>) write[0];
                store().set(path, write[1]);
            }
        }
    }

    void register(DataStore.Registration registration) {
        if (isInfo(registration.path)) {
            synchronized (this) {
                registration.fireInitial(DataStore.getAt(info(), registration.path));
                infoRegistrations.add(registration);
            }
        } else {
            store().register(registration);
        }
    }

    void unregister(Query query, Object listener) {
        if (isInfo(query.path)) {
            synchronized (this) {
                DataStore.unregister(infoRegistrations, query, listener);
            }
        } else {
            store().unregister(query, listener);
        }
    }

    synchronized void onDisconnect(List<String> path, Object tree) {
        disconnectWrites.add(new Object[]{path, tree});
    }

    synchronized void cancelOnDisconnect(List<String> path) {
        disconnectWrites.removeIf(write -> {
            @SuppressWarnings("unchecked") List<String> p = (List<String>) write[0];
            return p.size() >= path.size() && p.subList(0, path.size()).equals(path);
        });
    }

    private Object info() {
        TreeMap<String, Object> info = new TreeMap<>(DataStore.KEY_ORDER);
        info.put("connected", connected);
        info.put("serverTimeOffset", 0L);
        TreeMap<String, Object> root = new TreeMap<>(DataStore.KEY_ORDER);
        root.put(".info", info);
        return root;
    }

    private static boolean isInfo(List<String> path) {
        return !path.isEmpty() && path.get(0).equals(".info");
    }
}
