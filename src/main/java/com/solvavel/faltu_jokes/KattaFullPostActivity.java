/*
 * Opened from a post notification: the post arrives as JSON in the intent's "post" extra, Gson
 * turns it back into a KattaPost, and only its text is shown.
 */
package com.solvavel.faltu_jokes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvavel.faltu_jokes.pojo.KattaPost;

/**
 * Shows the post that a notification hands over in its "post" extra.
 */
public class KattaFullPostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_katta_full_post);
        KattaPost post = new Gson().fromJson(getIntent().getStringExtra("post"), KattaPost.class);
        ((TextView) findViewById(R.id.post_text)).setText(post.getText());
    }
}
