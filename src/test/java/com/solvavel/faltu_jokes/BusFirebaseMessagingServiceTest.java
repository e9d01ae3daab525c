/*
 * Feeds data pushes to the messaging service and checks the notifications it posts: push_type 1
 * with the expected title opens KattaFullPostActivity, push_type 2 opens KattaUserProfileActivity,
 * and another title or a malformed post posts nothing. Two tests then launch the screen from the
 * saved tap intent to prove its JSON extra decodes.
 */
package com.solvavel.faltu_jokes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.solvavel.faltu_jokes.service.BusFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusFirebaseMessagingServiceTest {

    /**
     * timestamp arrives quoted and author nested; the service turns the first into a number and
     * moves the second into its own extra.
     */
    static final String POST = "{\"author\":{\"user_id\":\"a1\"},\"text\":\"A joke\",\"main_cat\":\"c1\","
            + "\"image\":\"img\",\"timestamp\":\"1500000000000\",\"image_name\":\"n.png\"}";
    static final String FOLLOWER = "{\"user_name\":\"Asha\",\"profile_pic\":\"pic\",\"user_id\":\"u2\",\"status\":\"hi\"}";

    private final BusFirebaseMessagingService service = Robolectric.setupService(BusFirebaseMessagingService.class);
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * title is what the service checks before acting, and key names the extra carrying the JSON
     * payload.
     */
    static Map<String, String> push(String type, String title, String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put("push_type", type);
        data.put("title", title);
        data.put("message", "New for you");
        data.put("post_id", "p1");
        data.put(key, value);
        return data;
    }

    private void receive(Map<String, String> data) {
        service.onMessageReceived(new RemoteMessage.Builder("fcm").setData(data).build());
    }

    private Intent intentOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void postPushOpensThePostScreen() {
        receive(push("1", "Marathi Jokes", "post", POST));

        // A post received through onMessageReceived is posted under id 1.
        Notification notification = notifications.getNotification(1);
        assertEquals("New for you", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = intentOf(notification);
        assertEquals(KattaFullPostActivity.class.getName(), intent.getComponent().getClassName());
        // postId comes from post_id; with neither in the push, video_link becomes the text "null"
        // and image_caption "no text".
        assertEquals("{\"postId\":\"p1\",\"text\":\"A joke\",\"main_cat\":\"c1\",\"image\":\"img\",\"timestamp\":1500000000000,"
                + "\"image_name\":\"n.png\",\"video_link\":\"null\",\"image_caption\":\"no text\"}", intent.getStringExtra("post"));
        assertEquals("{\"user_id\":\"a1\"}", intent.getStringExtra("author"));
        // The default 0 would show the position extra was missing.
        assertEquals(1, intent.getIntExtra("position", 0));

        KattaFullPostActivity screen = Robolectric.buildActivity(KattaFullPostActivity.class, intent).setup().get();
        assertEquals("A joke", ((TextView) screen.findViewById(R.id.post_text)).getText().toString());
    }

    @Test
    public void followerPushOpensTheProfileScreen() {
        receive(push("2", "Marathi Jokes", "follower", FOLLOWER));

        // Follower notifications are posted under id -1.
        Intent intent = intentOf(notifications.getNotification(-1));
        assertEquals(KattaUserProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The follower JSON is passed on unchanged.
        assertEquals(FOLLOWER, intent.getStringExtra("author"));

        KattaUserProfileActivity screen = Robolectric.buildActivity(KattaUserProfileActivity.class, intent).setup().get();
        assertEquals("Asha", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void openPostActivityShowsUnderThePushTitle() {
        // Called directly, openPostActivity skips the title check, keeps the push's title and
        // posts under id -1 while position stays 1.
        service.openPostActivity(push("3", "Other title", "post", POST));

        Notification notification = notifications.getNotification(-1);
        assertEquals("Other title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, intentOf(notification).getIntExtra("position", 0));
    }

    @Test
    public void otherTitlesAndMalformedPostsShowNothing() {
        receive(push("1", "Other title", "post", POST));
        receive(push("2", "Other title", "follower", FOLLOWER));
        // push_type 4 with text that is not JSON must neither crash nor notify.
        receive(push("4", "Marathi Jokes", "post", "not json"));

        assertEquals(0, notifications.size());
    }
}
