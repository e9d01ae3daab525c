/*
 * Builds references to the top-level categories and people nodes of the default Realtime Database;
 * each call returns a new reference to the same path.
 */
package com.solvavel.faltu_jokes.util;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The app's nodes in the database.
 */
public class KattaFirebaseLinks {

    public static DatabaseReference getCategoryRef() {
        return FirebaseDatabase.getInstance().getReference().child("categories");
    }

    public static DatabaseReference getPeopleRef() {
        return FirebaseDatabase.getInstance().getReference().child("people");
    }
}
