/*
 * Lists the posts of one category, whose title and numeric code come from the intent extras "Name"
 * and "Category". Posts arrive in pages of 12 through a Retrofit call to the site URL. Each
 * successful response body is read into a string, parsed as a JSON array, turned into
 * HomeFeedModel items appended to feed_array, and handed to the adapter. Several fields are shared
 * between the callbacks: pagenumb (the page to fetch), loadMore (whether another page may be asked
 * for), isRefreshing (a swipe refresh is pending) and latestRequest (a counter that drops stale
 * answers). Swipe-to-refresh and the adapter's load-more callback both lead to setServiceResponse.
 * Adapter actions share, bookmark, comment on, or open a post.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynofen.R;
import com.cynofen.adapter.RajneetiFeedAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.helper.Constants;
import com.cynofen.jobservice.Api;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryFeedActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mFeedRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    AVLoadingIndicatorView mainBar;
    /**
     * title is shown as the screen heading; code is the category id, as a string, sent with every
     * request.
     */
    String title, code;
    Textview_Proximanova_Content txt_title, no_text;
    /**
     * isRefreshing asks the next accepted response to drop the old list first; loadMore is set
     * only after a full page arrives and gates the next page request.
     */
    private boolean isRefreshing = false, loadMore = false;
    ArrayList<HomeFeedModel> feed_array = new ArrayList<>();
    /**
     * Page numbers start at 1. A page counts as loaded only once its response is accepted; a
     * failed later page is stepped back.
     */
    private int pagenumb;
    /**
     * Raised by one for each request; each callback keeps its own number and compares it against
     * this value.
     */
    private int latestRequest;
    RestAdapter restAdapter;
    RajneetiFeedAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIcon:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_feed);
        title = getIntent().getStringExtra("Name");
        // A missing "Category" extra falls back to 0, so code becomes "0".
        code = Integer.toString(getIntent().getIntExtra("Category", 0));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RelativeLayout deleteIcon = (RelativeLayout) findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);
        mFeedRecyclerView = (RecyclerView) findViewById(R.id.home_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mFeedRecyclerView.setLayoutManager(linearLayoutManager);
        isRefreshing = false;
        loadMore = false;
        feed_array = new ArrayList<>();
        no_text = (Textview_Proximanova_Content) findViewById(R.id.no_text);
        txt_title = (Textview_Proximanova_Content) findViewById(R.id.txt_title);
        mainBar = (AVLoadingIndicatorView) findViewById(R.id.mainBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (Utils.checkNetworkConnection(CategoryFeedActivity.this)) {
                            // The old list stays on screen until the response arrives, and it is
                            // cleared only when that response parses. Offline, the spinner just
                            // stops and nothing else changes.
                            isRefreshing = true;
                            pagenumb = 1;
                            setServiceResponse();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        txt_title.setText(title);
        setInitialValues();
    }

    /**
     * The request is sent before the adapter exists. Retrofit delivers the callback later on the
     * main thread, so the adapter created on the next line is ready before the callback uses it.
     */
    private void setInitialValues() {
        if (Utils.checkNetworkConnection(CategoryFeedActivity.this)) {
            pagenumb = 1;
            setServiceResponse();
            setAdapter();
            // The list stays hidden behind the loader until the first response makes it visible.
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        } else {
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }

    private void setAdapter() {
        // Built over feed_array with the current loadMore flag. It is built again after a refresh
        // clears the list, so paging starts from a fresh adapter.
        adapter = new RajneetiFeedAdapter(CategoryFeedActivity.this, feed_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String action, int position) {
                if (action.contentEquals("Share")) {
                    // The shared text is the post title, its link, and a fixed download link, one
                    // per line.
                    String body = feed_array.get(position).getFeedTittle() + "\n" +
                            "For more detail click at below link:\n" + feed_array.get(position).getFeedlink() + "\n" + "For latest news in Hindi download Indie News app:\n" + "https://play.google.com/store/apps/details?id=com.cynofen";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = body;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else if (action.contentEquals("BookMark")) {
                    // Bookmarks a copy of the post with section forced to false. Bookmarking the
                    // same post again appends another copy, since nothing compares IDs.
                    HomeFeedModel homeFeedModel = new HomeFeedModel();
                    homeFeedModel.setSection(false);
                    homeFeedModel.setFeedlink(feed_array.get(position).getFeedlink());
                    homeFeedModel.setFeedUrl(feed_array.get(position).getFeedUrl());
                    homeFeedModel.setFeedtime(feed_array.get(position).getFeedtime());
                    homeFeedModel.setFeedTittle(feed_array.get(position).getFeedTittle());
                    homeFeedModel.setFeedDescription(feed_array.get(position).getFeedDescription());
                    homeFeedModel.setFeedCategory(feed_array.get(position).getFeedCategory());
                    homeFeedModel.setFeedId(feed_array.get(position).getFeedId());
                    // Reloads the stored list first so entries saved from other screens are kept;
                    // a null or empty result starts a new list.
                    Constants.bookmark_feed = Utils.loadFeed(CategoryFeedActivity.this, "bookmarkfeed");
                    if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
                        Constants.bookmark_feed.add(homeFeedModel);
                    } else {
                        Constants.bookmark_feed = new ArrayList<>();
                        Constants.bookmark_feed.add(homeFeedModel);
                    }
                    Utils.storeFeed(CategoryFeedActivity.this, Constants.bookmark_feed, "bookmarkfeed");
                    Toast.makeText(CategoryFeedActivity.this, getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();
                } else if (action.contentEquals("Comment")) {
                    String isAuthenticate = Utils.getStoredString(CategoryFeedActivity.this, "authentication");
                    Intent intent;
                    // Only a stored "authentication" value equal to "TRUE" goes straight to
                    // comments; otherwise sign-in opens with SPLASH false. Both screens get the
                    // post id.
                    if (isAuthenticate != null && isAuthenticate.contentEquals("TRUE")) {
                        intent = new Intent(CategoryFeedActivity.this, CommentActivity.class);
                    } else {
                        intent = new Intent(CategoryFeedActivity.this, SignInActivity.class);
                        intent.putExtra("SPLASH", false);
                    }
                    intent.putExtra("Post_Id", feed_array.get(position).getFeedId());
                    startActivity(intent);
                } else {
                    // Any other action opens the post; the model is shared through
                    // Constants.selectedFeed and only the ID goes in the intent.
                    Intent intent = new Intent(CategoryFeedActivity.this, FeedDetailActivity.class);
                    intent.putExtra("ID", feed_array.get(position).getFeedId());
                    Constants.selectedFeed = feed_array.get(position);
                    startActivity(intent);
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {

            @Override
            public void getLoadMoreCallBack() {
                if (loadMore) {
                    // The flag is cleared before the request, so repeated binds of the list's end
                    // while a page is loading send only one request. It is set again by a full
                    // page or by a failure.
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);
        mFeedRecyclerView.setAdapter(adapter);
    }

    private void setServiceResponse() {
        // A new RestAdapter is built for every request, pointed at the site URL that Utils holds.
        restAdapter = new RestAdapter.Builder().setEndpoint(Utils.getSiteUrl(this)).build();
        Api api = restAdapter.create(Api.class);
        // Asks for 12 posts per page; keep this in step with the full-page check further down.
        // Only the newest request's answer is used, so a refresh replaces a page still loading.
        final int request = ++latestRequest;
        // Arguments are sent as strings: posts per page, page number, then the category code.
        api.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb), code, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // For example, while page 3 is loading as request 3, a refresh makes latestRequest
                // 4; when page 3's answer arrives, 3 != 4, so it is ignored.
                if (request != latestRequest) {
                    return;
                }
                BufferedReader reader = null;

                //An string to store output from the server
                String output = "";

                try {
                    //Initializing buffered reader
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    //Reading the output in the string
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = sb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The loader is hidden for any response that reached this callback, before its
                // body is parsed.
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                try {
                    JSONArray jsonArray = new JSONArray(output);
                    // The refresh spinner stops as soon as a valid array is in hand.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (no_text.getVisibility() == View.VISIBLE) {
                        no_text.setVisibility(View.GONE);
                    }
                    if (mFeedRecyclerView.getVisibility() == View.GONE) {
                        mFeedRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The old list is cleared only after a valid array came back, so a refresh
                    // whose body fails to parse keeps the items already shown; the catch below
                    // stops that refresh and says so when nothing is shown.
                    if (isRefreshing) {
                        isRefreshing = false;
                        pagenumb = 1;
                        feed_array.clear();
                        setAdapter();
                    }
                    // Each item is parsed inside its own try, so a malformed post is skipped and
                    // the rest of the page is still added.
                    if (jsonArray.length() > 0) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            try {
                                HomeFeedModel model = new HomeFeedModel();
                                String eachJson = jsonArray.get(index).toString();
                                JSONObject jsonObject = new JSONObject(eachJson);
                                String image;
                                boolean section;
                                // Only the first post of page 1 is marked as a section, and its
                                // image comes from the nested featured_image "source" field. Every
                                // other post reads the flat "featuredimage" string.
                                if (index == 0 && pagenumb == 1) {
                                    section = true;
                                    JSONObject featuredImageObj = jsonObject.optJSONObject("featured_image");
                                    if (featuredImageObj != null) {
                                        image = featuredImageObj.optString("source");
                                    } else {
                                        image = "";
                                    }
                                } else {
                                    section = false;
                                    image = jsonObject.optString("featuredimage");
                                }
                                // optString gives "" for a missing key, so the length check
                                // catches both missing and empty images and substitutes the
                                // default image.
                                if (image == null || image.length() <= 0) {
                                    image = "https://news-portal.example/wp-content/uploads/2019/07/squarelogo-1.png";
                                }
                                int post_id = jsonObject.optInt("id");
                                // A post with no "guid" object, or later no "pwapp_terms" object,
                                // throws here; the item's catch then skips that post.
                                String post_link = jsonObject.optJSONObject("guid").optString("rendered");
                                String post_time = jsonObject.optString("modified_gmt");
                                String post_title = jsonObject.optString("pwapp_title");
                                String post_desc = jsonObject.optString("pwapp_excerpt");
                                String post_category = "";
                                JSONObject pwapp_terms = jsonObject.optJSONObject("pwapp_terms");
                                JSONArray category = pwapp_terms.optJSONArray("category");
                                // The category name is taken from the first entry only; with no
                                // entries it stays "".
                                if (category != null && category.length() > 0) {
                                    String categoryEach = category.get(0).toString();
                                    JSONObject categoryJSONOBJ = new JSONObject(categoryEach);
                                    post_category = categoryJSONOBJ.optString("name");
                                }
                                model.setFeedId(post_id);
                                model.setFeedlink(post_link);
                                model.setFeedCategory(post_category);
                                model.setFeedDescription(post_desc);
                                model.setFeedTittle(post_title);
                                model.setFeedtime(post_time);
                                model.setFeedUrl(image);
                                model.setSection(section);
                                feed_array.add(model);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Uses the raw array length, not the number of posts that parsed. A page of 12
                    // sets loadMore; a page of 7 clears it and ends paging.
                    if (jsonArray.length() == 12) {
                        loadMore = true;
                    } else {
                        loadMore = false;
                    }
                    // The adapter gets the same list object along with the new loadMore flag.
                    adapter.setFeedResponse(feed_array, loadMore);
                    // The empty message is shown only when page 1 yields nothing; an empty later
                    // page just stops paging.
                    if (pagenumb == 1 && feed_array.size() == 0) {
                        mFeedRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("There's no feed found related to this.");
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    if (feed_array.isEmpty()) {
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("Bad Network Connection");
                    }
                }
            }

            // A failed later page keeps the pages shown and sets loadMore again, so the next bind
            // of the list's end asks for it once more. Any other failure replaces the list with
            // the message.
            @Override
            public void failure(RetrofitError error) {
                if (request != latestRequest) {
                    return;
                }
                // A stale failure is dropped by the check above, just as a stale success is.
                Log.d("failure", error.toString() + "");
                mSwipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                // For example, if page 3 fails, pagenumb goes back to 2, and the next loadMore()
                // raises it to 3 again.
                if (pagenumb > 1) {
                    pagenumb--;
                    loadMore = true;
                    Toast.makeText(CategoryFeedActivity.this, "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When page 1 fails, including during a refresh, the list is hidden even if it
                // still holds items.
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }

    /**
     * The page number is raised before the request. Offline, nothing is sent and loadMore is set
     * again, so the next bind of the list's end asks once more.
     */
    private void loadMore() {
        if (Utils.checkNetworkConnection(CategoryFeedActivity.this)) {
            // For example, after pages 1 and 2 have loaded, pagenumb goes from 2 to 3 and page 3
            // is requested.
            pagenumb++;
            setServiceResponse();
        } else {
            loadMore = true;
        }
    }
}
