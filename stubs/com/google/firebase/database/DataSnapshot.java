// Stand-in for Firebase Realtime Database: an immutable copy of one node of the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : FirebaseDatabase.join(new ArrayList<>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /**
     * Only casts, or widens a number to Long or Double; Firebase also maps nodes onto bean
     * classes, and throws DatabaseException where this throws ClassCastException.
     */
    public <T> T getValue(Class<T> valueType) {
        Object v = getValue();
        if (v == null || valueType.isInstance(v)) return valueType.cast(v);
        if (v instanceof Number && valueType == Long.class) return valueType.cast(((Number) v).longValue());
        if (v instanceof Number && valueType == Double.class) return valueType.cast(((Number) v).doubleValue());
        throw new ClassCastException("Failed to convert value of type " + v.getClass().getName() + " to " + valueType.getName());
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }
}
