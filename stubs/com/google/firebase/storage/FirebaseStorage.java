// Stand-in for Firebase Storage: files kept in a local folder (system property firebase.storage.dir, else java.io.tmpdir/firebase-storage).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    static File folder() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir == null || dir.isEmpty() ? new File(System.getProperty("java.io.tmpdir"), "firebase-storage") : new File(dir);
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Maps a download URL (the file: URI of a stored copy) back to its reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String base = folder().getAbsolutePath() + File.separator;
        String path = uri.getPath() == null ? "" : new File(uri.getPath()).getAbsolutePath();
        if (!"file".equals(uri.getScheme()) || !path.startsWith(base)) {
            throw new IllegalArgumentException("Not a stored file: " + url);
        }
        return new StorageReference(path.substring(base.length()));
    }
}
