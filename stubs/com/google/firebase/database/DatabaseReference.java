// Stand-in for Firebase Realtime Database: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastTime;
    private static long counter;

    private final FirebaseDatabase database;
    private final List<String> path;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /** A child with a new key: 8 characters of time, then 6 of a counter, so keys sort in creation order. */
    public DatabaseReference push() {
        // Keys are 14 characters with no random part; Firebase's push IDs are 20, ending in 12
        // random characters.
        StringBuilder key = new StringBuilder();
        synchronized (DatabaseReference.class) {
            lastTime = Math.max(lastTime, System.currentTimeMillis());
            append(key, lastTime, 8);
            append(key, counter++, 6);
        }
        return child(key.toString());
    }

    private static void append(StringBuilder key, long value, int length) {
        for (int shift = 6 * (length - 1); shift >= 0; shift -= 6) key.append(KEY_CHARS.charAt((int) (value >>> shift) & 63));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return database.update(path, Collections.singletonMap("", value));
    }

    public Task<Void> updateChildren(Map<String, Object> children) {
        return database.update(path, children);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        removeValue().addOnCompleteListener(task -> listener.onComplete(null, this));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // onCancelled is never called, unlike Firebase, which calls it when a read is refused.
        FirebaseDatabase.post(() -> listener.onDataChange(new DataSnapshot(getKey(), database.read(path))));
    }
}
