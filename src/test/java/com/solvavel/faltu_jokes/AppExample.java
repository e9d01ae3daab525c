/*
 * Runs the app's main flows once and prints what they left behind: after clearing state, signing
 * in u1 and seeding data, it runs the category pull, a token refresh and two pushes, then reads
 * back SQLite rows, saved icons, broadcasts, the stored token and each notification's tap intent.
 */
package com.solvavel.faltu_jokes;

import static com.solvavel.faltu_jokes.BusFirebaseMessagingServiceTest.push;
import static com.solvavel.faltu_jokes.CategoryPullIntentServiceTest.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.solvavel.faltu_jokes.service.BusFirebaseInstanceIDService;
import com.solvavel.faltu_jokes.service.BusFirebaseMessagingService;
import com.solvavel.faltu_jokes.service.CategoryPullIntentService;
import com.solvavel.faltu_jokes.util.KattaFirebaseLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The start (README): does the host's part, as Android and FCM would, and prints what the app's code made of it. */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.reset();
        FirebaseAuth.getInstance().signIn("u1");
        CategoryPullIntentServiceTest.fillStandIns(app);

        // This only asks Android to start the service; runStartedService then creates it, runs it
        // and drains the loopers so its callbacks finish.
        CategoryPullIntentService.startActionFoo(app, true);
        Host.runStartedService();
        System.out.println("Categories: " + rows(app, "SELECT key || ' ' || name FROM category"));
        System.out.println("Subcategories: " + rows(app, "SELECT id || '/' || subcategory_id || ' ' || subcategory_name FROM subcategory"));
        // The pull saves category icons here; the seeded data gives jokes.png.
        System.out.println("Icons saved: " + Arrays.toString(new File(CategoryPullIntentService.ROOT_DIRECTORY).list()));
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // omsg 1 follows a successful pull and 0 a refused read, as the pull test checks; -1
            // means the extra is absent.
            System.out.println("Broadcast " + intent.getAction() + " omsg=" + intent.getIntExtra(CategoryPullIntentService.PARAM_OUT_MSG, -1));
        }

        // With u1 signed in and the network up, this refresh writes the token under people/u1.
        Robolectric.buildService(BusFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        System.out.println("Token stored for u1: " + Host.read(KattaFirebaseLinks.getPeopleRef().child("u1").child("token")));

        BusFirebaseMessagingService messaging = Robolectric.setupService(BusFirebaseMessagingService.class);
        String appName = app.getString(R.string.app_name);
        // The title must be the app name or the service ignores the push; push_type 1 is a post
        // and 2 a follower.
        messaging.onMessageReceived(new RemoteMessage.Builder("fcm")
                .setData(push("1", appName, "post", BusFirebaseMessagingServiceTest.POST)).build());
        messaging.onMessageReceived(new RemoteMessage.Builder("fcm")
                .setData(push("2", appName, "follower", BusFirebaseMessagingServiceTest.FOLLOWER)).build());
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // The saved intent names the screen the tap opens and holds the JSON extra that screen
            // decodes.
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("Notification '" + notification.extras.getString(Notification.EXTRA_TITLE) + "': "
                    + notification.extras.getString(Notification.EXTRA_TEXT) + " -> " + intent.getComponent().getShortClassName()
                    + " " + intent.getExtras().get(intent.hasExtra("post") ? "post" : "author"));
        }
    }
}
