/*
 * Works on the shared Constants.notification_feed list, which is loaded from storage in onCreate
 * and written back through storeAndShow after each removal or clear. The adapter and the row
 * callback index the same list, so a row's position is a position in Constants.notification_feed.
 * showList sets visibility from that list alone. Any entries show the list and the clear button,
 * and none shows the message.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cynofen.R;
import com.cynofen.adapter.BookmarkFeedAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.helper.Constants;
import com.cynofen.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the pushes stored under "notificationfeed"; a tap opens the post, and entries can be
 * removed one by one or all at once.
 */
public class UserNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    Textview_Proximanova_Content no_text, txt_clear;
    BookmarkFeedAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        recyclerView = findViewById(R.id.bookmark_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        no_text = findViewById(R.id.no_text);
        txt_clear = findViewById(R.id.txt_clear);
        findViewById(R.id.deleteIcon).setOnClickListener(this);
        txt_clear.setOnClickListener(this);

        Constants.notification_feed = Utils.loadFeed(this, "notificationfeed");
        // A missing stored feed becomes an empty list, so the remove, clear and isEmpty calls
        // below need no null checks.
        if (Constants.notification_feed == null) {
            Constants.notification_feed = new ArrayList<>();
        }
        adapter = new BookmarkFeedAdapter(this, Constants.notification_feed, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String action, int position) {
                // Any action other than "Remove" opens the post.
                if (action.contentEquals("Remove")) {
                    Constants.notification_feed.remove(position);
                    storeAndShow();
                } else {
                    // Set before the detail screen starts, so that the screen can find the chosen
                    // entry.
                    Constants.selectedFeed = Constants.notification_feed.get(position);
                    Intent intent = new Intent(UserNotificationActivity.this, NotificationDetailActivity.class);
                    intent.putExtra("post_id", Constants.selectedFeed.getFeedId());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        showList();
    }

    private void storeAndShow() {
        // The change is stored first, then given to the adapter, then reflected in visibility. A
        // removal therefore survives leaving the screen.
        Utils.storeFeed(this, Constants.notification_feed, "notificationfeed");
        adapter.setFeedResponse(Constants.notification_feed);
        showList();
    }

    private void showList() {
        boolean empty = Constants.notification_feed.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        txt_clear.setVisibility(empty ? View.GONE : View.VISIBLE);
        no_text.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The text is set on every call but is visible only when the list is empty.
        no_text.setText("No notifications found!");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIcon:
                finish();
                break;
            case R.id.txt_clear:
                // Clears the shared list in place, so the adapter and Constants see the same empty
                // list.
                Constants.notification_feed.clear();
                storeAndShow();
                break;
        }
    }
}
