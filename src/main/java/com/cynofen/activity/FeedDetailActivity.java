package com.cynofen.activity;

import android.os.Bundle;

/**
 * The post detail screen opened from the feeds and bookmarks, which name the post under "ID".
 */
public class FeedDetailActivity extends NotificationDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("post_id", getIntent().getIntExtra("ID", 0));
        super.onCreate(savedInstanceState);
    }
}
