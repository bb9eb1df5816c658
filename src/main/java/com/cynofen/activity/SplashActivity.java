/*
 * Picks the first screen from the intent extras and the stored "authentication" value, then
 * finishes so that it does not stay on the back stack. A push is handled only when
 * "fromNotification" is true and "post_id" is non-zero. In that case the matching stored entry is
 * placed in Constants.selectedFeed before the detail screen opens.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynofen.helper.Constants;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;

import java.util.ArrayList;

/**
 * The launcher: a push's post opens its detail screen, a signed-in user the main screen, anyone
 * else the sign-in screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        int post_id = getIntent().getIntExtra("post_id", 0);
        String authentication = Utils.getStoredString(this, "authentication");
        if (getIntent().getBooleanExtra("fromNotification", false) && post_id != 0) {
            ArrayList<HomeFeedModel> notifications = Utils.loadFeed(this, "notificationfeed");
            if (notifications != null) {
                // When several entries match, the last one wins. When none match,
                // Constants.selectedFeed keeps whatever it held before.
                for (HomeFeedModel feed : notifications) {
                    if (feed.getFeedId() == post_id) {
                        Constants.selectedFeed = feed;
                    }
                }
            }
            intent = new Intent(this, NotificationDetailActivity.class);
            intent.putExtra("post_id", post_id);
        } else if (authentication != null && authentication.contentEquals("TRUE")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, SignInActivity.class);
            // SPLASH true makes the sign-in flow continue to MainActivity afterwards.
            intent.putExtra("SPLASH", true);
        }
        startActivity(intent);
        finish();
    }
}
