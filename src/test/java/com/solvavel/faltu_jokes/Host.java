package com.solvavel.faltu_jokes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solvavel.faltu_jokes.service.CategoryPullIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The host's part for the tests and the example: runs what Android would run. */
public final class Host {

    /** Clears the database stand-in and signs out. */
    public static void reset() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseDatabase.getInstance().setRefusedPath(null);
        FirebaseAuth.getInstance().signIn(null);
    }

    /** Runs what every looper holds, the main one last, until callbacks stop adding work. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the category pull that the app asked Android to start. */
    public static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CategoryPullIntentService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /** The value at a path of the database stand-in. */
    public static Object read(final DatabaseReference reference) {
        final Object[] value = new Object[1];
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                reference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }
}
