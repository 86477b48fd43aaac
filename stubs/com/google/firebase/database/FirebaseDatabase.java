// Stand-in for Firebase Realtime Database: instead of the server, one in-memory tree per process.
// A node is a leaf value (the app stores Strings) or a TreeMap of children, so children are in
// key order; empty maps are not kept, so a parent goes away with its last child. Value listeners
// are called at once on the calling thread: when added, and after every write that changes what
// they see. Tests can empty the tree with getInstance().getReference("/").removeValue().
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    // A copy of the value at path (null if none), keeping only the last `limit` children if
    // limit > 0.
    Object read(List<String> path, int limit) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node, limit);
    }

    // Stores a copy of value at path (null removes), then tells the listeners whose data changed.
    void write(List<String> path, Object value) {
        root = put(root, path, 0, copy(value, 0));
        for (Registration r : new ArrayList<>(registrations)) {
            Object now = r.query.read();
            if (registrations.contains(r) && !Objects.equals(now, r.last)) {
                r.last = now;
                r.listener.onDataChange(r.query.snapshot());
            }
        }
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        r.last = query.read();
        listener.onDataChange(query.snapshot());
    }

    // Removes the listener wherever it was added at this path, with or without a limit.
    void removeListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    private static Object copy(Object value, int limit) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(e.getValue(), 0);
            if (child != null) {
                map.put(String.valueOf(e.getKey()), child);
            }
        }
        while (limit > 0 && map.size() > limit) {
            map.pollFirstEntry();
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        if (!(node instanceof TreeMap) && value == null) {
            return node;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
