// Stand-in for Firebase Realtime Database: one in-memory tree per process, optionally seeded from a JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root; // a TreeMap for a node, else a String, Boolean, Long or Double leaf; null when empty

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    private FirebaseDatabase() {
        // The tree is filled only here from the firebase.database.json file and kept in memory,
        // with no server or disk cache as in Firebase.
        String file = System.getProperty("firebase.database.json");
        if (file == null || file.isEmpty()) return;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = toTree(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join(new ArrayList<>(), path));
    }

    static List<String> join(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        // Keys are not checked; Firebase rejects paths containing . # $ [ or ].
        for (String part : path.split("/")) if (!part.isEmpty()) result.add(part);
        return result;
    }

    /** Sets each child path under base (the key "" is base itself); a null value removes. */
    Task<Void> update(List<String> base, Map<String, ?> children) {
        synchronized (this) {
            for (Map.Entry<String, ?> entry : children.entrySet()) {
                root = put(root, join(base, entry.getKey()), 0, toTree(entry.getValue()));
            }
        }
        return later(null);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return copy(node);
    }

    static <T> Task<T> later(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(result));
        return source.getTask();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) map.remove(path.get(index));
        else map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) map.put((String) entry.getKey(), copy(entry.getValue()));
        return map;
    }

    /** Turns a written Java value or a JSON element into the stored form; empty nodes become null. */
    private static Object toTree(Object value) {
        if (value instanceof JsonElement) {
            JsonElement json = (JsonElement) value;
            if (json.isJsonObject()) value = json.getAsJsonObject().asMap();
            else if (json.isJsonArray()) value = json.getAsJsonArray().asList();
            else if (json.isJsonNull()) return null;
            else if (json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
            else if (json.getAsJsonPrimitive().isString()) return json.getAsString();
            else value = new BigDecimal(json.getAsString());
        }
        // Lists are kept and read back as maps keyed "0", "1" and so on; Firebase returns a List
        // when the keys are mostly sequential integers.
        if (value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            value = map;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (number instanceof Double || number instanceof Float || number instanceof BigDecimal) {
                double d = number.doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 0x1p63 ? (Object) (long) d : (Object) d;
            }
            return number.longValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Any other object is refused; Firebase would serialize a bean's getters and public fields
        // into a node.
        throw new IllegalArgumentException("Cannot store a value of type " + value.getClass().getName());
    }
}
