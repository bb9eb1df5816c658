/*
 * Shows one post fetched by id from the site's post-detail endpoint, and lets the user share it,
 * bookmark it, comment on it, or go back to the main screen. onCreate reads the post id and hides
 * the content behind a loading indicator. hitService fetches the JSON and copies its values into
 * the string fields below, which the display, share, bookmark and comment paths then read. A post
 * in category 42 goes to the embedded web player through setDataToWebview and loadUrl; any other
 * post is laid out as heading, HTML body, time and image by setDataToLayout.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cynofen.R;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fonts.Textview_Proximanova_Heading;
import com.cynofen.helper.Constants;
import com.cynofen.helper.CustomProgressDialog;
import com.cynofen.jobservice.Api;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ProgressBar progressBar;
    ImageView image;
    Textview_Proximanova_Heading txt_heading;
    Textview_Proximanova_Content txt_time;
    Textview_Proximanova_Content txt_description, no_text;
    ScrollView scrollView1;
    WebView description_webView1, webView1;
    RelativeLayout webViewLayout, mainRelative;
    AVLoadingIndicatorView mainBar;
    /**
     * Starts as the post_id extra and is replaced by the id in the response; comment and bookmark
     * pass this value on.
     */
    int id;
    /**
     * True when the caller passes DisableBookMark or after one bookmark has been saved.
     */
    boolean disable_bookmark = false;
    /**
     * Shared by loadUrl, which replaces it on each call, and the WebViewClient, which dismisses it
     * when a page finishes.
     */
    protected CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // A missing post_id extra reads as 0, which the check below treats as no post.
        id = getIntent().getIntExtra("post_id", 0);
        disable_bookmark = getIntent().getBooleanExtra("DisableBookMark", false);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        RelativeLayout delete_icon = findViewById(R.id.deleteIcon);
        delete_icon.setOnClickListener(this);

        scrollView1 = findViewById(R.id.scrollView1);
        webView1 = findViewById(R.id.webView1);

        progressBar = findViewById(R.id.progressBar1);

        image = findViewById(R.id.image);
        txt_heading = findViewById(R.id.txt_heading);
        txt_time = findViewById(R.id.txt_time);
        txt_description = findViewById(R.id.txt_description);
        description_webView1 = findViewById(R.id.description_webView1);
        no_text = findViewById(R.id.no_text);
        webViewLayout = findViewById(R.id.webViewLayout);
        mainRelative = findViewById(R.id.mainRelative);
        mainBar = findViewById(R.id.mainBar);

        ImageView img_share = findViewById(R.id.img_share);
        img_share.setOnClickListener(this);

        ImageView img_bookmark = findViewById(R.id.img_bookmark);
        img_bookmark.setOnClickListener(this);

        ImageView img_comment = findViewById(R.id.img_comment);
        img_comment.setOnClickListener(this);

        ImageView img_web_share = findViewById(R.id.img_web_share);
        img_web_share.setOnClickListener(this);

        ImageView img_web_bookmark = findViewById(R.id.img_web_bookmark);
        img_web_bookmark.setOnClickListener(this);

        ImageView img_web_comment = findViewById(R.id.img_web_comment);
        img_web_comment.setOnClickListener(this);

        // The content stays hidden until the fetch answers; the success and failure callbacks both
        // switch away from this loading state.
        mainRelative.setVisibility(View.GONE);
        mainBar.setVisibility(View.VISIBLE);

        // With id 0 no request is made, so the screen keeps this loading state.
        if (id != 0) {
            hitService();
        }

    }

    /**
     * These fields start empty and are filled only by a successful fetch, so sharing or
     * bookmarking before it answers uses empty strings.
     */
    String date_gmt = "";
    String modified_gmt = "";
    String title = "";
    String description = "";
    String category_name = "";
    String image_url = "";
    String feed_link = "";

    private void hitService() {

        // A new adapter is built for each fetch, with the site url from Utils as its endpoint.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Utils.getSiteUrl(this)).build();
        Api api = adapter.create(Api.class);

        // The raw Response is requested so the body can be read as text and parsed with org.json
        // below. Retrofit 1 runs these callbacks on the Android main thread by default, so they
        // update views directly.
        api.getPostDetail(Integer.toString(id), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                BufferedReader reader = null;
                StringBuilder builder = new StringBuilder();
                String responce = "";
                try {
                    // Lines are joined with no separator, which JSON does not depend on. If
                    // reading fails partway, whatever was read so far is still handed to the
                    // parser.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                responce = builder.toString();

                // The indicator is hidden before parsing so it goes away even if parsing throws.
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }

                try {
                    if (no_text.getVisibility() == View.VISIBLE) {
                        no_text.setVisibility(View.GONE);
                    }
                    // The content is made visible before the JSON is parsed, so a parse failure
                    // leaves it showing with whatever the fields held.
                    if (mainRelative.getVisibility() == View.GONE) {
                        mainRelative.setVisibility(View.VISIBLE);
                    }
                    JSONObject response_obj = new JSONObject(responce);
                    // featured_image, pwapp_terms and guid may be missing; their fields then stay
                    // empty.
                    JSONObject images_obj = response_obj.optJSONObject("featured_image");
                    if (images_obj != null) {
                        image_url = images_obj.optString("source");
                    }

                    // optInt gives 0 when the response has no id, and that 0 then reaches comment
                    // and bookmark.
                    id = response_obj.optInt("id");

                    // The value is parsed as GMT with no zone suffix. If parsing fails, date_gmt
                    // keeps the raw string, and setDataToLayout still appends " IST" to it.
                    // modified_gmt keeps the raw string for a bookmark, as the feeds store it.
                    date_gmt = response_obj.optString("modified_gmt");
                    modified_gmt = date_gmt;
                    try {
                        // DateFormat.parse(String) need not consume the whole text, so trailing
                        // parts after the seconds do not stop the parse.
                        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date parsed = sourceFormat.parse(date_gmt);
                        date_gmt = Utils.getDateDaysDifference(NotificationDetailActivity.this, parsed);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    title = response_obj.optString("pwapp_title");
                    description = response_obj.optString("pwapp_post_content");

                    JSONObject titles_obj = response_obj.optJSONObject("pwapp_terms");
                    JSONArray arr_tags = titles_obj != null ? titles_obj.optJSONArray("category") : null;
                    if (arr_tags != null && arr_tags.length() > 0) {
                        // Only the first category supplies category_name; each array element is
                        // turned into a string and parsed again as its own JSONObject.
                        String category = arr_tags.get(0).toString();
                        JSONObject category_obj = new JSONObject(category);
                        category_name = category_obj.optString("name");
                    }

                    JSONObject guid_obj = response_obj.optJSONObject("guid");
                    if (guid_obj != null) {
                        feed_link = guid_obj.optString("rendered");
                    }

                    boolean to_show_web = false;

                    // Every category is checked, so category 42 anywhere in the list selects the
                    // web view.
                    if (arr_tags != null && arr_tags.length() > 0) {
                        for (int i = 0; i < arr_tags.length(); i++) {
                            String category = arr_tags.get(i).toString();
                            JSONObject category_obj = new JSONObject(category);
                            int cat_id = category_obj.optInt("cat_ID", 0);

                            // category 42 holds video posts shown in the web view
                            if (cat_id == 42) {
                                to_show_web = true;
                                break;
                            }
                        }
                    }

                    // Only one of the two display paths runs for a post.
                    if (to_show_web) {
                        setDataToWebview();
                    } else {
                        setDataToLayout();
                    }

                } catch (Exception e) {

                    // Any JSON error ends the parse here; fields set before the error keep their
                    // new values.
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                // Any network or HTTP error lands here and replaces the content with the no_text
                // message.
                Log.d("failure", "" + error.toString());
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                mainRelative.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });

    }

    private void setDataToWebview() {
        // The scroll layout is hidden and the web layout shown, so only the player area is on
        // screen.
        scrollView1.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.VISIBLE);
        webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView1.setScrollContainer(false);

        // JavaScript, plugins and DOM storage are turned on for the embedded player page.
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setDomStorageEnabled(true);

        // Group 2 is the first src attribute value in the description, up to the next quote:
        // src="a/b?rel=0" gives a/b?rel=0. With no src in the description nothing is loaded and
        // the web layout stays empty.
        String regex = "src\\s*=\\s*([\"'])?([^\"']*)";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(description);
        if (matcher.find()) {
            loadUrl(matcher.group(2));
        }
    }

    private void loadUrl(String url) {
        // A dialog still showing from an earlier call is dismissed before the field is replaced,
        // so none is left on screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new CustomProgressDialog(NotificationDetailActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The query is dropped and fixed parameters are added: a/b?rel=0 becomes
        // a/b?autoplay=1&vq=small. With no '?', element 0 is the whole url.
        String urlParts[] = url.split("\\?");
        webView1.loadUrl(urlParts[0] + "?autoplay=1&vq=small");

        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the wait dialog once a page finishes; the user can also cancel it
                // earlier, since it is cancelable.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links and redirects itself instead of
                // handing them to another app.
                return false;
            }


        });
    }

    private void setDataToLayout() {
        // Either branch renders entities and tags in the title instead of showing them raw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_heading.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)); // for 24 api and more
        } else {
            txt_heading.setText(Html.fromHtml(title)); // or for older api
        }

        description_webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // loadData would read '%' and '#' in the content as URL escapes; this form takes it as is.
        description_webView1.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
        txt_time.setText(date_gmt + " IST");

        Utils.getImageBitmap(NotificationDetailActivity.this, image_url, image, progressBar);
    }


    @Override
    public void onClick(View v) {
        // Each action has one icon in the scroll layout and one in the web layout; both ids of a
        // pair run the same method.
        switch (v.getId()) {
            case R.id.img_share:
            case R.id.img_web_share:
                openShareScreen();
                break;
            case R.id.img_comment:
            case R.id.img_web_comment:
                openCommentScreen();
                break;
            case R.id.img_bookmark:
            case R.id.img_web_bookmark:
                // A bookmark is saved at most once per screen, because saveBookmark sets
                // disable_bookmark. Callers can pass DisableBookMark to block it from the start.
                if (!disable_bookmark) {
                    saveBookmark();
                }
                break;
            case R.id.deleteIcon:
                // The close icon opens MainActivity and finishes this screen instead of returning
                // to whatever opened it.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * The user counts as signed in when the stored "authentication" value is "TRUE", as
     * SignInActivity writes it. Post_Id is this screen's post id. SignInActivity goes on to the
     * comment screen only when that value is nonzero.
     */
    private void openCommentScreen() {
        Intent intent;
        String stored = Utils.getStoredString(this, "authentication");
        if (stored != null && stored.contentEquals("TRUE")) {
            intent = new Intent(this, CommentActivity.class);
        } else {
            intent = new Intent(this, SignInActivity.class);
            // SPLASH is false so SignInActivity's routing skips MainActivity and, with Post_Id
            // nonzero, opens CommentActivity after sign-in.
            intent.putExtra("SPLASH", false);
        }
        intent.putExtra("Post_Id", id);
        startActivity(intent);
    }

    /**
     * The bookmark is built from the fetched post. It is appended with no check for an entry that
     * is already stored.
     */
    private void saveBookmark() {
        // The flag is set before saving, so every later tap on either bookmark icon is ignored.
        disable_bookmark = true;
        HomeFeedModel model = new HomeFeedModel();
        model.setSection(false);

        model.setFeedlink(feed_link);
        model.setFeedUrl(image_url);

        model.setFeedtime(modified_gmt);
        model.setFeedTittle(title);
        model.setFeedDescription(description);

        model.setFeedCategory(category_name);
        model.setFeedId(id);

        // A null or empty load starts a fresh list holding just this model.
        Constants.bookmark_feed = Utils.loadFeed(this, "bookmarkfeed");
        if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
            Constants.bookmark_feed.add(model);
        } else {
            Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
            Constants.bookmark_feed.add(model);
        }

        // The whole list, old entries plus the new one, is written back under bookmarkfeed, and
        // Constants.bookmark_feed keeps the same list in memory.
        Utils.storeFeed(this, Constants.bookmark_feed, "bookmarkfeed");

        Toast.makeText(this, getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();
    }

    private void openShareScreen() {
        // The title is used as stored, without the Html.fromHtml decoding the heading gets, then a
        // space and the link: title Hello and link L give "Hello L".
        String share_url = title + " " + feed_link;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        share.putExtra(Intent.EXTRA_TEXT, share_url);
        // createChooser shows the app picker each time, even if the user has set a default app for
        // sending text.
        startActivity(Intent.createChooser(share, "Share using"));
    }
}
