/*
 * Opened from a follower notification: the "author" extra holds a KattaUserDetails as JSON, which
 * Gson decodes by field name, and the user name goes into the user_name view.
 */
package com.solvavel.faltu_jokes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvavel.faltu_jokes.pojo.KattaUserDetails;

/**
 * Shows the user that a notification hands over in its "author" extra.
 */
public class KattaUserProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_katta_user_profile);
        KattaUserDetails author = new Gson().fromJson(getIntent().getStringExtra("author"), KattaUserDetails.class);
        ((TextView) findViewById(R.id.user_name)).setText(author.getUser_name());
    }
}
