/*
 * Shows the saved bookmark list and lets the user open one, remove one, or clear them all. The
 * list lives in the shared static Constants.bookmark_feed and is stored under the key
 * "bookmarkfeed". Each change edits or replaces that list, writes it back through Utils.storeFeed,
 * and, when the list ends up empty, calls setInitialValues. setInitialValues reloads the list from
 * storage and chooses between showing the list and the empty message. Adapter callbacks pass an
 * action string and a position: "Remove" deletes that entry, and any other action opens the detail
 * screen.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynofen.R;
import com.cynofen.adapter.BookmarkFeedAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.helper.Constants;
import com.cynofen.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class BookMarkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * no_text shows the empty message; txt_clear clears every bookmark and is hidden once the list
     * is empty.
     */
    Textview_Proximanova_Content no_text, txt_clear;
    BookmarkFeedAdapter adapter;
    AVLoadingIndicatorView mainBar;
    private RecyclerView mBookmarkRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mBookmarkRecyclerView = (RecyclerView) findViewById(R.id.bookmark_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mBookmarkRecyclerView.setLayoutManager(linearLayoutManager);
        no_text = (Textview_Proximanova_Content) findViewById(R.id.no_text);
        txt_clear = (Textview_Proximanova_Content) findViewById(R.id.txt_clear);
        mainBar = (AVLoadingIndicatorView) findViewById(R.id.mainBar);
        RelativeLayout deleteIcon = (RelativeLayout) findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);
        txt_clear.setOnClickListener(this);

        // This must come after the view lookups above, because it sets the visibility of those
        // views.
        setInitialValues();

    }

    /**
     * Reads the list back from storage on every call, so whatever was in memory is replaced by the
     * stored copy before the views are chosen.
     */
    private void setInitialValues() {
        // The null check below covers a load that yields nothing.
        Constants.bookmark_feed = Utils.loadFeed(this, "bookmarkfeed");
        if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
            setAdapter();
            mBookmarkRecyclerView.setVisibility(View.VISIBLE);
            mainBar.setVisibility(View.GONE);
            no_text.setVisibility(View.GONE);
        } else {
            mBookmarkRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.GONE);
            txt_clear.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No bookmarks found!");
        }
    }

    /**
     * Builds the adapter over the current shared list; the callback below reads and changes that
     * same shared list.
     */
    private void setAdapter() {
        adapter = new BookmarkFeedAdapter(BookMarkActivity.this, Constants.bookmark_feed, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String action, int position) {
                if (action.contentEquals("Remove")) {
                    // Dropping the only entry swaps in a fresh empty list instead of removing by
                    // position, stores it and shows the empty message.
                    if (Constants.bookmark_feed.size() == 1) {
                        Constants.bookmark_feed = new ArrayList<>();
                        Utils.storeFeed(BookMarkActivity.this, Constants.bookmark_feed, "bookmarkfeed");
                        setInitialValues();
                    } else {
                        // Removes by adapter position, so the position must index the shared list.
                        // For example, with 3 entries, removing position 1 leaves 2, and storage
                        // is overwritten with those 2.
                        Constants.bookmark_feed.remove(position);
                        Utils.storeFeed(BookMarkActivity.this, Constants.bookmark_feed, "bookmarkfeed");
                    }
                    // The adapter is handed the list that was just edited, or the new empty one.
                    adapter.setFeedResponse(Constants.bookmark_feed);
                } else {
                    Intent intent = new Intent(BookMarkActivity.this, FeedDetailActivity.class);
                    intent.putExtra("ID", Constants.bookmark_feed.get(position).getFeedId());
                    intent.putExtra("DisableBookMark", true);
                    // The chosen model is also put in the shared Constants.selectedFeed, while the
                    // intent itself carries only the ID and the flag.
                    Constants.selectedFeed = Constants.bookmark_feed.get(position);
                    startActivity(intent);
                }
            }
        });
        mBookmarkRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // deleteIcon closes the screen, and txt_clear empties all bookmarks.
        switch (v.getId()) {
            case R.id.deleteIcon:
                finish();
                break;
            case R.id.txt_clear:
                clearAllBookmark();
                break;
        }
    }

    private void clearAllBookmark() {
        // The list is replaced with a new empty one rather than cleared in place; it is stored,
        // then reloaded by setInitialValues, which shows the empty message.
        Constants.bookmark_feed = new ArrayList<>();
        Utils.storeFeed(BookMarkActivity.this, Constants.bookmark_feed, "bookmarkfeed");
        setInitialValues();
    }
}
