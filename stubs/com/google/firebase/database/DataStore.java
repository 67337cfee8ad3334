// Stand-in for firebase-database: the Realtime Database server, one in-memory tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.functions.Triggers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * The tree holds null, Boolean, Long, Double, String or a non-empty TreeMap of children; maps are
 * never changed in place, so a tree read once stays as it was. Every client of the process (every
 * FirebaseDatabase) writes here, and listeners hear each change through the main looper. The
 * Functions stand-in works on it directly, as a server does, and its triggers run on each write.
 */
public final class DataStore {
    private static DataStore instance;
    private static FirebaseApp owner;

    /** Keys that are 32-bit integers come first, in numeric order; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private DataStore() {
    }

    public static synchronized DataStore get() {
        FirebaseApp process = FirebaseApp.getInstance();
        if (instance == null || owner != process) {
            instance = new DataStore();
            owner = process;
        }
        return instance;
    }

    /** Reads a plain Java value (Map, List, String, Long, Double, Boolean or null) at a path. */
    public synchronized Object read(String path) {
        return Mapper.toJava(getAt(root, split(path)));
    }

    /** Writes several paths at once, as updateChildren on the root does; null removes. */
    public synchronized void update(Map<String, Object> values) {
        Object newRoot = root;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            newRoot = setAt(newRoot, split(e.getKey()), 0, resolve(Mapper.toTree(e.getValue())));
        }
        commit(newRoot);
    }

    /** A new push key under a path, for the server's own records. */
    public String pushKey() {
        return PushIds.next();
    }

    synchronized Object node(List<String> path) {
        return getAt(root, path);
    }

    synchronized void set(List<String> path, Object tree) {
        commit(setAt(root, path, 0, resolve(tree)));
    }

    synchronized void updateChildren(List<String> path, Map<String, Object> children) {
        Object newRoot = root;
        for (Map.Entry<String, Object> e : children.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(split(e.getKey()));
            newRoot = setAt(newRoot, target, 0, resolve(Mapper.toTree(e.getValue())));
        }
        commit(newRoot);
    }

    synchronized void register(Registration registration) {
        registration.fireInitial(getAt(root, registration.path));
        registrations.add(registration);
    }

    synchronized void unregister(Query query, Object listener) {
        unregister(registrations, query, listener);
    }

    synchronized Object runTransaction(List<String> path, Transaction.Handler handler, DatabaseReference ref) {
        Object current = getAt(root, path);
        MutableData data = new MutableData(path.isEmpty() ? null : path.get(path.size() - 1), current);
        Transaction.Result result;
        try {
            // Runs the handler once, under the lock, on the stored value; the Realtime Database
            // client may call doTransaction several times, first with cached data.
            result = handler.doTransaction(data);
        } catch (RuntimeException e) {
            post(() -> handler.onComplete(DatabaseError.fromException(e), false, null));
            return current;
        }
        if (result.isSuccess()) {
            set(path, result.getData().tree());
            Object now = getAt(root, path);
            post(() -> handler.onComplete(null, true, new DataSnapshot(ref, now)));
            return now;
        }
        post(() -> handler.onComplete(null, false, new DataSnapshot(ref, current)));
        return current;
    }

    private void commit(Object newRoot) {
        Object oldRoot = root;
        root = newRoot;
        fire(registrations, oldRoot, newRoot);
        Triggers.written(this, oldRoot, newRoot);
    }

    static void unregister(List<Registration> list, Query query, Object listener) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Registration r = list.get(i);
            if (r.listener == listener && r.query.equals(query)) {
                r.active = false;
                list.remove(i);
            }
        }
    }

    /** Raises events for each registration whose data differs between the two trees. */
    static void fire(List<Registration> list, Object oldRoot, Object newRoot) {
        for (Registration r : new ArrayList<>(list)) {
            Object before = getAt(oldRoot, r.path);
            Object after = getAt(newRoot, r.path);
            if (!Objects.equals(before, after)) r.fireChange(before, after);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) parts.add(s);
        }
        return parts;
    }

    static Object getAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof TreeMap)) return null;
            node = ((TreeMap<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = setAt(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Replaces ServerValue placeholders with the server's values. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object tree) {
        if (!(tree instanceof TreeMap)) return tree;
        TreeMap<String, Object> map = (TreeMap<String, Object>) tree;
        // Only the timestamp placeholder is resolved; the Realtime Database server also applies
        // ServerValue.increment.
        if ("timestamp".equals(map.get(".sv"))) return System.currentTimeMillis();
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), resolve(e.getValue()));
        return out;
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Push ids: 8 characters of time, then 12 random ones that count up within one millisecond. */
    static final class PushIds {
        private static final char[] CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final Random random = new Random();
        private static long lastTime;
        private static final int[] lastRandom = new int[12];

        static synchronized String next() {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastTime;
            lastTime = now;
            char[] id = new char[20];
            for (int i = 7; i >= 0; i--) {
                id[i] = CHARS[(int) (now % 64)];
                now /= 64;
            }
            if (sameTime) {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            } else {
                for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
            }
            for (int i = 0; i < 12; i++) id[8 + i] = CHARS[lastRandom[i]];
            return new String(id);
        }
    }

    /** One listener at one location, owned by one client. */
    static final class Registration {
        final Query query;
        final List<String> path;
        final Object listener;
        final boolean once;
        volatile boolean active = true;

        Registration(Query query, List<String> path, Object listener, boolean once) {
            this.query = query;
            this.path = path;
            this.listener = listener;
            this.once = once;
        }

        void fireInitial(Object value) {
            if (listener instanceof ValueEventListener) {
                postValue(value);
            } else {
                fireChange(null, value);
            }
        }

        private void postValue(Object value) {
            DataSnapshot snapshot = new DataSnapshot(query.getRef(), value);
            post(() -> {
                if (!active) return;
                if (once) query.removeEventListener((ValueEventListener) listener);
                ((ValueEventListener) listener).onDataChange(snapshot);
            });
        }

        void fireChange(Object before, Object after) {
            if (listener instanceof ValueEventListener) {
                postValue(after);
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> old = children(before);
            Map<String, Object> now = children(after);
            DatabaseReference ref = query.getRef();
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    post(() -> { if (active) l.onChildRemoved(s); });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                String prev = previous;
                if (!old.containsKey(e.getKey())) {
                    post(() -> { if (active) l.onChildAdded(s, prev); });
                } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                    post(() -> { if (active) l.onChildChanged(s, prev); });
                }
                previous = e.getKey();
            }
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object node) {
            return node instanceof TreeMap ? (TreeMap<String, Object>) node : Collections.emptyMap();
        }
    }
}
