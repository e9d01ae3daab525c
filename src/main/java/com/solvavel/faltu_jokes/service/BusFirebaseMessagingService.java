/*
 * Turns incoming FCM data messages into local notifications that open a post or a user profile.
 * onMessageReceived passes any message with a non-empty data map to handlePush, which switches on
 * the numeric push_type. Types 1, 3 and 4 go to openPostActivity with the type as notification id.
 * Type 2 builds a profile intent from the follower JSON. The post path parses the post JSON into a
 * KattaPost, serializes it with Gson and sends it with the raw author JSON to
 * KattaFullPostActivity. The type-based handlers show a notification only when the message title
 * equals the app_name string.
 */
package com.solvavel.faltu_jokes.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solvavel.faltu_jokes.KattaFullPostActivity;
import com.solvavel.faltu_jokes.KattaUserProfileActivity;
import com.solvavel.faltu_jokes.R;
import com.solvavel.faltu_jokes.pojo.KattaPost;
import com.solvavel.faltu_jokes.pojo.KattaUserDetails;
import com.solvavel.faltu_jokes.util.NotificationUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = BusFirebaseMessagingService.class.getSimpleName();
    /**
     * Written during each post parse and read a few lines later in the same call, so these fields
     * only carry values between steps of one openPostActivity run.
     */
    private String video_link;
    private String imageCaption;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            handlePush(remoteMessage);
        }
    }

    private void handlePush(RemoteMessage remoteMessage) {
        Map<String, String> pushResult = remoteMessage.getData();

        System.out.println("Push result " + pushResult);
        // push_type must be present and numeric; Integer.parseInt throws NumberFormatException on
        // null or text, and the JSONException handlers do not catch it.
        switch (Integer.parseInt(pushResult.get("push_type"))) {
            case 1:
                openPostActivity(pushResult, 1);
                break;
            case 2:
                try {
                    // The follower value must be a JSON string holding user_name, profile_pic,
                    // user_id and status; a missing key makes get throw JSONException, so no
                    // notification is shown.
                    JSONObject jsonObject = new JSONObject(pushResult.get("follower"));
                    KattaUserDetails userDetails = new KattaUserDetails(
                            jsonObject.get("user_name").toString(),
                            jsonObject.get("profile_pic").toString(),
                            jsonObject.get("user_id").toString(),
                            jsonObject.get("status").toString()
                    );

                    Gson gson = new Gson();
                    // The profile screen receives the user re-serialized by Gson under the author
                    // extra, not the follower JSON as received.
                    String author = gson.toJson(userDetails);

                    Intent intent = new Intent(BusFirebaseMessagingService.this, KattaUserProfileActivity.class);
                    intent.putExtra("author", author);

                    // A title other than app_name means the message is dropped silently; otherwise
                    // the shown title is the app_name resource and the id passed is -1.
                    if (pushResult.get("title").equals(getResources().getString(R.string.app_name))) {
                        NotificationUtils notificationUtils = new NotificationUtils(BusFirebaseMessagingService.this);
                        // CLEAR_TOP together with SINGLE_TOP makes an existing instance of the
                        // target activity on top of the stack receive the intent instead of a new
                        // copy being created.
                        notificationUtils.showNotification(getResources().getString(R.string.app_name), pushResult.get("message"), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("What is the exception... " + pushResult.toString());
                }
                break;
            case 3:
                openPostActivity(pushResult, 3);
                break;
            case 4:
                openPostActivity(pushResult, 4);
                break;
            default:
                Log.d(TAG, "Message Notification Body: ");
        }

        System.out.println("Push Result..........." + pushResult.toString());

    }

    public void openPostActivity(Map<String, String> pushResult, int unique_notification_id) {
        try {
            // The post value must be a JSON string whose author member is a JSON object; any other
            // author type fails the cast with ClassCastException, which is not caught here.
            JSONObject jsonObject = new JSONObject(pushResult.get("post"));
            JSONObject jsonObjectAuthor = (JSONObject) jsonObject.get("author");
            // opt returns null only when the key is absent; a JSON null is JSONObject.NULL, whose
            // toString is "null". So an absent video_link becomes the text "null" and an absent
            // caption "no text", and neither field is ever a Java null.
            if (jsonObject.opt("video_link") == null) {
                video_link = "null";
                System.out.println("null");
            } else {
                video_link = jsonObject.get("video_link").toString();
            }

            if (jsonObject.opt("image_caption") == null) {
                imageCaption = "no text";
            } else {
                imageCaption = jsonObject.get("image_caption").toString();
            }

            KattaPost post = new KattaPost();
            // The post id comes from the outer message map, not the post JSON; timestamp must
            // parse as a long, so "1500000000000" works but "1.5E12" throws NumberFormatException.
            post.setPostId(pushResult.get("post_id"));
            post.setText(jsonObject.get("text").toString());
            post.setMain_cat(jsonObject.get("main_cat").toString());
            post.setImage(jsonObject.get("image").toString());
            post.setTimestamp(Long.parseLong(jsonObject.get("timestamp").toString()));
            post.setImage_name(jsonObject.get("image_name").toString());
            post.setVideo_link(video_link);
            post.setImage_caption(imageCaption);

            Gson gson = new Gson();

            String postString = gson.toJson(post);

            Intent intent = new Intent(BusFirebaseMessagingService.this, KattaFullPostActivity.class);
            intent.putExtra("author", jsonObjectAuthor.toString());
            intent.putExtra("post", postString);
            // The push type doubles as position extra and notification id, so the opened screen
            // sees 1, 3 or 4 depending on which push arrived.
            intent.putExtra("position", unique_notification_id);

            Log.d(TAG, "KattaPost Obj  zz KattaAuthor: " + jsonObjectAuthor.toString());
            Log.d(TAG, "KattaPost Obj  zz post: " + post);
            Log.d(TAG, "KattaPost Obj  zz post: " + postString);

            if (pushResult.get("title").equals(getResources().getString(R.string.app_name))) {
                NotificationUtils notificationUtils = new NotificationUtils(BusFirebaseMessagingService.this);
                notificationUtils.showNotification(getResources().getString(R.string.app_name), pushResult.get("message"), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), unique_notification_id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("JSON Exception..............." + e.getMessage());
        }
    }

    /**
     * Same parsing as the two-argument form, but the notification is always shown, uses the
     * message's own title, fixed position 1 and id -1.
     */
    public void openPostActivity(Map<String, String> pushResult) {
        try {
            JSONObject jsonObject = new JSONObject(pushResult.get("post"));
            JSONObject jsonObjectAuthor = (JSONObject) jsonObject.get("author");

            if (jsonObject.opt("video_link") == null) {
                video_link = "null";
                System.out.println("null");
            } else {
                video_link = jsonObject.get("video_link").toString();
            }

            if (jsonObject.opt("image_caption") == null) {
                imageCaption = "no text";
            } else {
                imageCaption = jsonObject.get("image_caption").toString();
            }

            KattaPost post = new KattaPost();
            post.setPostId(pushResult.get("post_id"));
            post.setText(jsonObject.get("text").toString());
            post.setMain_cat(jsonObject.get("main_cat").toString());
            post.setImage(jsonObject.get("image").toString());
            post.setTimestamp(Long.parseLong(jsonObject.get("timestamp").toString()));
            post.setImage_name(jsonObject.get("image_name").toString());
            post.setVideo_link(video_link);
            post.setImage_caption(imageCaption);

            Gson gson = new Gson();
            String postString = gson.toJson(post);

            Intent intent = new Intent(BusFirebaseMessagingService.this, KattaFullPostActivity.class);
            intent.putExtra("author", jsonObjectAuthor.toString());
            intent.putExtra("post", postString);
            intent.putExtra("position", 1);

            Log.d(TAG, "KattaPost Obj  zz KattaAuthor: " + jsonObjectAuthor.toString());
            Log.d(TAG, "KattaPost Obj  zz post: " + post);
            Log.d(TAG, "KattaPost Obj  zz post: " + post.toString());

            NotificationUtils notificationUtils = new NotificationUtils(BusFirebaseMessagingService.this);
            notificationUtils.showNotification(pushResult.get("title"), pushResult.get("message"), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), -1);


        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("JSON Exception..............." + e.getMessage());
        }
    }
}
