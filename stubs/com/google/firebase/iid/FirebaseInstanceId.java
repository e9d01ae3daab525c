package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID, whose real package hands out no token without Google's
 * servers: this install's token is made once, when first asked for.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
