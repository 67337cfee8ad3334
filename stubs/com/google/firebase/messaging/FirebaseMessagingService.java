// Stand-in for firebase-messaging: FirebaseMessagingService, the base of the app's push handler.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.function.Consumer;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** One start of the service: created on the app's context, the event handled, then stopped. */
    void handle(Context context, Consumer<FirebaseMessagingService> event) {
        attachBaseContext(context);
        onCreate();
        try {
            event.accept(this);
        } finally {
            onDestroy();
        }
    }
}
