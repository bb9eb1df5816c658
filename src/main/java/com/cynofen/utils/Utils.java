/*
 * Static helpers the screens call directly. Settings and whole feed lists share one private
 * SharedPreferences file, with lists stored as Gson JSON text, and the site address comes from
 * that file before falling back to Constants. The helpers also read a raw Retrofit answer into one
 * string and label dates relative to today in India time. Images are fetched either on the calling
 * thread or through ImageTask, which decodes off the main thread and updates the view on it.
 */
package com.cynofen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cynofen.R;
import com.cynofen.helper.Constants;
import com.cynofen.model.HomeFeedModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit.client.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stored settings and lists, network and date helpers, and image loading.
 */
public class Utils {

    /**
     * Every setting and stored list lives in this one file, so keys such as site_url and the feed
     * keys must not collide.
     */
    private static final String PREFERENCES = "cynofen";
    /**
     * The day comparison and the printed time both use this zone, so labels follow the India
     * calendar whatever the device's zone; a post made at 20:00 UTC falls on the next day here,
     * because Kolkata is five and a half hours ahead.
     */
    private static final TimeZone INDIA = TimeZone.getTimeZone("Asia/Kolkata");

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getStoredString(Context context, String key) {
        // A missing key comes back as null, which getSiteUrl and loadFeed treat as not set.
        return preferences(context).getString(key, null);
    }

    public static void setStoredString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the next read in the same process already
        // sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * The site's REST address: the "site_url" setting, else the address the app ships with.
     */
    public static String getSiteUrl(Context context) {
        String url = getStoredString(context, "site_url");
        // Only null falls back: with site_url unset this returns Constants.SITE_URL, while a
        // stored empty string is returned as it is.
        return url != null ? url : Constants.SITE_URL;
    }

    public static void storeFeed(Context context, ArrayList<HomeFeedModel> feed, String key) {
        // The whole list replaces whatever was stored under key; an empty list is stored as "[]"
        // and loads back as an empty list rather than null.
        setStoredString(context, key, new Gson().toJson(feed));
    }

    /**
     * The list stored under key, or null when nothing is stored.
     */
    public static ArrayList<HomeFeedModel> loadFeed(Context context, String key) {
        String json = getStoredString(context, key);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, so Gson builds HomeFeedModel objects rather than
        // maps; stored text that is not a JSON array makes Gson throw.
        return new Gson().fromJson(json, new TypeToken<ArrayList<HomeFeedModel>>() {
        }.getType());
    }

    /**
     * The body of a site answer, its lines joined as the feeds join them.
     */
    public static String readBody(Response response) throws IOException {
        StringBuilder body = new StringBuilder();
        // Decoded with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops the line breaks and nothing is put back, so "a\nb" becomes "ab"; JSON
            // still parses, but breaks inside string values are lost.
            body.append(line);
        }
        return body.toString();
    }

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not yet connected.
        return info != null && info.isConnected();
    }

    public static boolean checkPlayServices(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null and empty input fail before the pattern runs.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The time in India time: "Today, hh:mm a", "Yesterday, hh:mm a", else "dd MMM yyyy, hh:mm a".
     */
    public static String getDateDaysDifference(Context context, Date date) {
        Calendar day = Calendar.getInstance(INDIA);
        day.setTime(date);
        Calendar today = Calendar.getInstance(INDIA);
        String pattern = "dd MMM yyyy, hh:mm a";
        // Days are compared by year and day of year in India time, not as a 24-hour span, so a
        // post from 23:50 the day before is labelled Yesterday even ten minutes later.
        if (sameDay(day, today)) {
            pattern = "'Today', hh:mm a";
        } else {
            // Stepping back through Calendar rolls over the year end, so on the first day of a
            // year a post from the last day of the year before still gets Yesterday.
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(day, today)) {
                pattern = "'Yesterday', hh:mm a";
            }
        }
        // Locale.ENGLISH keeps month names and AM/PM in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(INDIA);
        return format.format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Fetches and decodes the image on the calling thread; null when it fails.
     */
    public static Bitmap getImageBitmap(Context context, String url) {
        // The whole download blocks the calling thread, which is why ImageTask calls this from
        // doInBackground; try-with-resources closes the stream on success and on failure.
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, so null from this method covers
            // both network and decoding failures.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the image into the view off the main thread, then hides the spinner; no_image_found
     * when it fails.
     */
    public static void getImageBitmap(Context context, String url, ImageView imageView, ProgressBar progressBar) {
        // Size 0 keeps the decoded image at its own size.
        new ImageTask(context, url, imageView, progressBar, 0, R.drawable.no_image_found)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the user's photo at size by size pixels; ic_default_user_icon when there is none or
     * it fails.
     */
    public static void setUserProfileImage(Activity activity, String url, ImageView imageView, ProgressBar progressBar, int size) {
        // The spinner is hidden here as well, because no task runs that would hide it.
        if (url == null || url.length() == 0) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_default_user_icon);
            return;
        }
        new ImageTask(activity, url, imageView, progressBar, size, R.drawable.ic_default_user_icon)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * doInBackground runs on the pool thread and onPostExecute on the main thread, so the views
     * are touched only in the second half.
     */
    private static class ImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context context;
        private final String url;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final int size;
        private final int fallback;

        ImageTask(Context context, String url, ImageView imageView, ProgressBar progressBar, int size, int fallback) {
            this.context = context;
            this.url = url;
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.size = size;
            this.fallback = fallback;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = getImageBitmap(context, url);
            // Scales to a square of size by size, so a 200 by 100 image with size 80 becomes 80 by
            // 80 and is stretched; size 0 skips scaling.
            if (bitmap != null && size > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The spinner is hidden whether or not the load worked, and the fallback drawable
            // marks a failed fetch or decode.
            progressBar.setVisibility(View.GONE);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(fallback);
            }
        }
    }
}
