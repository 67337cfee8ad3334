// Stand-in for firebase-messaging: FirebaseMessaging. The app of this process gets one token and hears
// of it through its messaging service's onNewToken, as FCM's auto-init gives at start. A message that
// the server sends to that token reaches the service that the manifest declares for
// com.google.firebase.MESSAGING_EVENT, on the main looper; messages to other tokens go nowhere.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            FirebaseMessaging messaging = new FirebaseMessaging(app);
            instance = messaging;
            messaging.post(service -> service.onNewToken(messaging.token));
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    /** The FCM server's part: a message to the token of this process's app reaches its service. */
    public static void deliver(RemoteMessage message) {
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = instance;
        }
        if (messaging != null && messaging.token.equals(message.getTo())) {
            messaging.post(service -> service.onMessageReceived(message));
        }
    }

    /** Runs one event on a new instance of the app's messaging service, as the host starts it. */
    private void post(Consumer<FirebaseMessagingService> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = app.getApplicationContext();
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if (services.isEmpty()) return;
            FirebaseMessagingService service;
            try {
                service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name, true,
                        context.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            service.handle(context, event);
        });
    }
}
