/*
 * Asks ConnectivityManager for the default network and reports online only when one exists and is
 * connected.
 */
package com.solvavel.faltu_jokes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class NetworkConnection {

    private final Context context;

    public NetworkConnection(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No default network gives null, the case the token test sets up to act offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
