package com.google.firebase.database;

/** Receives values from the stand-in database (see {@link FirebaseDatabase}). */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
