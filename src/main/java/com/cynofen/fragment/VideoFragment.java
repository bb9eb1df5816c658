/*
 * Loads pages of video posts into a RecyclerView with pull-to-refresh and load-more, and each
 * request uses the current pagenumb. A refresh resets pagenumb to 1 and sets isRefreshing, so the
 * next accepted reply clears video_array before adding. A load-more from the adapter raises
 * pagenumb and appends. latestRequest numbers every request, and a reply that is no longer the
 * newest is dropped. Each post's address is pulled from its content by SRC, posts without one are
 * left out, and taps share or open that address.
 */
package com.cynofen.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.cynofen.adapter.YoutubeVideoAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.jobservice.Api;
import com.cynofen.model.YoutubeVideoModel;
import com.cynofen.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The video posts (category 42), 12 a page; a tap plays the YouTube address the post embeds.
 */
public class VideoFragment extends Fragment {

    /**
     * Group 2 is the value after "src=", with the quote optional. For example, src = "v1" gives v1
     * and src='v2' gives v2. The value ends at the next quote of either kind, or at the end when
     * unquoted.
     */
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*([\"'])?([^\"']*)");

    AVLoadingIndicatorView mainBar;
    Textview_Proximanova_Content no_text;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private YoutubeVideoAdapter adapter;
    private ArrayList<YoutubeVideoModel> video_array = new ArrayList<>();
    /**
     * Set by a pull and cleared by the next accepted reply, whether it succeeds or fails.
     */
    private boolean isRefreshing = false;
    /**
     * True only after a reply held a full 12 posts; the adapter's load-more call checks it.
     */
    private boolean loadMore = false;
    private int pagenumb;
    /**
     * Raised on every request, so only the newest request's callback passes the checks below.
     */
    private int latestRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = view.findViewById(R.id.home_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        no_text = view.findViewById(R.id.no_text);
        mainBar = view.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection, the spinner stops at once and nothing reloads.
                if (Utils.checkNetworkConnection(getActivity())) {
                    isRefreshing = true;
                    pagenumb = 1;
                    setServiceResponse();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        video_array = new ArrayList<>();
        adapter = new YoutubeVideoAdapter(getActivity(), video_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String action, int position) {
                // position indexes video_array, the list the adapter was given.
                YoutubeVideoModel video = video_array.get(position);
                if (action.contentEquals("Share")) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    // The shared text is the title, a space, then the video address.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, video.getTitle() + " " + video.getVideo_url());
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else {
                    // ACTION_VIEW with the address, so the system chooses which app plays it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getVideo_url())));
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                if (loadMore && Utils.checkNetworkConnection(getActivity())) {
                    // Cleared before requesting, so further binds of the list's end do not ask for
                    // the same page again.
                    loadMore = false;
                    pagenumb++;
                    setServiceResponse();
                }
            }
        }, loadMore);
        mRecyclerView.setAdapter(adapter);

        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = 1;
            setServiceResponse();
            // The list stays hidden behind the spinner until the first reply.
            mRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
        return view;
    }

    private void setServiceResponse() {
        Api api = new RestAdapter.Builder().setEndpoint(Utils.getSiteUrl(getActivity())).build().create(Api.class);
        // Only the newest request's answer is used, so a refresh replaces a page still loading.
        final int request = ++latestRequest;
        api.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb), "42", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // Stale replies return before touching views or flags. This keeps an old page that
                // arrives after a refresh from adding to the refreshed list.
                if (request != latestRequest) {
                    return;
                }
                mainBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONArray jsonarray = new JSONArray(Utils.readBody(response));
                    no_text.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Cleared here, after the body has parsed, so a refresh whose body fails to
                    // parse keeps the old rows.
                    if (isRefreshing) {
                        isRefreshing = false;
                        video_array.clear();
                    }
                    for (int i = 0; i < jsonarray.length(); i++) {
                        try {
                            JSONObject post = jsonarray.getJSONObject(i);
                            YoutubeVideoModel video = new YoutubeVideoModel();
                            // Set on the model only for the first post of page 1, and lost with
                            // that post if the post has no src.
                            video.setSection(i == 0 && pagenumb == 1);
                            JSONObject image = post.optJSONObject("featured_image");
                            video.setImage_url(image != null ? image.optString("source") : post.optString("featuredimage"));
                            video.setTitle(post.optString("pwapp_title"));
                            // The time shown is the post's modified time, not its publish time.
                            video.setDate_gmt(post.optString("modified_gmt"));
                            Matcher matcher = SRC.matcher(post.optString("pwapp_post_content"));
                            // Only posts whose content matches SRC are added.
                            if (matcher.find()) {
                                video.setVideo_url(matcher.group(2));
                                video_array.add(video);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Judged by post count, not by rows added. For example, 12 posts with 2
                    // lacking src add 10 rows and still allow another page.
                    loadMore = jsonarray.length() == 12;
                    adapter.setFeedResponse(video_array, loadMore);
                    // The empty message applies only to page 1; an empty later page leaves the
                    // list as it is.
                    if (pagenumb == 1 && video_array.isEmpty()) {
                        mRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("There's no feed found related to this.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed later page keeps the videos shown and is asked for again at the next bind
            // of the list's end.
            @Override
            public void failure(RetrofitError error) {
                // A stale failure is ignored too, so it cannot undo flags or hide a list that a
                // newer request filled.
                if (request != latestRequest) {
                    return;
                }
                Log.d("failure", "" + error.toString());
                mainBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // Cleared so that a later successful reply appends rather than clearing the list.
                isRefreshing = false;
                if (pagenumb > 1) {
                    pagenumb--;
                    loadMore = true;
                    Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A refresh sets pagenumb to 1, so a failed refresh lands here and hides rows that
                // were shown before.
                mRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }
}
