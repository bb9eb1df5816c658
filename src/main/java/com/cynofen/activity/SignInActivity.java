/*
 * Signs the user in with a Google account or a typed name and email, saves the profile and sign-in
 * flags in local storage, and then opens the screen chosen by the SPLASH, PROFILE and Post_Id
 * extras. onCreate also fetches a Firebase messaging token in the background when none is stored,
 * retrying through gcm and registerInBackground, which share the attempt counters and the dialog
 * field. On API 26 (O) and newer it creates a high-importance notification channel.
 */
package com.cynofen.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cynofen.R;
import com.cynofen.fonts.Textview_Proximanova_Heading;
import com.cynofen.helper.CustomDialogs;
import com.cynofen.helper.CustomProgressDialog;
import com.cynofen.utils.Utils;

/**
 * Google and form sign-in both end in storeUserAndContinue, which stores the profile locally and
 * picks the next screen. Skip and the Facebook button leave without storing anything.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code sent with the Google sign-in intent; onActivityResult handles only results that
     * carry it.
     */
    private static final int RC_SIGN_IN = 105;
    EditText edit_email, edit_name;
    Button email_sign_in_button;
    Textview_Proximanova_Heading text_skip;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * fromSplash, to_profile and post_id come from the launching intent and pick the screen shown
     * after sign-in or skip.
     */
    boolean fromSplash = false;
    boolean to_profile = false;
    private CustomProgressDialog dialog;
    /**
     * GCM_ATTEMPT counts tries toward the empty-token warning and is reset after it; GCM_RETRY
     * counts every try and caps retries after a null token.
     */
    private int GCM_ATTEMPT = 0;
    private int GCM_RETRY = 0;
    private int post_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // These extras decide where the user goes after sign-in; see storeUserAndContinue.
        fromSplash = getIntent().getBooleanExtra("SPLASH", false);
        to_profile = getIntent().getBooleanExtra("PROFILE", false);
        post_id = getIntent().getIntExtra("Post_Id", 0);

        // requestEmail adds the email to the default scope, so the account passed to updateUI
        // carries getEmail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Set the dimensions of the sign-in button.
        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);

        edit_email = findViewById(R.id.edit_email);
        edit_name = findViewById(R.id.edit_name);
        email_sign_in_button = findViewById(R.id.email_sign_in_button);
        text_skip = findViewById(R.id.text_skip);

        // The token fetch starts as soon as the screen opens, whichever sign-in path the user then
        // takes.
        gcm();

        findViewById(R.id.sign_in_button).setOnClickListener(this);
        text_skip.setOnClickListener(this);
        email_sign_in_button.setOnClickListener(this);

        Textview_Proximanova_Heading fb_login_btn = findViewById(R.id.fb_login_btn);
        fb_login_btn.setOnClickListener(this);

        // NotificationChannel and createNotificationChannel exist only from API 26. Creating a
        // channel whose id already exists does not add a second one, so this can run on every
        // visit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// The id of the channel.
            String id = "my_news_channel_01";
// The user-visible name of the channel.
            CharSequence name = "CynoFen";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sign_in_button:
                signInWithGoogle();
                break;
            case R.id.email_sign_in_button:
                saveDataToPreference();
                break;
            case R.id.text_skip:
                sendToScreen();
                break;
            case R.id.fb_login_btn:
                sendToFBScreen();
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the toast then
            // shows its status message and code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            Toast.makeText(SignInActivity.this, e.getStatusMessage() + " _ " + e.getStatusCode(), Toast.LENGTH_LONG).show();
            // The ApiException status code indicates the detailed failure reason.
            Log.w("Google", "signInResult:failed code=" + e.getStatusCode() + "_" + e.getStatusMessage());
            // With a null account updateUI only shows a toast, so the user stays here and can try
            // again.
            updateUI(null);
        }
    }

    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            Log.d("Google", "_" + account.getEmail() + "_" + account.getGivenName() + "_" + account.getPhotoUrl());
            String image_url = "";
            // The photo url is null for accounts without a picture; an empty string is stored
            // then.
            if (account.getPhotoUrl() != null) {
                Log.d("Google", "_" + account.getPhotoUrl().toString());
                image_url = account.getPhotoUrl().toString();
            }
            storeUserAndContinue(account.getGivenName(), account.getEmail(), image_url);
        } else {
            Toast.makeText(SignInActivity.this, "account is null", Toast.LENGTH_LONG).show();
            Log.d("Google", "_account is null");
        }
    }

    private void signInWithGoogle() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void sendToFBScreen() {
        // The three routing extras are forwarded unchanged and this screen is finished.
        Intent intent = new Intent(this, ConnectFacebookActivity.class);
        intent.putExtra("SPLASH", fromSplash);
        intent.putExtra("PROFILE", to_profile);
        intent.putExtra("Post_Id", post_id);
        startActivity(intent);
        finish();
    }

    private void sendToScreen() {
        // Skipping stores nothing. From the splash there is no earlier screen to return to, so
        // MainActivity is opened; otherwise finishing returns to the caller.
        if (fromSplash) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void saveDataToPreference() {
        // Checks run in order: empty name, empty email, email format. The first that fails shows a
        // dialog and returns, so only one warning appears at a time.
        if (edit_name.getText().toString().length() == 0) {
            CustomDialogs.showWarningDialog(this, "Please enter your name", getResources().getString(R.string.ok), true).show();
            return;
        } else if (edit_email.getText().toString().length() == 0) {
            CustomDialogs.showWarningDialog(this, "Please enter your email", getResources().getString(R.string.ok), true).show();
            return;
        } else if (!Utils.isValidEmail(edit_email.getText())) {
            CustomDialogs.showWarningDialog(this, getResources().getString(R.string.warning_email), getResources().getString(R.string.ok), true).show();
            // Focus moves to the email field so the user can correct the address.
            edit_name.clearFocus();
            edit_email.requestFocus();
            return;
        }

        // The form path stores an empty image url, as it has no photo.
        storeUserAndContinue(edit_name.getText().toString(), edit_email.getText().toString(), "");

    }

    private void showProgressDialog() {

        // An earlier dialog is dismissed before the field is replaced, and show is skipped while
        // finishing, as a dialog cannot attach to a closing window.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new CustomProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));
        dialog.setCancelable(false);
        if (!isFinishing())
            dialog.show();
    }

    private void storeUserAndContinue(String username, String useremail, String userimage) {

        Utils.setStoredString(SignInActivity.this, "username", username);
        Utils.setStoredString(SignInActivity.this, "useremail", useremail);
        Utils.setStoredString(SignInActivity.this, "userimage", userimage);
        // NotificationDetailActivity checks this TRUE value to open comments directly;
        // receivenotification is set to TRUE on every sign-in.
        Utils.setStoredString(SignInActivity.this, "authentication", "TRUE");
        Utils.setStoredString(SignInActivity.this, "receivenotification", "TRUE");

        Intent intent = null;
        // SPLASH wins over PROFILE, which wins over Post_Id. From a post's comment icon (SPLASH
        // false, PROFILE false, Post_Id 57) this opens CommentActivity with Post_Id 57; with no
        // extras it opens SplashActivity.
        if (fromSplash) {
            intent = new Intent(this, MainActivity.class);
        } else if (to_profile) {
            intent = new Intent(this, UserProfileActivity.class);
        } else if (post_id != 0) {
            intent = new Intent(this, CommentActivity.class);
            intent.putExtra("Post_Id", post_id);
        } else {
            intent = new Intent(this, SplashActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen so back does not return to sign-in.
        finish();

    }


    private void gcm() {
        // No fetch is made without Play Services. A stored non-empty token skips the fetch, which
        // also ends the retry loop once onPostExecute has stored one.
        if (Utils.checkPlayServices(this)) {
            String reg_id = Utils.getStoredString(this, "regid_fcm");
            if (reg_id != null && reg_id.length() > 0) {
                Log.d("GCM-->", reg_id);
            } else {
                new registerInBackground().execute();
            }

        } else {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }

    private class registerInBackground extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            // getToken can return null while Firebase is still generating the token; onPostExecute
            // treats null and empty differently.
            String token = FirebaseInstanceId.getInstance().getToken();

            // Both counters are bumped on the worker thread and read in onPostExecute, which
            // AsyncTask runs on the main thread after this returns.
            GCM_ATTEMPT++;
            GCM_RETRY++;

            return token;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the dialog that onPreExecute put in the field.
            if (dialog != null && !isFinishing()) {
                dialog.dismiss();
            }

            if (result != null) {
                Log.d("GCM", "Result_" + result);
                // Empty tokens retry until the third: attempts 1 and 2 call gcm again, attempt 3
                // shows the error dialog and resets the count to 0 without retrying.
                if (result.equalsIgnoreCase("") && GCM_ATTEMPT > 2) {
                    if (!isFinishing())
                        CustomDialogs.showWarningDialog(SignInActivity.this, getResources().getString(R.string.error_gcm),
                                getResources().getString(R.string.ok), true).show();
                    GCM_ATTEMPT = 0;
                } else if (result.equalsIgnoreCase("") && GCM_ATTEMPT <= 2) {
                    gcm();
                } else {
                    Log.d("GCM", "Done_" + result);

                    // Storing the token makes the next gcm call skip the fetch.
                    Utils.setStoredString(SignInActivity.this, "regid_fcm", result);
                }
            } else {
                Log.d("GCM", "Result is null");
                // GCM_RETRY grows on every task, so with only null tokens 20 tasks run in all: the
                // task that brings it to 20 stops retrying.
                if (GCM_RETRY < 20) {
                    gcm();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each task makes a new cancelable dialog and puts it in the shared field; showing is
            // skipped while the activity is finishing.
            dialog = new CustomProgressDialog(SignInActivity.this);
            dialog.setMessage(getResources().getString(R.string.wait));
            dialog.setCancelable(true);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }


}
