/*
 * Shows a paged list of posts from the site's category endpoint, with pull-to-refresh, endless
 * loading and a bottom sheet that switches between two sort values. onCreateView resets state and
 * calls setInitialValues, which starts the first request and builds the adapter.
 * setServiceResponse parses each JSON page into HomeFeedModel rows and appends them to the static
 * list Constants.english_feed_array, which the adapter also reads. The adapter's load-more
 * callback drives loadMore, which raises the page and requests again, while a request counter
 * drops answers from older requests. Row actions share a post, bookmark it through
 * Utils.storeFeed, open comments or sign-in, or open the detail screen.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynofen.R;
import com.cynofen.activity.CommentActivity;
import com.cynofen.activity.FeedDetailActivity;
import com.cynofen.activity.SignInActivity;
import com.cynofen.adapter.RajneetiFeedAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fonts.Textview_Proximanova_Heading;
import com.cynofen.helper.Constants;
import com.cynofen.jobservice.Api;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;
import com.kennyc.bottomsheet.BottomSheet;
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

public class EnglishFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mFeedRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    AVLoadingIndicatorView mainBar;
    RajneetiFeedAdapter adapter;
    Textview_Proximanova_Content no_text;
    RestAdapter restAdapter;
    Textview_Proximanova_Heading category_text;

    /**
     * Either "news" or "blog". It decides which sheet row is shown in red and what category_text
     * reads, while sort_id is what the request actually sends.
     */
    String sort_order = "news";

    /**
     * Page sent to the server, starting at 1. loadMore raises it, and a failed later page lowers
     * it back.
     */
    private int pagenumb;
    /**
     * Counts the calls to setServiceResponse; each callback compares its own number with this
     * value and drops its answer if a newer request exists.
     */
    private int latestRequest;

    /**
     * Sent as the third request argument; onClick sets 40 for news and 41 for blog.
     */
    private int sort_id = 40;

    /**
     * Set by pull-to-refresh. The next good answer clears the list and rebuilds the adapter before
     * adding rows, so the old rows stay visible until then.
     */
    private boolean isRefreshing = false;
    /**
     * True only after a full page arrives. The adapter's load-more callback reads it and clears
     * it, so one bind of the list's end starts at most one request.
     */
    private boolean loadMore = false;
    /**
     * Kept so sortingEnglishLayout can close the sheet once a choice is made.
     */
    BottomSheet bottomSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_english, container, false);
        mFeedRecyclerView = (RecyclerView) v.findViewById(R.id.english_recycler);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mFeedRecyclerView.setLayoutManager(mLayoutManager);

        // Fields are reset here because a fragment instance can outlive its view; a recreated view
        // starts on the news sort with the paging flags cleared.
        sort_id = 40;
        sort_order = "news";
        isRefreshing = false;
        loadMore = false;

        // A fresh shared list. The adapter built later receives this same object, and the request
        // callbacks append rows to it.
        Constants.english_feed_array = new ArrayList<>();
        RelativeLayout category_layout = (RelativeLayout) v.findViewById(R.id.category_layout);
        category_layout.setOnClickListener(this);
        category_text = (Textview_Proximanova_Heading) v.findViewById(R.id.category_text);

        no_text = (Textview_Proximanova_Content) v.findViewById(R.id.no_text);
        mainBar = (AVLoadingIndicatorView) v.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.english__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Offline, the spinner just stops and the current rows stay. Online, page 1 is
                // requested and isRefreshing makes the success path replace the list.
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

        return v;
    }

    private void setInitialValues() {
        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = 1;

            // The request is asynchronous, so the adapter built on the next line exists before the
            // callback calls setFeedResponse. The list stays hidden behind the loading indicator
            // until an answer arrives.
            setServiceResponse();
            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);

        } else {
            // Offline, no request is made and no adapter is built, so adapter stays null until a
            // sort choice creates one.
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");

        }
    }

    private void setAdapter() {
        // The adapter gets the shared list, a row-action callback keyed by an action string, a
        // load-more callback and the current loadMore flag. Each callback reads rows by position
        // from Constants.english_feed_array, so positions must match that list.
        adapter = new RajneetiFeedAdapter(getActivity(), Constants.english_feed_array,
                new HomeFragment.OnClickInterface() {

                    @Override
                    public void getCallBack(String action, int position) {
                        // Share sends the title, the link and a fixed promotional line as plain
                        // text through the system chooser.
                        if (action.contentEquals("Share")) {
                            String desc = Constants.english_feed_array.get(position).getFeedTittle()
                                    + " "
                                    + Constants.english_feed_array.get(position).getFeedlink()
                                    + " \n\n" + "For more news, download app https://play.google.com/store/apps/details?id=com.cynofen";
                            Intent sharingIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT,
                                    "Subject Here");
                            sharingIntent.putExtra(
                                    android.content.Intent.EXTRA_TEXT,
                                    desc);

                            startActivity(Intent.createChooser(sharingIntent, "Share using"));


                        } else if (action.contentEquals("BookMark")) {
                            // The bookmark copies the row's fields with section forced to false,
                            // so a header row is saved as an ordinary row.
                            HomeFeedModel dataSetNew = new HomeFeedModel();
                            dataSetNew.setSection(false);
                            dataSetNew.setFeedlink(Constants.english_feed_array.get(position)
                                    .getFeedlink());
                            dataSetNew
                                    .setFeedUrl(Constants.english_feed_array.get(position)
                                            .getFeedUrl());
                            dataSetNew.setFeedtime(Constants.english_feed_array.get(position)
                                    .getFeedtime());
                            dataSetNew.setFeedTittle(Constants.english_feed_array
                                    .get(position)
                                    .getFeedTittle());
                            dataSetNew.setFeedDescription(Constants.english_feed_array.get(
                                    position)
                                    .getFeedDescription());
                            dataSetNew.setFeedCategory(Constants.english_feed_array.get(position)
                                    .getFeedCategory());
                            dataSetNew.setFeedId(Constants.english_feed_array.get(position)
                                    .getFeedId());
                            // The stored list is reloaded before appending so earlier bookmarks
                            // are kept, and a null or empty result starts a new list. Nothing
                            // checks for an existing entry, so each tap appends one more copy.
                            Constants.bookmark_feed = Utils.loadFeed(getActivity(),
                                    "bookmarkfeed");
                            if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
                                Constants.bookmark_feed.add(dataSetNew);
                            } else {
                                Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
                                Constants.bookmark_feed.add(dataSetNew);
                            }

                            Utils.storeFeed(getActivity(), Constants.bookmark_feed,
                                    "bookmarkfeed");
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.bookmark_done),
                                    Toast.LENGTH_LONG).show();

                        } else if (action.contentEquals("Comment")) {
                            Intent gotocomment = null;
                            // Comments open only when the stored "authentication" value is exactly
                            // "TRUE". A missing or different value leads to sign-in with SPLASH
                            // set to false, and both screens receive the post id.
                            if (Utils.getStoredString(getActivity(), "authentication") != null &&
                                    Utils.getStoredString(getActivity(), "authentication").contentEquals("TRUE")) {
                                gotocomment = new Intent(getActivity(), CommentActivity.class);
                            } else {
                                gotocomment = new Intent(getActivity(), SignInActivity.class);
                                gotocomment.putExtra("SPLASH", false);
                            }

                            gotocomment.putExtra("Post_Id", Constants.english_feed_array.get(position).getFeedId());
                            startActivity(gotocomment);

                        } else {
                            // Any action other than the three named ones opens the detail screen;
                            // the row itself is also stored in Constants.selectedFeed, next to the
                            // ID extra.
                            Intent in = new Intent(getActivity(), FeedDetailActivity.class);
                            in.putExtra("ID", Constants.english_feed_array.get(position)
                                    .getFeedId());
                            Constants.selectedFeed = Constants.english_feed_array.get(position);
                            startActivity(in);
                        }

                    }

                }, new HomeFragment.OnLoadMoreInterface() {


            @Override
            public void getLoadMoreCallBack() {
                // The flag is cleared before requesting, so later binds of the list's end start
                // nothing until a new full page sets it again.
                if (loadMore) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);
        mFeedRecyclerView.setAdapter(adapter);

    }

    private void setServiceResponse() {
        // A new RestAdapter is built on each call from Utils.getSiteUrl, so the endpoint is read
        // again for every request.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Utils.getSiteUrl(getActivity()))
                .build();
        Api api = restAdapter.create(Api.class);
        // The first argument, 12, is the same number the full-page check below compares against.
        // Only the newest request's answer is used, so a refresh or a sort change replaces a page
        // still loading.
        final int request = ++latestRequest;
        api.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb),
                Integer.toString(sort_id),
                new Callback<Response>() {
                    @Override
                    public void success(Response response1, Response response) {
                        if (request != latestRequest) {
                            return;
                        }
                        // The body is read line by line and joined without line breaks, which
                        // keeps JSON intact. A read error leaves a partial string that then fails
                        // to parse below.
                        BufferedReader reader = null;
                        StringBuilder sb = new StringBuilder();
                        try {
                            reader = new BufferedReader(new InputStreamReader(response1.getBody().in()));
                            String line;
                            try {
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String data = sb.toString();

                        // The indicator is hidden for every current answer, including one that
                        // fails to parse.
                        if (mainBar.getVisibility() == View.VISIBLE) {
                            mainBar.setVisibility(View.GONE);
                        }

                        try {
                            // Anything other than a JSON array throws here and jumps to the catch
                            // block below.
                            JSONArray feedsArrays = new JSONArray(data);

                            mSwipeRefreshLayout.setRefreshing(false);
                            if (no_text.getVisibility() == View.VISIBLE) {
                                no_text.setVisibility(View.GONE);
                            }
                            if (mFeedRecyclerView.getVisibility() == View.GONE) {
                                mFeedRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // Clearing happens only now, after a good answer, and the rebuilt
                            // adapter takes the emptied list; pagenumb is already 1 from
                            // onRefresh.
                            if (isRefreshing) {
                                isRefreshing = false;
                                pagenumb = 1;
                                Constants.english_feed_array.clear();
                                setAdapter();
                            }

                            if (feedsArrays.length() > 0) {


                                // Only the first post of page 1 becomes a section row.
                                for (int i = 0; i < feedsArrays.length(); i++) {
                                    String feedImageUrl;
                                    int feedId;
                                    String feedLink;
                                    String feedDescri;
                                    String feedCatgory = "";
                                    String feedTittle;
                                    String feedTime;
                                    boolean section;

                                    HomeFeedModel dataSet = new HomeFeedModel();
                                    // Each element is turned back into text and parsed again into
                                    // its own JSONObject.
                                    String feedJson = feedsArrays.get(i).toString();
                                    JSONObject feedObject = new JSONObject(feedJson);


                                    // The first post of page 1 is the section header with the full featured image
                                    if (i == 0 && pagenumb == 1) {
                                        // Example: on page 1 the row at i 0 takes
                                        // featured_image.source and is marked as a section; on
                                        // page 2 the row at i 0 takes featuredimage like every
                                        // other row.
                                        feedImageUrl = feedObject.optJSONObject("featured_image").optString("source");
                                        section = true;
                                    } else {
                                        feedImageUrl = feedObject.optString("featuredimage");
                                        section = false;
                                    }

                                    // optInt gives 0 when "id" is missing, so such posts get ID 0.
                                    feedId = feedObject.optInt("id");

                                    feedLink = feedObject.optJSONObject("guid").optString("rendered");

                                    feedTime = feedObject.optString("modified_gmt");

                                    feedTittle = feedObject.optString("pwapp_title");

                                    feedDescri = feedObject.optString("pwapp_excerpt");


                                    // Only the first entry of pwapp_terms.category supplies the
                                    // category name; with no entries the name stays empty.
                                    JSONObject termsObject = feedObject.optJSONObject("pwapp_terms");
                                    JSONArray catgoryArray = termsObject.optJSONArray("category");
                                    if (catgoryArray != null && catgoryArray.length() > 0) {
                                        String categoryJson = catgoryArray.get(0).toString();
                                        JSONObject categoryObject = new JSONObject(categoryJson);
                                        feedCatgory = categoryObject.optString("name");

                                    }


                                    dataSet.setFeedId(feedId);
                                    dataSet.setFeedlink(feedLink);
                                    dataSet.setFeedCategory(feedCatgory);
                                    dataSet.setFeedDescription(feedDescri);
                                    dataSet.setFeedTittle(feedTittle);
                                    dataSet.setFeedtime(feedTime);
                                    dataSet.setFeedUrl(feedImageUrl);
                                    dataSet.setSection(section);

                                    // Rows join the shared list in server order, after the rows of
                                    // earlier pages.
                                    Constants.english_feed_array.add(dataSet);

                                }
                            }
                            // Example: a page of 12 posts sets loadMore, so reaching the end loads
                            // the next page; a page of 7 or 0 posts clears it and paging stops.
                            if (feedsArrays.length() == 12) {
                                loadMore = true;
                            } else {
                                loadMore = false;
                            }

                            // Called on every good answer, even an empty page, so the adapter
                            // always ends up holding the current list object and loadMore value.
                            adapter.setFeedResponse(Constants.english_feed_array, loadMore);
                            // The empty message applies only on page 1; an empty later page keeps
                            // the earlier rows shown and only stops paging.
                            if (pagenumb == 1) {
                                if (Constants.english_feed_array.size() == 0) {
                                    mFeedRecyclerView.setVisibility(View.GONE);
                                    no_text.setVisibility(View.VISIBLE);
                                    no_text.setText("There's no feed found related to this.");
                                }

                            }

                        } catch (Exception j) {
                            // A parse error only stops the spinner. Rows already shown stay, and
                            // the error text appears only when the list is empty.
                            j.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                            isRefreshing = false;
                            if (Constants.english_feed_array.isEmpty()) {
                                no_text.setVisibility(View.VISIBLE);
                                no_text.setText("Bad Network Connection");
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Old failures are dropped just like old successes, so an outdated request
                        // cannot hide a newer list.
                        if (request != latestRequest) {
                            return;
                        }
                        Log.d("failure", "" + retrofitError.toString());
                        mSwipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                        // A failed later page keeps the rows shown and sets loadMore again, so the
                        // next bind of the list's end asks for it once more. Any other failure
                        // hides the list behind the error text.
                        if (mainBar.getVisibility() == View.VISIBLE) {
                            mainBar.setVisibility(View.GONE);
                        }
                        // Example: page 3 fails, pagenumb goes back to 2, and the next load-more
                        // raises it to 3 and asks for page 3 again.
                        if (pagenumb > 1) {
                            pagenumb--;
                            loadMore = true;
                            Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mFeedRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("Bad Network Connection");
                    }
                });
    }

    /**
     * When offline, the page number stays the same and the flag is set again, so the next bind of
     * the list's end asks once more.
     */
    private void loadMore() {
        if (Utils.checkNetworkConnection(getActivity())) {
            // Example: online with pagenumb 2, page 3 is requested. Its success appends to the
            // list, and its failure steps the number back to 2.
            pagenumb++;
            setServiceResponse();
        } else {
            loadMore = true;
        }

    }

    @Override
    public void onClick(View view) {

        // The fragment also listens on the two rows inside the sort sheet, so their clicks arrive
        // here under their own ids.
        switch (view.getId()) {
            case R.id.category_layout:

                showSortLayout();
                break;

            case R.id.news_layout:
                // Choosing a sort reloads the list even when it is already the current one.
                sort_id = 40;
                sort_order = "news";
                sortingEnglishLayout();
                break;

            case R.id.blog_layout:
                sort_id = 41;
                sort_order = "blog";
                sortingEnglishLayout();
                break;
        }
    }

    private void sortingEnglishLayout() {
        // The list stays hidden and the loading indicator shows until the new sort's first answer
        // arrives. The request counter in setServiceResponse makes any answer still pending for
        // the old sort be ignored.
        mFeedRecyclerView.setVisibility(View.GONE);


        mainBar.setVisibility(View.VISIBLE);


        if (no_text.getVisibility() == View.VISIBLE) {
            no_text.setVisibility(View.GONE);
        }

        // The adapter keeps the old list object until setFeedResponse hands it this new one.
        // isRefreshing stays false here, so the adapter is not rebuilt; a page opened offline has
        // none yet and gets it here.
        Constants.english_feed_array = new ArrayList<>();
        if (adapter == null) {
            setAdapter();
        }
        if (bottomSheet != null)
            bottomSheet.dismiss();
        // pagenumb and loadMore are reset before the request because page 1 decides the section
        // row and the empty message.
        pagenumb = 1;
        loadMore = false;
        setServiceResponse();
        // The label follows sort_order; any value other than these two leaves it unchanged.
        if (sort_order.contentEquals("blog")) {
            category_text.setText("Blog");
        } else if (sort_order.contentEquals("news")) {
            category_text.setText("News");
        }


    }

    private void showSortLayout() {
        // A new sheet view is inflated on each open, so the red highlight is set from sort_order
        // every time and never carries over from an earlier sheet.
        View sheetview = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_english_category, null);
        RelativeLayout news_layout = (RelativeLayout) sheetview
                .findViewById(R.id.news_layout);
        RelativeLayout blog_layout = (RelativeLayout) sheetview
                .findViewById(R.id.blog_layout);
        Textview_Proximanova_Content news_text = (Textview_Proximanova_Content) sheetview
                .findViewById(R.id.news_text);
        Textview_Proximanova_Content blog_text = (Textview_Proximanova_Content) sheetview
                .findViewById(R.id.blog_text);

        if (sort_order.contentEquals("blog")) {
            blog_text.setTextColor(getResources().getColor(R.color.red));
        } else {
            news_text.setTextColor(getResources().getColor(R.color.red));
        }


        // The sheet is stored in bottomSheet so that sortingEnglishLayout can dismiss it after a
        // choice.
        bottomSheet = new BottomSheet.Builder(getActivity()).setView(sheetview).create();
        news_layout.setOnClickListener(this);
        blog_layout.setOnClickListener(this);


        bottomSheet.show();


    }


}
