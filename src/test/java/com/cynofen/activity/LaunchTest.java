/*
 * Checks where the splash screen sends the user. Each test builds SplashActivity through
 * Robolectric, and the shared launch helper asserts that the splash finished itself and returns
 * the intent it started. The stored "authentication" value decides whether that intent targets
 * sign-in (with SPLASH set) or the main screen.
 */
package com.cynofen.activity;

import android.content.Intent;

import com.cynofen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Fails the test if the splash is still running after setup, so a splash that forgets to
     * finish is caught before its target is checked.
     */
    private Intent launch(Intent intent) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void freshStartOpensSignInFromSplash() {
        Intent next = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SPLASH", false));
    }

    @Test
    public void signedInStartOpensMain() {
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "authentication", "TRUE");
        Intent next = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
