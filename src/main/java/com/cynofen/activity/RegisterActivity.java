/*
 * Shows the registration layout and nothing more; no views are bound and no listeners are set
 * here.
 */
package com.cynofen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynofen.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


    }
}
