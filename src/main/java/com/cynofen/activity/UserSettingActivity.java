package com.cynofen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cynofen.R;
import com.cynofen.utils.Utils;

/**
 * Turns the push notifications on or off ("receivenotification" TRUE or FALSE).
 */
public class UserSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Switch notificationSwitch = findViewById(R.id.switch_notification);
        String receive = Utils.getStoredString(this, "receivenotification");
        notificationSwitch.setChecked(receive != null && receive.contentEquals("TRUE"));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setStoredString(UserSettingActivity.this, "receivenotification", isChecked ? "TRUE" : "FALSE");
            }
        });

        findViewById(R.id.deleteIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
