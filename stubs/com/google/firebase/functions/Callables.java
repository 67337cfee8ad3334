// Stand-in for the app's Cloud Functions: each callable the app calls, done over the database tree.
package com.google.firebase.functions;

import com.google.firebase.database.DataStore;
import com.google.firebase.functions.FirebaseFunctionsException.Code;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server side of the callables. Paths follow what the app's repositories read: ACCESS/<uid>/ROOMS
 * holds a device's room id, ROOMS/<room>/DEVICES/<uid>/name its name in the room,
 * ROOMS/<room>/CHILDREN/<childId> the child stations, SHARED_LINKS/<id> the links that wait to be
 * applied and PAIRED_MESSAGE/<uid> the note a link's owner gets once it is applied, which is also
 * pushed (LINKED) to the link's token. NOTIFICATION_TOKENS2/<uid> holds a device's token, where
 * deleteDevice sends DELETED. Promo codes are read from PROMO_CODES/<CODE> = {sku, days, disabled}.
 * Failures carry the codes and messages the app's mapCallableException turns into its own exceptions.
 */
final class Callables {
    private Callables() {
    }

    static Object run(String name, String uid, Object data) throws FirebaseFunctionsException {
        if (uid == null) throw error(Code.PERMISSION_DENIED, "PERMISSION_DENIED", null);
        Map<?, ?> params = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        DataStore db = DataStore.get();
        synchronized (db) {
            switch (name) {
                case "applySharedLink":
                    return applyLink(db, uid, params, false);
                case "applyQrCode":
                    return applyLink(db, uid, params, true);
                case "applyPromoCode":
                    return applyPromo(db, uid, params);
                case "setChildOnline":
                    return setChildOnline(db, uid, params);
                case "setChildOffline":
                    return setChildOffline(db, uid, params);
                case "deleteDevice":
                    return deleteDevice(db, uid, params);
                case "copyCurrentSubscriptionInRoom":
                    childForPair(db, roomOf(db, uid));
                    return copySubscription(db, uid);
                default:
                    throw error(Code.NOT_FOUND, "NOT_FOUND", null);
            }
        }
    }

    /**
     * Puts the link's owner and the caller in one room (the caller's, the owner's or a new one), with
     * the child that the caller or the link brings, or else a new child of the room.
     */
    private static Object applyLink(DataStore db, String uid, Map<?, ?> p, boolean fromQr) throws FirebaseFunctionsException {
        String sharedId = required(p, "sharedId");
        String name = required(p, "name");
        Map<?, ?> link = map(db.read("SHARED_LINKS/" + sharedId));
        if (link == null) throw error(Code.NOT_FOUND, "SHARED_NOT_EXISTS", null);
        String owner = string(link, "deviceId");
        String ownerName = string(link, "name") != null ? string(link, "name") : "";
        if (uid.equals(owner)) throw error(Code.FAILED_PRECONDITION, "SAME_DEVICE", null);
        String ownerRoom = roomOf(db, owner);
        String callerRoom = roomOf(db, uid);
        if (!ownerRoom.isEmpty() && !callerRoom.isEmpty()) {
            throw error(Code.FAILED_PRECONDITION, ownerRoom.equals(callerRoom) ? "SAME_ROOM" : "BOTH_DEVICES_ARE_IN_ROOM", ownerName);
        }
        String roomId = !callerRoom.isEmpty() ? callerRoom : !ownerRoom.isEmpty() ? ownerRoom : db.pushKey();
        String childId = string(p, "childId") != null ? string(p, "childId") : string(link, "childId");
        Map<String, Object> writes = new HashMap<>();
        if (childId == null) {
            // Neither side brings a child: the room gets a new one.
            childId = db.pushKey();
            writes.put("ROOMS/" + roomId + "/CHILDREN/" + childId, newChild(string(p, "childName")));
        }

        Map<String, Object> message = linked(roomId, !callerRoom.isEmpty() ? uid : owner, uid, name, childId, sharedId, fromQr);

        writes.put("ACCESS/" + owner + "/ROOMS", roomId);
        writes.put("ACCESS/" + uid + "/ROOMS", roomId);
        writes.put("ROOMS/" + roomId + "/DEVICES/" + owner + "/name", ownerName);
        writes.put("ROOMS/" + roomId + "/DEVICES/" + uid + "/name", name);
        writes.put("PAIRED_MESSAGE/" + owner, message);
        writes.put("SHARED_LINKS/" + sharedId, null);
        db.update(writes);
        push(string(link, "token"), "LINKED", message);

        Map<String, Object> result = new HashMap<>();
        result.put("roomId", roomId);
        result.put("name", ownerName);
        result.put("childId", childId);
        return result;
    }

    /** Grants the room a PROMO subscription for the code's number of days. */
    private static Object applyPromo(DataStore db, String uid, Map<?, ?> p) throws FirebaseFunctionsException {
        String roomId = required(p, "roomId");
        String code = required(p, "promo");
        Map<?, ?> promo = map(db.read("PROMO_CODES/" + code));
        if (promo == null) throw error(Code.NOT_FOUND, "PROMO_NOT_EXISTS", null);
        if (Boolean.TRUE.equals(promo.get("disabled"))) throw error(Code.NOT_FOUND, "PROMO_DISABLED", null);
        requireMember(db, uid, roomId);
        String sku = string(promo, "sku");
        long now = System.currentTimeMillis();
        long expire = now + number(promo, "days") * 24L * 60 * 60 * 1000;

        Map<String, Object> subscription = new HashMap<>();
        subscription.put("name", string(p, "name"));
        subscription.put("expiration", expire);
        subscription.put("active", true);
        subscription.put("renew", false);
        subscription.put("productId", sku);
        subscription.put("platform", "ANDROID");
        subscription.put("state", "PROMO");
        subscription.put("orderId", "PROMO_" + code);
        subscription.put("time", now);
        Map<String, Object> writes = new HashMap<>();
        writes.put("ROOMS/" + roomId + "/CURRENT_SUBSCRIPTIONS/" + uid, subscription);
        db.update(writes);

        Map<String, Object> result = new HashMap<>();
        result.put("sku", sku);
        result.put("expire", expire);
        return result;
    }

    /** The caller's device takes the child station; a new sleep starts unless a resumed one goes on. */
    private static Object setChildOnline(DataStore db, String uid, Map<?, ?> p) throws FirebaseFunctionsException {
        String roomId = required(p, "roomId");
        String childId = required(p, "childId");
        requireMember(db, uid, roomId);
        String childPath = "ROOMS/" + roomId + "/CHILDREN/" + childId;
        Map<?, ?> child = existingChild(db, childPath, uid);
        String sleepId = string(child, "sleep");
        long now = System.currentTimeMillis();
        Map<String, Object> writes = new HashMap<>();
        if (!Boolean.TRUE.equals(p.get("isResumed")) || sleepId == null || !uid.equals(string(child, "d"))) {
            sleepId = db.pushKey();
            writes.put("ROOMS/" + roomId + "/SLEEPS/" + childId + "/" + sleepId + "/s", now);
        }
        String deviceName = string(map(db.read("ROOMS/" + roomId + "/DEVICES/" + uid)), "name");
        writes.put(childPath + "/status", "ONLINE");
        writes.put(childPath + "/d", uid);
        writes.put(childPath + "/m", deviceName != null ? deviceName : "");
        writes.put(childPath + "/sleep", sleepId);
        writes.put(childPath + "/api", p.get("api"));
        writes.put(childPath + "/lost", null);
        db.update(writes);

        Map<String, Object> result = new HashMap<>();
        result.put("sleep", sleepId);
        return result;
    }

    /** Ends the child's current sleep and frees the station. */
    private static Object setChildOffline(DataStore db, String uid, Map<?, ?> p) throws FirebaseFunctionsException {
        String roomId = required(p, "roomId");
        String childId = required(p, "childId");
        requireMember(db, uid, roomId);
        String childPath = "ROOMS/" + roomId + "/CHILDREN/" + childId;
        Map<?, ?> child = existingChild(db, childPath, uid);
        Map<String, Object> writes = new HashMap<>();
        String sleepId = string(child, "sleep");
        if (sleepId != null) writes.put("ROOMS/" + roomId + "/SLEEPS/" + childId + "/" + sleepId + "/e", System.currentTimeMillis());
        writes.put(childPath + "/status", "OFFLINE");
        writes.put(childPath + "/d", null);
        writes.put(childPath + "/m", null);
        writes.put(childPath + "/sleep", null);
        db.update(writes);
        return null;
    }

    /** Takes a device out of the caller's room; the device then reads an empty room id. */
    private static Object deleteDevice(DataStore db, String uid, Map<?, ?> p) throws FirebaseFunctionsException {
        String deviceId = required(p, "deviceId");
        String roomId = roomOf(db, uid);
        if (roomId.isEmpty()) throw error(Code.PERMISSION_DENIED, "PERMISSION_DENIED", null);
        Map<String, Object> writes = new HashMap<>();
        writes.put("ROOMS/" + roomId + "/DEVICES/" + deviceId, null);
        boolean removed = roomId.equals(roomOf(db, deviceId));
        if (removed) writes.put("ACCESS/" + deviceId + "/ROOMS", null);
        db.update(writes);
        if (removed) {
            Map<String, Object> message = new HashMap<>();
            message.put("deletedBy", string(p, "name") != null ? string(p, "name") : "");
            message.put("roomId", roomId);
            push(string(map(db.read("NOTIFICATION_TOKENS2/" + deviceId)), "token"), "DELETED", message);
        }
        return null;
    }

    /** Sends a push as the app's messages carry it: its type, and its JSON as "message". */
    static void push(String token, String type, Map<String, Object> message) {
        if (token == null || token.isEmpty()) return;
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", new JSONObject(message).toString());
        FirebaseMessaging.deliver(new RemoteMessage.Builder(token).setData(data).build());
    }

    /** Copies the caller's latest active subscription into its room's list. */
    private static Object copySubscription(DataStore db, String uid) {
        String roomId = roomOf(db, uid);
        Map<?, ?> all = map(db.read("CURRENT_SUBSCRIPTIONS/" + uid));
        if (roomId.isEmpty() || all == null) return null;
        Map<?, ?> latest = null;
        for (Object value : all.values()) {
            Map<?, ?> s = map(value);
            if (s != null && Boolean.TRUE.equals(s.get("active"))
                    && (latest == null || number(s, "expiration") > number(latest, "expiration"))) latest = s;
        }
        if (latest != null) {
            Map<String, Object> writes = new HashMap<>();
            writes.put("ROOMS/" + roomId + "/CURRENT_SUBSCRIPTIONS/" + uid, latest);
            db.update(writes);
        }
        return null;
    }

    /**
     * Code pairing's only call, made by both phones once they are in the room: a room with no child
     * gets one, and each device of the room learns its id (LINKED).
     */
    private static void childForPair(DataStore db, String roomId) {
        Map<?, ?> devices = map(db.read("ROOMS/" + roomId + "/DEVICES"));
        if (devices == null || db.read("ROOMS/" + roomId + "/CHILDREN") != null) return;
        String childId = db.pushKey();
        Map<String, Object> writes = new HashMap<>();
        writes.put("ROOMS/" + roomId + "/CHILDREN/" + childId, newChild(null));
        db.update(writes);
        for (Object device : devices.keySet()) {
            Object other = "";
            for (Object id : devices.keySet()) if (!id.equals(device)) other = id;
            push(string(map(db.read("NOTIFICATION_TOKENS2/" + device)), "token"), "LINKED",
                    linked(roomId, roomId, other, string(map(devices.get(other)), "name"), childId, null, false));
        }
    }

    /** A new child of a room, with the fields the app's Child adapter writes for one. */
    private static Map<String, Object> newChild(String name) {
        Map<String, Object> child = new HashMap<>();
        child.put("name", name);
        child.put("status", "OFFLINE");
        child.put("c", true);
        child.put("api", 1);
        return child;
    }

    /** The LINKED message (the app's LinkedMessage) that tells a device of its pairing. */
    private static Map<String, Object> linked(String roomId, Object roomOwner, Object otherId, String otherName,
                                              String childId, String linkId, boolean fromQr) {
        Map<String, Object> message = new HashMap<>();
        message.put("roomId", roomId);
        message.put("roomOwner", roomOwner);
        message.put("otherId", otherId);
        message.put("otherName", otherName);
        message.put("childId", childId);
        message.put("linkId", linkId);
        message.put("fromQr", fromQr);
        message.put("timeStamp", System.currentTimeMillis());
        return message;
    }

    private static Map<?, ?> existingChild(DataStore db, String childPath, String uid) throws FirebaseFunctionsException {
        Map<?, ?> child = map(db.read(childPath));
        if (child == null) throw error(Code.NOT_FOUND, "CHILD_NOT_EXISTS", null);
        String device = string(child, "d");
        boolean busy = "ONLINE".equals(child.get("status")) && child.get("lost") == null;
        if (busy && device != null && !device.equals(uid)) {
            throw error(Code.FAILED_PRECONDITION, "CHILD_BUSY", string(child, "m"));
        }
        return child;
    }

    private static void requireMember(DataStore db, String uid, String roomId) throws FirebaseFunctionsException {
        if (!roomId.equals(roomOf(db, uid)) && db.read("ROOMS/" + roomId + "/DEVICES/" + uid) == null) {
            throw error(Code.PERMISSION_DENIED, "PERMISSION_DENIED", null);
        }
    }

    private static String roomOf(DataStore db, String uid) {
        Object room = uid == null ? null : db.read("ACCESS/" + uid + "/ROOMS");
        return room instanceof String ? (String) room : "";
    }

    private static String required(Map<?, ?> p, String key) throws FirebaseFunctionsException {
        String value = string(p, key);
        if (value == null || value.isEmpty()) throw error(Code.INVALID_ARGUMENT, "Missing " + key, null);
        return value;
    }

    static String string(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof String ? (String) value : null;
    }

    private static long number(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static Map<?, ?> map(Object value) {
        return value instanceof Map ? (Map<?, ?>) value : null;
    }

    private static FirebaseFunctionsException error(Code code, String message, Object details) {
        return new FirebaseFunctionsException(message, code, details);
    }
}
