// Stand-in for firebase-functions: HttpsCallableReference.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class HttpsCallableReference {
    private final FirebaseApp app;
    private final String name;

    HttpsCallableReference(FirebaseApp app, String name) {
        this.app = app;
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        return call(null);
    }

    /** Runs the callable as the app's signed-in user; listeners hear the outcome on the main thread. */
    public Task<HttpsCallableResult> call(Object data) {
        FirebaseUser user = FirebaseAuth.getInstance(app).getCurrentUser();
        try {
            return Tasks.forResult(new HttpsCallableResult(Callables.run(name, user == null ? null : user.getUid(), data)));
        } catch (FirebaseFunctionsException e) {
            return Tasks.forException(e);
        }
    }
}
