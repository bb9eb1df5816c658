/*
 * Loads the post's comments through the Api client and sends new ones under the stored name and
 * email. onCreate builds one client from Utils.getSiteUrl and starts the first load with the
 * spinner shown. After a successful send, the field is cleared and the whole list is loaded again,
 * so a new comment appears only once the server returns it. The post id is read from the intent
 * once and is sent as a decimal string in both calls.
 */
package com.cynofen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cynofen.R;
import com.cynofen.adapter.FeedCommentAdapter;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.helper.CustomDialogs;
import com.cynofen.jobservice.Api;
import com.cynofen.model.CommentModel;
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
 * The comments of the post named by "Post_Id", and a field to add one as the signed-in user.
 */
public class CommentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Is 0 when the intent has no "Post_Id"; the requests are still made, with "0".
     */
    private int post_id;
    private Api api;
    /**
     * Each successful load replaces this list rather than clearing it, and the adapter is then
     * handed the new list through setFeedResponse.
     */
    private ArrayList<CommentModel> comments = new ArrayList<>();
    private FeedCommentAdapter adapter;
    private RecyclerView recyclerView;
    private EditText edit_comment;
    Textview_Proximanova_Content no_text;
    /**
     * Made visible only before the first load; reloads after a send run without it, and both
     * callbacks hide it.
     */
    AVLoadingIndicatorView mainBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        post_id = getIntent().getIntExtra("Post_Id", 0);

        recyclerView = findViewById(R.id.comment_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedCommentAdapter(this, comments);
        recyclerView.setAdapter(adapter);
        edit_comment = findViewById(R.id.edit_comment);
        no_text = findViewById(R.id.no_text);
        mainBar = findViewById(R.id.mainBar);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.deleteIcon).setOnClickListener(this);

        api = new RestAdapter.Builder().setEndpoint(Utils.getSiteUrl(this)).build().create(Api.class);
        mainBar.setVisibility(View.VISIBLE);
        loadComments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIcon:
                finish();
                break;
            case R.id.btn_send:
                sendComment();
                break;
        }
    }

    private void sendComment() {
        // The text is trimmed first, so a comment of only spaces counts as empty and brings up the
        // dialog instead of a request.
        String text = edit_comment.getText().toString().trim();
        if (text.length() == 0) {
            CustomDialogs.showWarningDialog(this, "Please enter your comment", getResources().getString(R.string.ok), true).show();
            return;
        }
        // Name and email are read with Utils.getStoredString at send time, so they are the values
        // saved by the last sign-in. The reply body is not read.
        api.postComment(Integer.toString(post_id), Utils.getStoredString(this, "username"),
                Utils.getStoredString(this, "useremail"), text, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        // The field is cleared only here, so after a failed send the text stays
                        // for another try.
                        edit_comment.setText("");
                        loadComments();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("failure", "" + error.toString());
                        Toast.makeText(CommentActivity.this, "Bad Network Connection", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void loadComments() {
        api.getComments(Integer.toString(post_id), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                mainBar.setVisibility(View.GONE);
                try {
                    // The body must parse as a JSON array. Anything else throws and is caught
                    // below, which leaves the spinner hidden and the previous rows and visibility
                    // as they were.
                    JSONArray array = new JSONArray(Utils.readBody(response));
                    comments = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CommentModel comment = new CommentModel();
                        // opt* calls give an empty string for a missing key instead of throwing,
                        // so one incomplete comment does not drop the whole list.
                        comment.setFeedTittle(object.optString("author_name"));
                        JSONObject avatars = object.optJSONObject("author_avatar_urls");
                        // Takes the avatar entry keyed "48"; a missing avatar object gives "".
                        comment.setFeedUrl(avatars == null ? "" : avatars.optString("48"));
                        JSONObject content = object.optJSONObject("content");
                        comment.setFeedDescription(content == null ? "" : content.optString("rendered"));
                        comment.setFeedtime(object.optString("date_gmt"));
                        comments.add(comment);
                    }
                    adapter.setFeedResponse(comments);
                    // Visibility follows the new list alone: 0 comments hide the list and show the
                    // prompt, and 1 or more do the reverse.
                    recyclerView.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
                    no_text.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                    no_text.setText("No comments yet. Be the first to comment!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("failure", "" + error.toString());
                mainBar.setVisibility(View.GONE);
                // The list is hidden even if an earlier load had filled it, so only the message
                // shows.
                recyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }
}
