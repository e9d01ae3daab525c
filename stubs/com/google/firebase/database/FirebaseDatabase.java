package com.google.firebase.database;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database server, which is not served here: an in-memory tree
 * in this process. Reads at or under {@link #setRefusedPath}'s path are refused, as security
 * rules would refuse them.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /** Holds the root node under the key "", the root's path. */
    final HashMap<String, Object> tree = new HashMap<>();
    final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();
    String refusedPath;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Refuses reads at or under this path, such as "/categories"; null refuses none. */
    public synchronized void setRefusedPath(String path) {
        refusedPath = path;
    }
}
