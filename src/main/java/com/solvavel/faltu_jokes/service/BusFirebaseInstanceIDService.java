/*
 * Reacts to Firebase instance-ID token refreshes by fetching the new registration token. When a
 * user is signed in and the network is up, it asks LogToken to write the token under that user's
 * uid. sendRegistrationToServer makes that write at most once per service instance, guarded by
 * mIsTokenAdded, which onTokenAdded (the LogToken callback) also sets.
 */
package com.solvavel.faltu_jokes.service;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solvavel.faltu_jokes.util.LogToken;
import com.solvavel.faltu_jokes.util.NetworkConnection;

public class BusFirebaseInstanceIDService extends FirebaseInstanceIdService implements LogToken.AddTokenListener {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Stops a second token write from this instance; it is set right after the write is requested
     * and again when onTokenAdded fires.
     */
    private boolean mIsTokenAdded;
    private DatabaseReference mDatabase;

    private FirebaseUser currentUser;

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token received");

        currentUser = FirebaseAuth.getInstance().getCurrentUser();


        NetworkConnection networkConnection = new NetworkConnection(BusFirebaseInstanceIDService.this);

        //Calling method to send token to the server

        if (currentUser != null && networkConnection.isNetworkAvailable()) {
            sendRegistrationToServer(refreshedToken);
        }

    }

    private void sendRegistrationToServer(String token) {

        System.out.println("Refreshed token : sending token to server");

        mDatabase = FirebaseDatabase.getInstance().getReference();

        String user_phone = "5550100000";

        // The phone literal is never empty, so only mIsTokenAdded decides whether the write goes
        // ahead.
        if (!mIsTokenAdded && user_phone.length() > 0) {
            LogToken mLogToken = new LogToken(BusFirebaseInstanceIDService.this, BusFirebaseInstanceIDService.this);
            mLogToken.updateTokenToDB(currentUser.getUid());
            mIsTokenAdded = true;
        }
    }

    @Override
    public void onTokenAdded(String uid) {
        mIsTokenAdded = true;
    }


}
