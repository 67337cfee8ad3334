// Stand-in for firebase-common: FirebaseApp (no Google services here; a process is one Application).
package com.google.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> apps = new HashMap<>();
    private static Context process;

    private final Context applicationContext;
    private final String name;

    private FirebaseApp(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    /** The default app, set up on first use the way FirebaseInitProvider does at start-up. */
    public static FirebaseApp getInstance() {
        return initializeApp(currentApplication());
    }

    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, new FirebaseOptions.Builder().build(), DEFAULT_APP_NAME);
    }

    /** A named app is a second client in this process; it shares the process's database. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application != process) {
            // A new Application (Robolectric's next test) starts the apps and the database over;
            // their users stay (FirebaseAuth).
            apps.clear();
            process = application;
        }
        FirebaseApp app = apps.get(name);
        if (app == null) {
            app = new FirebaseApp(application, name);
            apps.put(name, app);
            // FCM's auto-init: the default app gets its messaging token at start.
            if (name.equals(DEFAULT_APP_NAME)) new Handler(Looper.getMainLooper()).post(FirebaseMessaging::getInstance);
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }
}
