/*
 * Fetches pages of posts through the Api at the site URL, turns each post's featured image into an
 * ImagesOfFeed, and pages through them in a ViewPager. pagenumb and loadMore are shared between
 * the page-change listener and the request callbacks. The listener asks for the next page only
 * while loadMore is true, and clears the flag before asking so the same page is not requested
 * twice. Each success appends to a copy of the current list and hands the whole list to the
 * adapter.
 */
package com.cynofen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cynofen.R;
import com.cynofen.adapter.GalleryViewPagerAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.jobservice.Api;
import com.cynofen.model.ImagesOfFeed;
import com.cynofen.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The photo posts (category 43) as a gallery, one page per featured image; reaching the last page
 * loads the next 12 posts.
 */
public class PhotoFragment extends Fragment {

    AVLoadingIndicatorView mainBar;
    Textview_Proximanova_Content no_text;
    private ViewPager viewPager;
    private GalleryViewPagerAdapter adapter;
    private ArrayList<ImagesOfFeed> images = new ArrayList<>();
    /**
     * True only after a reply held a full 12 posts.
     */
    private boolean loadMore = false;
    private int pagenumb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        viewPager = view.findViewById(R.id.photo_pager);
        no_text = view.findViewById(R.id.no_text);
        mainBar = view.findViewById(R.id.mainBar);

        // Reset on each new view, so the gallery starts again from page 1.
        images = new ArrayList<>();
        adapter = new GalleryViewPagerAdapter(getActivity(), images);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, with 12 images, selecting index 11 asks for page 2 if the last
                // reply was full and there is a connection.
                if (position == images.size() - 1 && loadMore && Utils.checkNetworkConnection(getActivity())) {
                    loadMore = false;
                    pagenumb++;
                    setServiceResponse();
                }
            }
        });

        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = 1;
            mainBar.setVisibility(View.VISIBLE);
            setServiceResponse();
        } else {
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
        return view;
    }

    private void setServiceResponse() {
        Api api = new RestAdapter.Builder().setEndpoint(Utils.getSiteUrl(getActivity())).build().create(Api.class);
        api.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb), "43", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                mainBar.setVisibility(View.GONE);
                try {
                    JSONArray jsonarray = new JSONArray(Utils.readBody(response));
                    // New images go into a copy, and images is swapped only after the loop. If a
                    // post fails to parse partway, the shown list stays as it was.
                    ArrayList<ImagesOfFeed> more = new ArrayList<>(images);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject post = jsonarray.getJSONObject(i);
                        JSONObject image = post.optJSONObject("featured_image");
                        // "featured_image.source" is preferred, then "featuredimage". Posts with
                        // neither are skipped, so a page can add fewer than 12 images.
                        String url = image != null ? image.optString("source") : post.optString("featuredimage");
                        if (url.length() > 0) {
                            more.add(new ImagesOfFeed(url));
                        }
                    }
                    images = more;
                    // Judged by post count, not by images added. For example, 12 posts with 3
                    // lacking images add 9 images and still allow another page.
                    loadMore = jsonarray.length() == 12;
                    adapter.replaceImageList(images);
                    // The message appears only when no image has been shown at all.
                    if (images.isEmpty()) {
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("There's no feed found related to this.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed later page keeps the photos shown and is asked for again when the last
            // one is reached next.
            @Override
            public void failure(RetrofitError error) {
                Log.d("failure", "" + error.toString());
                mainBar.setVisibility(View.GONE);
                if (pagenumb > 1) {
                    // Undoes the increment made by the listener, so the retry requests the same
                    // page number.
                    pagenumb--;
                    loadMore = true;
                    Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failed first page hides the pager and shows the message instead.
                viewPager.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }
}
