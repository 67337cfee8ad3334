// Stand-in for firebase-storage: FirebaseStorage, files kept in a temporary folder of this process.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<FirebaseApp, FirebaseStorage> instances = new HashMap<>();
    private static File bucket;

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseStorage getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseStorage getInstance(FirebaseApp app) {
        FirebaseStorage storage = instances.get(app);
        if (storage == null) {
            storage = new FirebaseStorage(app);
            instances.put(app, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    FirebaseApp getApp() {
        return app;
    }

    /** The folder that stands for the storage bucket, shared by every app of the process. */
    static synchronized File bucket() {
        // Files live in one local temporary folder, made on first use, not in a Cloud Storage
        // bucket.
        if (bucket == null) {
            try {
                bucket = Files.createTempDirectory("firebase-storage").toFile();
                // deleteOnExit removes the folder only if it is empty at exit, so files left in it
                // remain.
                bucket.deleteOnExit();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return bucket;
    }
}
