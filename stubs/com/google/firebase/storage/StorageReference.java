// Stand-in for firebase-storage: StorageReference.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) p.append('/').append(part);
        }
        return new StorageReference(storage, p.toString());
    }

    /** The object's path from the bucket's root, starting with a slash. */
    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    /** Copies the file's content into the bucket. */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : storage.getApp().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            File file = file();
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(file.length())));
        } catch (Exception e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    /** A file URL that opens the stored object. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        // A missing object fails with FileNotFoundException here, where Firebase fails with a
        // StorageException whose code is ERROR_OBJECT_NOT_FOUND.
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        file.delete();
        return Tasks.forResult(null);
    }

    private File file() {
        return new File(FirebaseStorage.bucket(), path);
    }

    @Override
    public String toString() {
        // The bucket name is fixed in this stub, while Firebase shows the bucket of the app's
        // storage.
        return "gs://stand-in.appspot.com" + getPath();
    }
}
