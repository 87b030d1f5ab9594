// Stand-in for Firebase Storage: a file under the storage folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new StorageReference(joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    /** Copies the file (a file: or content: Uri) to this reference. */
    public Task<Void> putFile(Uri uri) {
        File target = file();
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            return later(null, e);
        }
        return later(null, null);
    }

    public Task<Uri> getDownloadUrl() {
        File target = file();
        // Gives a file: URI of the local copy, where Firebase gives an https download URL, and
        // fails with FileNotFoundException instead of StorageException.
        return target.isFile() ? later(Uri.fromFile(target), null) : later(null, new FileNotFoundException("No object at " + path));
    }

    public Task<Void> delete() {
        return file().isFile() && file().delete() ? later(null, null) : later(null, new FileNotFoundException("No object at " + path));
    }

    /** A Task that completes in a later main-looper turn, failed when error is set. */
    private static <T> Task<T> later(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }
}
