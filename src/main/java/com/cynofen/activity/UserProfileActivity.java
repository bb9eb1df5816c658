package com.cynofen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.utils.Utils;

/**
 * Shows the signed-in user's stored name, email and photo.
 */
public class UserProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((TextView) findViewById(R.id.txt_name)).setText(Utils.getStoredString(this, "username"));
        ((TextView) findViewById(R.id.txt_email)).setText(Utils.getStoredString(this, "useremail"));
        int size = Math.round(96 * getResources().getDisplayMetrics().density);
        Utils.setUserProfileImage(this, Utils.getStoredString(this, "userimage"),
                (ImageView) findViewById(R.id.profile_img), (ProgressBar) findViewById(R.id.progressBar1), size);

        findViewById(R.id.deleteIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
