/*
 * Checks that a token refresh stores this install's token at people/u1/token only while u1 is
 * signed in and the device is online; reset starts each test with an empty database and no user.
 */
package com.solvavel.faltu_jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvavel.faltu_jokes.service.BusFirebaseInstanceIDService;
import com.solvavel.faltu_jokes.util.KattaFirebaseLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusFirebaseInstanceIDServiceTest {

    @Before
    public void reset() {
        Host.reset();
    }

    /**
     * Delivers the token-refresh action to the service and reads people/u1/token, which is null
     * when nothing was written.
     */
    private Object refreshAndReadToken() {
        Robolectric.buildService(BusFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        return Host.read(KattaFirebaseLinks.getPeopleRef().child("u1").child("token"));
    }

    @Test
    public void signedInUserGetsThisInstallsToken() {
        FirebaseAuth.getInstance().signIn("u1");

        assertEquals(FirebaseInstanceId.getInstance().getToken(), refreshAndReadToken());
    }

    @Test
    public void noUserOrNoNetworkStoresNothing() {
        assertNull(refreshAndReadToken());

        FirebaseAuth.getInstance().signIn("u1");
        // Robolectric reports a connected network by default, so clearing it is what makes the
        // device look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(refreshAndReadToken());
    }
}
