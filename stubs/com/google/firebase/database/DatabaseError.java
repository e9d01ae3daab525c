package com.google.firebase.database;

/** Why the stand-in database (see {@link FirebaseDatabase}) refused a read. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
