/*
 * Shows the latest posts as a paged list with pull-to-refresh. onCreateView resets the state and,
 * when online, setInitialValues fetches page one through setServiceResponse and then builds the
 * adapter. The adapter's end-of-list callback reaches loadMore, which requests the next page, and
 * a swipe requests page one again with isRefreshing set. Each answer is parsed into HomeFeedModel
 * entries and appended to the shared static list Constants.home_feed_array, which the adapter also
 * holds. Taps on items come back through OnClickInterface as an action name and an index, and lead
 * to sharing, bookmarking, commenting or the detail screen.
 */
package com.cynofen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cynofen.R;
import com.cynofen.activity.CommentActivity;
import com.cynofen.activity.FeedDetailActivity;
import com.cynofen.activity.SignInActivity;
import com.cynofen.adapter.HomeFeedAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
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

public class HomeFragment extends Fragment {

    /**
     * Rebuilt on every request from the site URL that Utils returns at that moment, so a changed
     * URL takes effect on the next page or refresh.
     */
    RestAdapter restAdapter;
    AVLoadingIndicatorView mainBar;
    Textview_Proximanova_Content no_text;

    /**
     * Set by a swipe. The next successful answer clears the list, rebuilds the adapter and resets
     * this flag; a failure or an unparsable answer also resets it.
     */
    private boolean isRefreshing = false;
    /**
     * True only after a full page of 12 has arrived, or after a later page failed or was attempted
     * offline. The end-of-list callback clears it before calling loadMore, so at most one request
     * goes out until it is set again.
     */
    private boolean loadMore = false;
    /**
     * The page last requested, starting at 1. loadMore raises it before the request goes out, and
     * failure lowers it again for pages above 1.
     */
    private int pagenumb;
    /**
     * Counts the requests issued. Each callback compares its own number with this value and does
     * nothing if a newer request has started since.
     */
    private int latestRequest;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mFeedRecyclerView;
    HomeFeedAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View home_view = inflater.inflate(R.layout.fragment_home, container, false);

        mFeedRecyclerView = (RecyclerView) home_view.findViewById(R.id.home_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLayoutManager);


        // The fragment's view can be built more than once, so the paging flags are reset here
        // rather than relying on the field initialisers.
        isRefreshing = false;
        loadMore = false;
        // A fresh list each time the view is built; the adapter created in setAdapter receives
        // this same list object.
        Constants.home_feed_array = new ArrayList<>();

        no_text = (Textview_Proximanova_Content) home_view.findViewById(R.id.no_text);
        mainBar = (AVLoadingIndicatorView) home_view.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) home_view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline swipes only stop the spinner. isRefreshing tells the success handler to
                // empty the list before appending the new page one.
                if (Utils.checkNetworkConnection(getActivity())) {
                    isRefreshing = true;
                    pagenumb = 1;
                    setServiceResponse();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        setInitialValues();
        return home_view;
    }


    /**
     * Online, the page-one request is issued first and the adapter is built right after. The call
     * is asynchronous, so the adapter exists before the callback runs, and until then only the
     * loader shows. Offline, only the message shows and nothing is fetched until a swipe. That
     * swipe can work without an adapter because a successful refresh builds one itself.
     */
    private void setInitialValues() {

        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = 1;
            setServiceResponse();

            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        } else {
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }


    /**
     * Creates a new adapter over Constants.home_feed_array and attaches it. It runs again after
     * each successful refresh, and receives the loadMore value at that moment together with the
     * two callbacks.
     */
    private void setAdapter() {

        adapter = new HomeFeedAdapter(getActivity(), Constants.home_feed_array, new OnClickInterface() {
            @Override
            public void getCallBack(String action, int pos) {


                // Action names are matched exactly. Any name other than Share, BookMark or Comment
                // falls through to opening the detail screen.
                if (action.contentEquals("Share")) {
                    // The share text joins the title, the post link and a fixed promotional line,
                    // separated by line breaks.
                    String shareBody = Constants.home_feed_array.get(pos).getFeedTittle() +"\nFor more detail click at below link:\n"+ Constants.home_feed_array.get(pos).getFeedlink()+"\nFor latest news in Hindi download Indie News app:\nhttps://play.google.com/store/apps/details?id=com.cynofen";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else {
                    if (action.contentEquals("BookMark")) {
                        // The copy has its section flag cleared, whatever the flag of the tapped
                        // entry is.
                        HomeFeedModel pg = new HomeFeedModel();
                        pg.setSection(false);
                        pg.setFeedlink(Constants.home_feed_array.get(pos).getFeedlink());
                        pg.setFeedUrl(Constants.home_feed_array.get(pos).getFeedUrl());
                        pg.setFeedtime(Constants.home_feed_array.get(pos).getFeedtime());
                        pg.setFeedTittle(Constants.home_feed_array.get(pos).getFeedTittle());
                        pg.setFeedDescription(Constants.home_feed_array.get(pos).getFeedDescription());
                        pg.setFeedCategory(Constants.home_feed_array.get(pos).getFeedCategory());
                        pg.setFeedId(Constants.home_feed_array.get(pos).getFeedId());

                        // The saved bookmarks are reloaded, the copy is appended and the whole
                        // list is saved back under the same key. A null or empty loaded list is
                        // replaced by a new one. No id check is made, so bookmarking a post twice
                        // stores it twice.
                        Constants.bookmark_feed = Utils.loadFeed(getActivity(), "bookmarkfeed");

                        if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0)
                            Constants.bookmark_feed.add(pg);
                        else {
                            Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
                            Constants.bookmark_feed.add(pg);
                        }
                        Utils.storeFeed(getActivity(), Constants.bookmark_feed, "bookmarkfeed");

                        Toast.makeText(getActivity(), getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();


                    } else {
                        if (action.contentEquals("Comment")) {

                            Intent comment_intent;
                            // Only a stored value of exactly TRUE counts as signed in. Otherwise
                            // the sign-in screen opens with SPLASH false, and it receives the same
                            // Post_Id extra.
                            String stored_status = Utils.getStoredString(getActivity(), "authentication");
                            if (stored_status != null && stored_status.contentEquals("TRUE")) {
                                comment_intent = new Intent(getActivity(), CommentActivity.class);
                            } else {
                                comment_intent = new Intent(getActivity(), SignInActivity.class);
                                comment_intent.putExtra("SPLASH", false);
                            }
                            Log.d("Post_id","_"+Constants.home_feed_array.get(pos).getFeedId());

                            comment_intent.putExtra("Post_Id",Constants.home_feed_array.get(pos).getFeedId());

                            startActivity(comment_intent);

                        } else {
                            // The detail screen gets the post id as an extra, while the full entry
                            // is passed through the static Constants.selectedFeed.
                            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);

                            intent.putExtra("ID",Constants.home_feed_array.get(pos).getFeedId());
                            Constants.selectedFeed = Constants.home_feed_array.get(pos);

                            startActivity(intent);
                        }
                    }
                }
            }
        }, new OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                if (loadMore) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);


        mFeedRecyclerView.setAdapter(adapter);
    }


    /**
     * The first argument carries the action name. The second is the index into the feed list.
     */
    public interface OnClickInterface {
        void getCallBack(String action, int pos);
    }

    /**
     * The adapter calls this to ask for the next page. Both fragments act on it only while their
     * loadMore flag is true.
     */
    public interface OnLoadMoreInterface {
        void getLoadMoreCallBack();
    }

    /**
     * Requests page pagenumb, 12 entries per page, with a fixed filter string that is the same on
     * every page. The answer is handled in the callback.
     */
    private void setServiceResponse() {

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Utils.getSiteUrl(getActivity()))
                .build();

        Api api = restAdapter.create(Api.class);
        // The page size 12 must stay equal to the full-page test further down. Otherwise loadMore
        // is never set.
        // Only the newest request's answer is used, so a refresh replaces a page still loading.
        final int request = ++latestRequest;
        api.getLatestPost(Integer.toString(12), Integer.toString(pagenumb),"40,41",new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // For example, a swipe while page 2 is loading raises latestRequest from 2 to 3,
                // so the page 2 answer, which carries 2, is dropped here.
                if (request != latestRequest) {
                    return;
                }
                BufferedReader reader = null;

                //An string to store output from the server
                StringBuilder output = new StringBuilder();

                try {
                    //Initializing buffered reader
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

                    //Reading the output in the string
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            output.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String s = output.toString();
                Log.d("Response",""+"_"+s);

                // The loader is hidden on any answer, including one that fails to parse.
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                JSONArray jsonarray = null;
                try {
                    // A body that is not a JSON array jumps to the outer catch. None of the view
                    // or list updates below happen, and the list keeps its previous contents; the
                    // catch stops the refresh and says so when nothing is shown.
                    jsonarray = new JSONArray(s);


                    mSwipeRefreshLayout.setRefreshing(false);

                    if (no_text.getVisibility() == View.VISIBLE) {
                        no_text.setVisibility(View.GONE);
                    }
                    if (mFeedRecyclerView.getVisibility() == View.GONE) {
                        mFeedRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The list is cleared only once a valid array has arrived, so a refresh whose
                    // answer cannot be parsed keeps the old entries.
                    if (isRefreshing) {
                        isRefreshing = false;
                        pagenumb = 1;
                        Constants.home_feed_array.clear();
                        setAdapter();
                    }


                    if (jsonarray.length() > 0) {

                        for (int i = 0; i < jsonarray.length(); i++) {

                            // A malformed entry is skipped
                            try {
                                HomeFeedModel pg = new HomeFeedModel();
                                boolean isSection;
                                int id;
                                String link = "";
                                String date = "";
                                String title = "";
                                String content = "";
                                String imageUrl = "";
                                String category = "";

                                String json = jsonarray.get(i).toString();
                                JSONObject jsonobj = new JSONObject(json);

                                // Only the first entry of page one is marked as a section entry
                                // and takes its image from featured_image.source. Every other
                                // entry reads the flat featuredimage field. A missing or empty
                                // image value falls back to a fixed default image.
                                if (i == 0 && pagenumb == 1) {
                                    isSection = true;

                                    JSONObject img_jb = jsonobj.optJSONObject("featured_image");
                                    if (img_jb != null) {
                                        imageUrl = img_jb.optString("source");
                                    }
                                } else {
                                    isSection = false;
                                    imageUrl = jsonobj.optString("featuredimage");
                                }

                                if (imageUrl == null || imageUrl.length() <= 0) {
                                    imageUrl = "https://newsportal.example/wp-content/uploads/2019/07/squarelogo-1.png";
                                }

                                // optInt gives 0 when id is absent or is not a number.
                                id = jsonobj.optInt("id");

                                // When the guid or pwapp_terms object is absent, the call on it
                                // throws, and the entry's catch skips that entry.
                                JSONObject guid_obj = jsonobj.optJSONObject("guid");
                                link = guid_obj.optString("rendered");

                                date = jsonobj.optString("modified_gmt");

                                title = jsonobj.optString("pwapp_title");
                                content = jsonobj.optString("pwapp_excerpt");


                                // Only the name of the first category is kept; with no categories
                                // the field stays empty.
                                JSONObject objContentTypes = jsonobj.optJSONObject("pwapp_terms");
                                JSONArray categoryObj = objContentTypes.optJSONArray("category");
                                if (categoryObj != null && categoryObj.length() > 0) {
                                    String json_category = categoryObj.get(0).toString();
                                    JSONObject json_categoryobj = new JSONObject(json_category);
                                    category = json_categoryobj.optString("name");

                                }


                                pg.setFeedId(id);
                                pg.setFeedlink(link);
                                pg.setFeedCategory(category);
                                pg.setFeedDescription(content);
                                pg.setFeedTittle(title);
                                pg.setFeedtime(date);
                                pg.setFeedUrl(imageUrl);
                                pg.setSection(isSection);


                                // Entries are appended, so the pages build up in the order they
                                // arrive.
                                Constants.home_feed_array.add(pg);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // A full page suggests more may exist: 12 entries allow the next request,
                    // while 7 end the paging. The test uses the raw array length, so entries
                    // skipped as malformed still count.
                    if (jsonarray.length() == 12) {
                        loadMore = true;
                    } else {
                        loadMore = false;
                    }
                    // The adapter receives the same list object together with the new loadMore
                    // value.
                    adapter.setFeedResponse(Constants.home_feed_array, loadMore);


                } catch (Exception e) {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    // The message appears only over an empty list; entries already shown stay
                    // visible.
                    if (Constants.home_feed_array.isEmpty()) {
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("Bad Network Connection");
                    }
                }
            }

            // A failed later page keeps the pages shown and sets loadMore again, so the next bind
            // of the list's end asks for it once more. Any other failure replaces the list with
            // the message.
            @Override
            public void failure(RetrofitError e) {
                if (request != latestRequest) {
                    return;
                }
                Log.d("failure", "" + e.toString());
                mSwipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;

                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                // For example, when page 3 fails, pagenumb drops back to 2 and loadMore becomes
                // true, so the next request asks for page 3 again.
                if (pagenumb > 1) {
                    pagenumb = pagenumb - 1;
                    loadMore = true;
                    Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Page one failed, on first load or on refresh. The list is hidden even if it held
                // entries.
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });


    }

    /**
     * The page number advances only when online. Offline, nothing is requested and loadMore is set
     * again, so the next bind of the list's end asks once more.
     */
    private void loadMore() {

        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = pagenumb + 1;
            setServiceResponse();
        } else {
            loadMore = true;
        }
    }


}
