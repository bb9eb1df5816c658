/*
 * Drives the real launch path under Robolectric: TestSite sets the app's site_url to a local
 * WordPress server, the launcher activity is found from the package's manifest, and each screen is
 * built from the intent the one before it started. The test therefore fails if splash does not
 * lead to sign-in or if Skip does not lead to the main screen. Native graphics and the fixed 360
 * by 640 dp xhdpi qualifiers give the screenshots a stable size from run to run.
 */
package com.cynofen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, against the WordPress stand-in, and writes a PNG of each
 * screen it reaches under target/screens: sign-in on a fresh install, then, after Skip, the main
 * screen with its home feed loaded. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("WordPress stand-in at " + TestSite.start());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.cynofen");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher activity must be declared for the package, so the pick below has
        // only one candidate.
        assertEquals(1, launchers.size());
        launch.setClassName("com.cynofen", launchers.get(0).activityInfo.name);

        Activity splash = open(launch);
        // getNextStartedActivity returns the intent the previous screen started, and open() turns
        // it into a running activity.
        Activity signIn = open(shadowOf(splash).getNextStartedActivity());
        screenshot(signIn, "1-sign-in");

        signIn.findViewById(R.id.text_skip).performClick();
        Activity main = open(shadowOf(signIn).getNextStartedActivity());
        final RecyclerView feed = main.findViewById(R.id.home_recycler);
        // Waits until the feed shows more than one row and the first row's image spinner is gone,
        // so the screenshot holds a loaded image rather than a spinner.
        TestSite.waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getChildCount() > 1
                && feed.getChildAt(0).findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        screenshot(main, "2-main");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is looked up by the name in the intent's component, so only intents that name
        // an explicit component can be opened this way.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // After setup() the decor view has its laid-out size, and the bitmap matches it pixel for
        // pixel: 720 by 1280 at xhdpi if the window fills the 360 by 640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it is missing; a PNG of the same name from an earlier run is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
