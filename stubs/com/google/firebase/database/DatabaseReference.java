/*
 * setValue here returns an already completed task, while Firebase's completes once the server
 * accepts the write.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A path in the stand-in database (see {@link FirebaseDatabase}). */
public class DatabaseReference {

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(db, path + "/" + name);
    }

    /** Replaces the value at this path (null deletes it), then tells the listeners it touches. */
    public Task<Void> setValue(Object value) {
        synchronized (db) {
            String[] keys = path.split("/");
            Map<String, Object> node = db.tree;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) {
                    node.put(keys[i], new HashMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(keys[i]);
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], copy(value));
            }
            for (Map.Entry<ValueEventListener, DatabaseReference> e : new ArrayList<>(db.listeners.entrySet())) {
                String a = path + "/", b = e.getValue().path + "/";
                // Listeners above or below the path are told again even if the value did not
                // change, which Firebase does not do.
                if (a.startsWith(b) || b.startsWith(a)) {
                    e.getValue().deliver(e.getKey());
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** Delivers the value now, and again on each change under this path, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (db) {
            db.listeners.put(listener, this);
        }
        deliver(listener);
        return listener;
    }

    /**
     * Removes the listener whatever reference this is called on, whereas Firebase removes it only
     * from this location.
     */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (db) {
            db.listeners.remove(listener);
        }
    }

    private void deliver(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DataSnapshot snapshot;
            synchronized (db) {
                if (db.listeners.get(listener) != this) {
                    return;
                }
                if (db.refusedPath != null && (path + "/").startsWith(db.refusedPath + "/")) {
                    db.listeners.remove(listener);
                    snapshot = null;
                } else {
                    Object node = db.tree;
                    for (String key : path.split("/")) {
                        node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
                    }
                    snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), copy(node));
                }
            }
            if (snapshot == null) {
                listener.onCancelled(new DatabaseError("Permission denied"));
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Copies maps deeply into HashMaps, as the database hands nodes with children back. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            if (e.getValue() != null) {
                map.put(e.getKey().toString(), copy(e.getValue()));
            }
        }
        return map;
    }
}
