package com.google.firebase.auth;

/**
 * Stand-in for the Firebase Authentication service, which is not served here: it only holds the
 * signed-in user. No user is signed in until a test or the example calls {@link #signIn}.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user with this id, as a sign-in screen would; null signs out. */
    public void signIn(String uid) {
        currentUser = uid == null ? null : new FirebaseUser(uid);
    }
}
