/*
 * Covers sign-in and the screens that read what it stores: the email form, Google and Facebook
 * sign-in, skip, the push token, the profile and the notification setting. Each sign-in path
 * stores the user's name and email through Utils. It then starts a screen chosen by the SPLASH,
 * PROFILE and Post_Id extras that the sign-in screen was opened with. The profile and settings
 * tests seed stored values first and check that the screens show and update them.
 */
package com.cynofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static String stored(String key) {
        return Utils.getStoredString(RuntimeEnvironment.getApplication(), key);
    }

    private static SignInActivity signIn(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class).putExtras(extras);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /**
     * Returns the latest dialog's message only while that dialog is still showing, so a dismissed
     * earlier error does not count; null means no error dialog was up after the tap.
     */
    private static String submit(SignInActivity screen, String name, String email) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_email)).setText(email);
        screen.findViewById(R.id.email_sign_in_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void formChecksNameThenEmailThenItsFormat() {
        SignInActivity screen = signIn(new Intent().putExtra("SPLASH", true));
        // Errors come one at a time, in the order name, email, then email format. Each dialog is
        // dismissed so the next submit reads its own dialog.
        assertEquals("Please enter your name", submit(screen, "", "a@b.co"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("Please enter your email", submit(screen, "Ravi", ""));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(screen.getString(R.string.warning_email), submit(screen, "Ravi", "ravi@"));
        // None of the rejected entries stored the signed-in flag.
        assertNull(stored("authentication"));
    }

    @Test
    public void goodEntryStoresTheProfileAndGoesOnByTheExtras() {
        SignInActivity fromSplash = signIn(new Intent().putExtra("SPLASH", true));
        // Resetting ShadowDialog makes a null from submit mean no dialog was shown at all.
        ShadowDialog.reset();
        assertNull(submit(fromSplash, "Ravi", "ravi@example.com"));
        assertEquals(MainActivity.class.getName(), next(fromSplash).getComponent().getClassName());
        assertEquals("Ravi", stored("username"));
        assertEquals("ravi@example.com", stored("useremail"));
        assertEquals("TRUE", stored("authentication"));
        // A form sign-in also turns notifications on by storing "TRUE" under receivenotification.
        assertEquals("TRUE", stored("receivenotification"));

        // The target follows the extras: PROFILE opens the profile, SPLASH false with Post_Id 105
        // opens comments for post 105, and no extras lead back to the splash.
        SignInActivity fromProfile = signIn(new Intent().putExtra("PROFILE", true));
        submit(fromProfile, "Ravi", "ravi@example.com");
        assertEquals(UserProfileActivity.class.getName(), next(fromProfile).getComponent().getClassName());

        SignInActivity fromPost = signIn(new Intent().putExtra("SPLASH", false).putExtra("Post_Id", 105));
        submit(fromPost, "Ravi", "ravi@example.com");
        Intent comments = next(fromPost);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(105, comments.getIntExtra("Post_Id", 0));

        SignInActivity plain = signIn(new Intent());
        submit(plain, "Ravi", "ravi@example.com");
        assertEquals(SplashActivity.class.getName(), next(plain).getComponent().getClassName());
    }

    @Test
    public void googleSignInStoresTheAccountAndACancelStoresNothing() {
        SignInActivity screen = signIn(new Intent().putExtra("SPLASH", true));
        screen.findViewById(R.id.sign_in_button).performClick();
        // Google sign-in is started for a result; a cancelled result stores nothing and shows the
        // "account is null" toast.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(stored("authentication"));
        assertEquals("account is null", ShadowToast.getTextOfLatestToast());

        // An account result with a given name, email and photo URL is stored as username,
        // useremail and userimage, and the screen opened with SPLASH then moves on to
        // MainActivity.
        Intent account = new Intent().putExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME, "Meera")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "meera@example.com")
                .putExtra(GoogleSignInAccount.EXTRA_PHOTO_URL, "http://127.0.0.1/meera.png");
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, account);
        assertEquals("Meera", stored("username"));
        assertEquals("meera@example.com", stored("useremail"));
        assertEquals("http://127.0.0.1/meera.png", stored("userimage"));
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    /**
     * Taps the Facebook button, checks that it starts ConnectFacebookActivity, and builds that
     * activity from the same intent so the extras passed on reach it.
     */
    private static ConnectFacebookActivity facebook(SignInActivity screen) {
        screen.findViewById(R.id.fb_login_btn).performClick();
        Intent intent = next(screen);
        assertEquals(ConnectFacebookActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConnectFacebookActivity.class, intent).setup().get();
    }

    @Test
    public void facebookSignInStoresTheAccountAndACancelGoesBack() {
        ConnectFacebookActivity cancelled = facebook(signIn(new Intent().putExtra("Post_Id", 105)));
        ShadowActivity.IntentForResult login = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        // A cancelled login returns to sign-in, carrying Post_Id 105 back, and stores no signed-in
        // flag.
        shadowOf(cancelled).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        Intent back = next(cancelled);
        assertEquals(SignInActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(105, back.getIntExtra("Post_Id", 0));
        assertNull(stored("authentication"));

        ConnectFacebookActivity screen = facebook(signIn(new Intent().putExtra("Post_Id", 105)));
        login = shadowOf(screen).getNextStartedActivityForResult();
        // A successful login stores the name and the signed-in flag and, because Post_Id was
        // passed along, opens comments for post 105.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_NAME, "Kabir").putExtra(LoginManager.EXTRA_EMAIL, "kabir@example.com"));
        assertEquals("Kabir", stored("username"));
        assertEquals("TRUE", stored("authentication"));
        Intent comments = next(screen);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(105, comments.getIntExtra("Post_Id", 0));
    }

    @Test
    public void skipGoesToMainFromTheSplashAndBackOtherwise() {
        SignInActivity fromSplash = signIn(new Intent().putExtra("SPLASH", true));
        fromSplash.findViewById(R.id.text_skip).performClick();
        assertEquals(MainActivity.class.getName(), next(fromSplash).getComponent().getClassName());

        // Opened for a post, skip starts nothing and only finishes, returning to the screen
        // beneath.
        SignInActivity fromPost = signIn(new Intent().putExtra("Post_Id", 105));
        fromPost.findViewById(R.id.text_skip).performClick();
        assertNull(next(fromPost));
        assertTrue(fromPost.isFinishing());
    }

    @Test
    public void pushTokenIsStoredOnceAndNotFetchedAgain() throws Exception {
        // Running AsyncTasks inline and idling the main looper lets the token work started by the
        // sign-in screen complete before the stored value is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signIn(new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored("regid_fcm"));

        // With a token already stored, a new sign-in screen keeps it rather than replacing it.
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "regid_fcm", "earlier");
        signIn(new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("earlier", stored("regid_fcm"));
    }

    @Test
    public void profileShowsTheStoredUserAndClosesItself() throws Exception {
        String site = TestSite.start();
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "username", "Ravi");
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "useremail", "ravi@example.com");
        // The image URL is built from the test site's base by swapping the API path for an image
        // path, so the photo loads from that site.
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "userimage", site.replace("/wp-json/wp/v2", "/images/photo.png"));
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("Ravi", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("ravi@example.com", ((TextView) profile.findViewById(R.id.txt_email)).getText().toString());
        final ImageView photo = profile.findViewById(R.id.profile_img);
        TestSite.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // The loaded bitmap is expected to be 96 dp wide in pixels; for example, 96 at density 1.0
        // and 192 at density 2.0.
        int size = Math.round(96 * profile.getResources().getDisplayMetrics().density);
        assertEquals(size, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar1).getVisibility());

        // An empty userimage leaves the default user icon in place.
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "userimage", "");
        UserProfileActivity noPhoto = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ImageView placeholder = noPhoto.findViewById(R.id.profile_img);
        assertEquals(R.drawable.ic_default_user_icon, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        noPhoto.findViewById(R.id.deleteIcon).performClick();
        assertTrue(noPhoto.isFinishing());
    }

    @Test
    public void settingsShowAndStoreTheNotificationChoice() {
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "receivenotification", "TRUE");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Switch notifications = settings.findViewById(R.id.switch_notification);
        assertTrue(notifications.isChecked());
        // Each tap flips the switch and stores the new state at once, as "FALSE" or "TRUE".
        notifications.performClick();
        assertEquals("FALSE", stored("receivenotification"));
        notifications.performClick();
        assertEquals("TRUE", stored("receivenotification"));
        settings.findViewById(R.id.deleteIcon).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void registerScreenOpens() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The content root's first child is the inflated layout, and that layout's first child is
        // expected to show the app name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(register.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
