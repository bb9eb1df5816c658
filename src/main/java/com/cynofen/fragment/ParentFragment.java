/*
 * Shows the posts of one category as a paged list with pull-to-refresh, using the same flow as the
 * home list. setInitialValues requests page one through setServiceResponse and builds a
 * RajneetiFeedAdapter. The adapter's end-of-list callback reaches loadMore for the next page, and
 * a swipe fetches page one again. The category code comes from the fragment arguments and is sent
 * with every request. Entries go into this instance's own feed_array rather than a static list,
 * and an empty first page shows a no-feed message. Item actions reuse HomeFragment's callback
 * interfaces.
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
import com.cynofen.adapter.RajneetiFeedAdapter;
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

public class ParentFragment extends Fragment {

    RestAdapter restAdapter;

    AVLoadingIndicatorView mainBar;
    Textview_Proximanova_Content no_text;

    /**
     * isRefreshing empties the list on the next good answer. loadMore is true only after a full
     * page or after a retried later page. latestRequest lets callbacks drop answers to requests
     * that a newer one has replaced.
     */
    private boolean isRefreshing = false;
    private boolean loadMore = false;
    private int pagenumb;
    private int latestRequest;
    /**
     * This instance's own list. It is replaced in onCreateView and handed to each adapter as the
     * same object, which is why appending here is followed by setFeedResponse.
     */
    ArrayList<HomeFeedModel> feed_array = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mFeedRecyclerView;
    RajneetiFeedAdapter adapter;


    /**
     * code is the category filter sent with each request; index is only logged.
     */
    String code;
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View parent_view = inflater.inflate(R.layout.fragment_home, container, false);

        // The fragment must be created with an arguments bundle, and the two section values are
        // read from it on every view creation.
        Bundle bundle = this.getArguments();
        index = bundle.getInt("section_number");
        code = bundle.getString("section_code");

        Log.d("Category","_"+index+"_"+code);

        mFeedRecyclerView = (RecyclerView) parent_view.findViewById(R.id.home_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLayoutManager);

        // The view can be built again for the same instance, so the paging state and the list are
        // reset here.
        isRefreshing = false;
        loadMore = false;
        feed_array = new ArrayList<>();

        no_text = (Textview_Proximanova_Content) parent_view.findViewById(R.id.no_text);
        mainBar = (AVLoadingIndicatorView) parent_view.findViewById(R.id.mainBar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) parent_view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline swipes only stop the spinner. isRefreshing makes the success handler
                // empty feed_array before appending page one.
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

        
        return parent_view;
    }

    /**
     * Public no-argument constructor, which the framework uses to recreate fragments; the category
     * arrives through the arguments instead.
     */
    public ParentFragment() {
    }

    /**
     * Online, the request is issued before the adapter is built; the call is asynchronous, so the
     * adapter exists before the callback runs. Offline, only the message shows until a swipe,
     * whose successful answer builds the adapter itself.
     */
    private void setInitialValues() {

        if(Utils.checkNetworkConnection(getActivity())){
            pagenumb = 1;
            setServiceResponse();

            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        }else{
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }



    private void setAdapter() {

        // Built over feed_array with HomeFragment's callback types, and built again after each
        // successful refresh together with the current loadMore value.
        adapter = new RajneetiFeedAdapter(getActivity(), feed_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String action, int pos) {


                // Exact action-name matching; anything other than Share, BookMark or Comment opens
                // the detail screen.
                if (action.contentEquals("Share")) {
                    String shareBody = feed_array.get(pos).getFeedTittle() +"\nFor more detail click at below link:\n"+ feed_array.get(pos).getFeedlink()+"\nFor latest news in Hindi download Indie News app:\nhttps://play.google.com/store/apps/details?id=com.cynofen";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else {
                    if (action.contentEquals("BookMark")) {
                        // The bookmarked copy always has its section flag cleared.
                        HomeFeedModel pg = new HomeFeedModel();
                        pg.setSection(false);
                        pg.setFeedlink(feed_array.get(pos).getFeedlink());
                        pg.setFeedUrl(feed_array.get(pos).getFeedUrl());
                        pg.setFeedtime(feed_array.get(pos).getFeedtime());
                        pg.setFeedTittle(feed_array.get(pos).getFeedTittle());
                        pg.setFeedDescription(feed_array.get(pos).getFeedDescription());
                        pg.setFeedCategory(feed_array.get(pos).getFeedCategory());
                        pg.setFeedId(feed_array.get(pos).getFeedId());

                        // The bookmark list is loaded, extended and saved back whole under the
                        // same key. A null or empty load starts a new list, and repeated bookmarks
                        // of one post are all stored.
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
                            String stored_status = Utils.getStoredString(getActivity(), "authentication");
                            // Only the exact stored value TRUE opens the comment screen; otherwise
                            // sign-in opens with SPLASH false. Either screen gets Post_Id.
                            if (stored_status != null && stored_status.contentEquals("TRUE")) {
                                comment_intent = new Intent(getActivity(), CommentActivity.class);
                            } else {
                                comment_intent = new Intent(getActivity(), SignInActivity.class);
                                comment_intent.putExtra("SPLASH", false);
                            }
                            comment_intent.putExtra("Post_Id",feed_array.get(pos).getFeedId());
                            startActivity(comment_intent);

                        } else {
                            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);

                            intent.putExtra("ID",feed_array.get(pos).getFeedId());

                            // The entry itself travels through the static Constants.selectedFeed;
                            // only the id goes in the intent.
                            Constants.selectedFeed = feed_array.get(pos);

                            startActivity(intent);
                        }
                    }
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                // Clearing the flag before the call stops repeated binds of the list's end from
                // starting extra requests.
                if (loadMore) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);


        mFeedRecyclerView.setAdapter(adapter);
    }


        /**
         * Requests page pagenumb of category code at 12 entries per page and handles the answer in
         * the callback.
         */
        private void setServiceResponse() {

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Utils.getSiteUrl(getActivity()))
                .build();

        Api api = restAdapter.create(Api.class);
        // code filters by category. The page size 12 must match the full-page test below.
        // Only the newest request's answer is used, so a refresh replaces a page still loading.
        final int request = ++latestRequest;
        api.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb), code,new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // For example, page 2 is requested as number 4 and a swipe then issues number 5;
                // the page 2 answer sees 4 against 5 and is ignored.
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


                // Hidden on every answer, even one that later fails to parse.
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                JSONArray jsonarray = null;
                try {
                    // A non-array body skips everything below via the outer catch, leaving the
                    // list unchanged; the catch stops the refresh and says so when nothing is
                    // shown.
                    jsonarray = new JSONArray(s);


                    mSwipeRefreshLayout.setRefreshing(false);

                    if (no_text.getVisibility() == View.VISIBLE) {
                        no_text.setVisibility(View.GONE);
                    }
                    if (mFeedRecyclerView.getVisibility() == View.GONE) {
                        mFeedRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The old entries are dropped only once a valid array has arrived, and the
                    // adapter is rebuilt over the emptied list.
                    if (isRefreshing) {
                        isRefreshing = false;
                        pagenumb = 1;
                        feed_array.clear();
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

                                // The first entry of page one becomes the section entry and reads
                                // featured_image.source; the others read featuredimage. An empty
                                // result falls back to the fixed default image.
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

                                // optInt yields 0 when the id is missing or not numeric.
                                id = jsonobj.optInt("id");

                                // When the guid or pwapp_terms object is absent, the call on it
                                // throws and the entry is skipped by the catch.
                                JSONObject guid_obj = jsonobj.optJSONObject("guid");
                                link = guid_obj.optString("rendered");

                                date = jsonobj.optString("modified_gmt");

                                title = jsonobj.optString("pwapp_title");
                                content = jsonobj.optString("pwapp_excerpt");


                                // Only the first listed category's name is used.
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



                                    // Appended after any earlier pages, in the order they arrive.
                                    feed_array.add(pg);




                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // The raw array length decides: 12, even with some entries skipped, allows
                    // another page, while 5 stops paging.
                    if (jsonarray.length() == 12) {
                        loadMore = true;
                    } else {
                        loadMore = false;
                    }
                    adapter.setFeedResponse(feed_array, loadMore);

                    // Checked on page one only, after the adapter update. When no entry could be
                    // added, including when every entry failed to parse, the list is hidden behind
                    // the no-feed message.
                    if(pagenumb==1) {
                        if (feed_array.size() == 0) {
                            mFeedRecyclerView.setVisibility(View.GONE);
                            no_text.setVisibility(View.VISIBLE);
                            no_text.setText("There's no feed found related to this.");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    // Entries already shown stay; the message appears only when the list is empty.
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
                // For example, when page 4 fails, pagenumb returns to 3 and loadMore is set again,
                // so the next request asks for page 4 once more and the list stays.
                if (pagenumb > 1) {
                    pagenumb = pagenumb - 1;
                    loadMore = true;
                    Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failure on page one, at first load or on refresh, hides the list even when it
                // holds entries.
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });


    }

    /**
     * Offline, the page number is kept, nothing is fetched and loadMore is set again, so the next
     * bind of the list's end asks once more.
     */
    private void loadMore() {
        // Online, the page number rises by one before the request, and a failure lowers it again.
        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = pagenumb + 1;
            setServiceResponse();
        } else {
            loadMore = true;
        }
    }

}
