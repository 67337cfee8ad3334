// Stand-in for firebase-functions: FirebaseFunctions; the callables run in-process (Callables).
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private static final Map<FirebaseApp, FirebaseFunctions> instances = new HashMap<>();

    private final FirebaseApp app;

    private FirebaseFunctions(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseFunctions getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseFunctions getInstance(FirebaseApp app) {
        FirebaseFunctions functions = instances.get(app);
        if (functions == null) {
            functions = new FirebaseFunctions(app);
            instances.put(app, functions);
        }
        return functions;
    }

    /**
     * Unlike the library, whose callable references call the deployed function over HTTPS, this
     * reference runs Callables in this process.
     */
    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(app, name);
    }
}
