package com.cynofen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cynofen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import wordpress.WordPressStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WordPress stand-in on loopback, with the app's site setting pointed at it, and a wait that
 * lets Retrofit's and the image loader's callbacks reach the main looper.
 */
public final class TestSite {

    private static WordPressStandIn site;

    public static synchronized String start() throws Exception {
        if (site == null) {
            site = new WordPressStandIn(new File("stubs/wordpress/posts.json"), 0);
        }
        Context context = RuntimeEnvironment.getApplication();
        Utils.setStoredString(context, "site_url", site.getApiUrl());
        return site.getApiUrl();
    }

    /** The posts of the stand-in's data file, to build other data from. */
    public static JSONArray posts() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/wordpress/posts.json").toPath()), "UTF-8"))
                .getJSONArray("posts");
    }

    /** A second stand-in over these posts, with the app pointed at it; the caller stops it. */
    public static WordPressStandIn serve(JSONArray posts) throws Exception {
        File data = File.createTempFile("posts", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), new JSONObject().put("posts", posts).put("comments", new JSONArray()).toString().getBytes("UTF-8"));
        WordPressStandIn other = new WordPressStandIn(data, 0);
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "site_url", other.getApiUrl());
        return other;
    }

    /** Points the app at a loopback port where nothing answers. */
    public static void startBroken() {
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "site_url", "http://127.0.0.1:9/wp-json/wp/v2");
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static void goOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page of that type among the activity's fragments. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A pull to refresh, as the layout shows it and reports it to its listener. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
