/*
 * Writes this install's Instance ID token to people/<uid>/token, then tells the listener which uid
 * it stored it for.
 */
package com.solvavel.faltu_jokes.util;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stores this install's messaging token under a user's node.
 */
public class LogToken {

    private final AddTokenListener listener;

    public LogToken(Context context, AddTokenListener listener) {
        this.listener = listener;
    }

    public void updateTokenToDB(final String uid) {
        KattaFirebaseLinks.getPeopleRef().child(uid).child("token")
                .setValue(FirebaseInstanceId.getInstance().getToken())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Only a success listener is attached, so a failed write never calls back.
                        listener.onTokenAdded(uid);
                    }
                });
    }

    /**
     * The caller implements this to continue once the token is stored.
     */
    public interface AddTokenListener {
        void onTokenAdded(String uid);
    }
}
