/*
 * Starts a Facebook login for the public profile and email as soon as it is created, with no
 * layout of its own. The three extras are read first so that either outcome can pass them on.
 * Success picks the next screen from them, while cancel and error hand all three back to
 * SignInActivity unchanged. The login result reaches the registered callback only through
 * onActivityResult, which forwards it to callbackManager.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynofen.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook sign-in. On success the profile is stored and the user goes on by the SPLASH, PROFILE
 * and Post_Id extras as after the sign-in screen; on cancel or error back to the sign-in screen.
 */
public class ConnectFacebookActivity extends AppCompatActivity {

    private CallbackManager callbackManager;
    /**
     * Copied from the intent so that backToSignIn can pass the same values back.
     */
    private boolean fromSplash, to_profile;
    private int post_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSplash = getIntent().getBooleanExtra("SPLASH", false);
        to_profile = getIntent().getBooleanExtra("PROFILE", false);
        post_id = getIntent().getIntExtra("Post_Id", 0);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Profile values are saved under the keys that CommentActivity and
                // UserProfileActivity read.
                Utils.setStoredString(ConnectFacebookActivity.this, "username", loginResult.getName());
                Utils.setStoredString(ConnectFacebookActivity.this, "useremail", loginResult.getEmail());
                // A missing picture URL is stored as "".
                Utils.setStoredString(ConnectFacebookActivity.this, "userimage",
                        loginResult.getPictureUrl() == null ? "" : loginResult.getPictureUrl());
                // "TRUE" under "authentication" is what SplashActivity checks to skip sign-in.
                // Notifications are switched back on at each login.
                Utils.setStoredString(ConnectFacebookActivity.this, "authentication", "TRUE");
                Utils.setStoredString(ConnectFacebookActivity.this, "receivenotification", "TRUE");

                Intent intent;
                // The checks run in this order, so SPLASH wins over PROFILE and PROFILE wins over
                // a post id. For example, SPLASH false, PROFILE false and Post_Id 7 opens the
                // comments of post 7. With none set, the user goes through SplashActivity, which
                // now finds the stored "TRUE".
                if (fromSplash) {
                    intent = new Intent(ConnectFacebookActivity.this, MainActivity.class);
                } else if (to_profile) {
                    intent = new Intent(ConnectFacebookActivity.this, UserProfileActivity.class);
                } else if (post_id != 0) {
                    intent = new Intent(ConnectFacebookActivity.this, CommentActivity.class);
                    intent.putExtra("Post_Id", post_id);
                } else {
                    intent = new Intent(ConnectFacebookActivity.this, SplashActivity.class);
                }
                startActivity(intent);
                // Finished so that back does not return to this screen.
                finish();
            }

            @Override
            public void onCancel() {
                backToSignIn();
            }

            @Override
            public void onError(FacebookException error) {
                backToSignIn();
            }
        });
        // The login is started only after the callback is registered, so its result has somewhere
        // to go.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void backToSignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("SPLASH", fromSplash);
        intent.putExtra("PROFILE", to_profile);
        intent.putExtra("Post_Id", post_id);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK delivers the login result to the callback only through this forward.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
