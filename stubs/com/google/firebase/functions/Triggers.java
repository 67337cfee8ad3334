// Stand-in for the app's Cloud Functions: the database triggers, which the database runs on each write.
package com.google.firebase.functions;

import com.google.firebase.database.DataStore;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A sleep event that a station writes to ROOMS/<room>/TO_CLOUD_MESSAGE/<childId> is pushed as
 * SLEEP_EVENT to the room's other phones: the tokens of the room's devices (NOTIFICATION_TOKENS2/<uid>)
 * and those kept for the child (ROOMS/<room>/TOKENS/<childId>/<uid>), leaving out the child's station.
 */
public final class Triggers {
    private Triggers() {
    }

    /** Runs after each write, with the tree before and after it. */
    public static void written(DataStore db, Object before, Object after) {
        Map<?, ?> rooms = Callables.map(at(after, "ROOMS"));
        if (rooms == null || rooms == at(before, "ROOMS")) return;
        for (Object room : rooms.keySet()) {
            Map<?, ?> messages = Callables.map(at(rooms.get(room), "TO_CLOUD_MESSAGE"));
            if (messages == null) continue;
            for (Object childId : messages.keySet()) {
                if (!Objects.equals(messages.get(childId), at(before, "ROOMS", room, "TO_CLOUD_MESSAGE", childId))) {
                    sleepEvent(db, "ROOMS/" + room, (String) childId);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void sleepEvent(DataStore db, String room, String childId) {
        Map<String, Object> message = (Map<String, Object>) Callables.map(db.read(room + "/TO_CLOUD_MESSAGE/" + childId));
        String station = Callables.string(Callables.map(db.read(room + "/CHILDREN/" + childId)), "d");
        Set<Object> tokens = new LinkedHashSet<>();
        Map<?, ?> devices = Callables.map(db.read(room + "/DEVICES"));
        if (devices != null) for (Object uid : devices.keySet()) {
            if (!uid.equals(station)) tokens.add(Callables.string(Callables.map(db.read("NOTIFICATION_TOKENS2/" + uid)), "token"));
        }
        Map<?, ?> kept = Callables.map(db.read(room + "/TOKENS/" + childId));
        if (kept != null) for (Map.Entry<?, ?> e : kept.entrySet()) {
            if (!e.getKey().equals(station)) tokens.add(e.getValue());
        }
        for (Object token : tokens) {
            if (token instanceof String) Callables.push((String) token, "SLEEP_EVENT", message);
        }
    }

    private static Object at(Object tree, Object... keys) {
        for (Object key : keys) tree = tree instanceof Map ? ((Map<?, ?>) tree).get(key) : null;
        return tree;
    }
}
