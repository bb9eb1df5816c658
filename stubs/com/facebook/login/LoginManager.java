// Stand-in for the Facebook login SDK, a sign-in service that is not rebuilt here: starts the
// host's login screen for a result; the result intent carries the account in the EXTRA_ extras,
// a cancelled screen calls onCancel and a result without an account onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_NAME = "facebookName";
    public static final String EXTRA_EMAIL = "facebookEmail";
    public static final String EXTRA_PICTURE_URL = "facebookPictureUrl";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((Callbacks) callbackManager).callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Callbacks implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return false;
            }
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
                callback.onError(new FacebookException("No account in the login result"));
            } else {
                callback.onSuccess(new LoginResult(data.getStringExtra(EXTRA_NAME),
                        data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_PICTURE_URL)));
            }
            return true;
        }
    }
}
