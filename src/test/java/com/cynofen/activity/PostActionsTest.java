/*
 * Exercises the post actions (share, bookmark, comment and open) everywhere posts are listed: the
 * home, ParentFragment and English pages of MainActivity, a category feed, the detail screen and
 * the bookmarks list. setUp starts the test site before each test. checkActions runs the same
 * sequence on the second row of any list and checks the intents started and the bookmarks stored
 * under "bookmarkfeed". Stored bookmarks persist across calls within one test, so each call is
 * told how many earlier calls already stored. Views filled from the site are polled with
 * TestSite.waitFor before they are read.
 */
package com.cynofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.fragment.EnglishFragment;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.fragment.ParentFragment;
import com.cynofen.helper.Constants;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wordpress.WordPressStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    @Before
    public void setUp() throws Exception {
        TestSite.start();
    }

    private static List<HomeFeedModel> bookmarks() {
        return Utils.loadFeed(RuntimeEnvironment.getApplication(), "bookmarkfeed");
    }

    /**
     * Waits until the list is shown and holds more than position rows, then scrolls there and
     * waits for the view holder. The rows arrive asynchronously, and a holder exists only once its
     * row is laid out.
     */
    private static View row(final RecyclerView list, final int position) throws Exception {
        TestSite.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        TestSite.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Share, BookMark, Comment signed out and in, and a tap on the second post of a feed. */
    private static void checkActions(Activity host, RecyclerView list, List<HomeFeedModel> feed, int bookmarksBefore) throws Exception {
        // Every action uses index 1, so the feed passed in needs at least two posts, in the same
        // order as the list's adapter.
        HomeFeedModel post = feed.get(1);
        row(list, 1).findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text must start with the
        // post's title and contain its link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(post.getFeedTittle()) && text.contains(post.getFeedlink()));

        row(list, 1).findViewById(R.id.img_bookmark).performClick();
        // A new bookmark is appended, so it sits at index bookmarksBefore; for example, the second
        // call passes 1 and reads index 1. Its section flag must be false.
        assertEquals(bookmarksBefore + 1, bookmarks().size());
        assertEquals(post.getFeedId(), bookmarks().get(bookmarksBefore).getFeedId());
        assertFalse(bookmarks().get(bookmarksBefore).getSection());
        assertEquals(host.getString(R.string.bookmark_done), ShadowToast.getTextOfLatestToast());

        // Clearing "authentication" makes comment route through sign-in carrying the post id.
        // SPLASH is read with a default of true to prove it is explicitly false.
        Utils.setStoredString(host, "authentication", null);
        row(list, 1).findViewById(R.id.img_comment).performClick();
        Intent signIn = shadowOf(host).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(signIn.getBooleanExtra("SPLASH", true));
        assertEquals(post.getFeedId(), signIn.getIntExtra("Post_Id", 0));
        Utils.setStoredString(host, "authentication", "TRUE");
        row(list, 1).findViewById(R.id.img_comment).performClick();
        Intent comments = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(post.getFeedId(), comments.getIntExtra("Post_Id", 0));

        row(list, 1).findViewById(R.id.mainrelative).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.getFeedId(), detail.getIntExtra("ID", 0));
        // Opening a post also records it in the static Constants.selectedFeed, checked here by id.
        assertEquals(post.getFeedId(), Constants.selectedFeed.getFeedId());
    }

    @Test
    public void everyFeedSharesBookmarksCommentsAndOpensItsPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page fills Constants.home_feed_array from the site, and 12 posts are expected
        // before its list is used.
        TestSite.waitFor(() -> Constants.home_feed_array.size() == 12);
        checkActions(main, TestSite.page(main, HomeFragment.class).getView().findViewById(R.id.home_recycler), Constants.home_feed_array, 0);

        ParentFragment desh = TestSite.page(main, ParentFragment.class);
        // The ParentFragment list is expected to show the first 12 home posts in order, so they
        // are copied as its reference feed; one bookmark already exists from the home page.
        List<HomeFeedModel> deshFeed = new ArrayList<>();
        RecyclerView deshList = desh.getView().findViewById(R.id.home_recycler);
        for (int i = 0; i < 12; i++) {
            deshFeed.add(Constants.home_feed_array.get(i));
        }
        checkActions(main, deshList, deshFeed, 1);

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(16);
        // Two bookmarks are stored by now, and the English list is checked against
        // Constants.english_feed_array once it holds 3 posts.
        TestSite.waitFor(() -> Constants.english_feed_array.size() == 3);
        checkActions(main, TestSite.page(main, EnglishFragment.class).getView().findViewById(R.id.english_recycler),
                Constants.english_feed_array, 2);

        // A category feed for id 45 is expected to list the same posts as the ParentFragment page,
        // so deshFeed is reused as its reference and three bookmarks precede it.
        Intent intent = new Intent(main, CategoryFeedActivity.class).putExtra("Name", "देश").putExtra("Category", 45);
        CategoryFeedActivity category = Robolectric.buildActivity(CategoryFeedActivity.class, intent).setup().get();
        checkActions(category, category.findViewById(R.id.home_recycler), deshFeed, 3);
    }

    /**
     * fromBookmarks sets DisableBookMark, the flag the bookmarks list passes when it opens a post;
     * with that flag set, the bookmark button adds nothing.
     */
    private static FeedDetailActivity detail(int id, boolean fromBookmarks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class)
                .putExtra("ID", id).putExtra("DisableBookMark", fromBookmarks);
        return Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailScreenShowsThePostAndItsActions() throws Exception {
        // selectedFeed is set to a different post, 102, so the stored bookmark having id 101
        // proves the screen loads by the ID extra and not by the shared feed.
        HomeFeedModel selected = new HomeFeedModel();
        selected.setFeedId(102);
        Constants.selectedFeed = selected;
        final FeedDetailActivity screen = detail(101, false);
        final TextView heading = screen.findViewById(R.id.txt_heading);
        // The heading fills in and the progress bar goes away once the post arrives; for this post
        // the web view layout stays hidden.
        TestSite.waitFor(() -> heading.getText().length() > 0 && screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals("देश समाचार 1", heading.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.webViewLayout).getVisibility());

        screen.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("देश समाचार 1 https://newsportal.example/?p=101",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Two taps leave exactly one bookmark, so tapping an already bookmarked post does not add
        // a duplicate.
        screen.findViewById(R.id.img_bookmark).performClick();
        screen.findViewById(R.id.img_bookmark).performClick();
        assertEquals(1, bookmarks().size());
        assertEquals(101, bookmarks().get(0).getFeedId());
        assertEquals("देश समाचार 1", bookmarks().get(0).getFeedTittle());
        screen.findViewById(R.id.img_comment).performClick();
        assertEquals(101, shadowOf(screen).getNextStartedActivity().getIntExtra("Post_Id", 0));

        // Closing starts MainActivity again as well as finishing the detail screen.
        screen.findViewById(R.id.deleteIcon).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        Constants.selectedFeed = selected;
        // Opened as from the bookmarks list, the bookmark tap stores nothing and the count stays
        // 1.
        detail(101, true).findViewById(R.id.img_bookmark).performClick();
        assertEquals(1, bookmarks().size());
    }

    @Test
    public void detailScreenShowsAPostWithoutImageCategoriesOrLink() throws Exception {
        // The first post from TestSite.posts is stripped of its image, terms and link fields and
        // served alone, so the screen must still show the title without them.
        JSONObject post = TestSite.posts().getJSONObject(0);
        post.remove("featured_image");
        post.remove("pwapp_terms");
        post.remove("guid");
        WordPressStandIn site = TestSite.serve(new JSONArray().put(post));
        try {
            final TextView heading = detail(post.getInt("id"), false).findViewById(R.id.txt_heading);
            TestSite.waitFor(() -> heading.getText().length() > 0);
            assertEquals(post.getString("pwapp_title"), heading.getText().toString());
        } finally {
            site.stop();
        }
    }

    @Test
    public void videoPostOpensInTheWebView() throws Exception {
        final FeedDetailActivity screen = detail(125, false);
        TestSite.waitFor(() -> screen.findViewById(R.id.webViewLayout).getVisibility() == View.VISIBLE);
        WebView web = screen.findViewById(R.id.webView1);
        // For a video post the web view loads an embed URL with autoplay, and the scroll view is
        // hidden instead.
        assertEquals("https://www.youtube.com/embed/vid025?autoplay=1&vq=small", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.scrollView1).getVisibility());
    }

    @Test
    public void detailScreenSaysWhenTheSiteFails() throws Exception {
        // With the broken site, the detail screen reports the failure in no_text in place of the
        // post.
        TestSite.startBroken();
        final FeedDetailActivity screen = detail(101, false);
        final TextView message = screen.findViewById(R.id.no_text);
        TestSite.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Bad Network Connection", message.getText().toString());
    }

    @Test
    public void bookmarksListOpenRemoveAndClear() throws Exception {
        ArrayList<HomeFeedModel> stored = new ArrayList<>();
        // Three posts with ids 100 to 102 are stored directly under the bookmarks key before the
        // screen is built.
        for (int id = 100; id < 103; id++) {
            HomeFeedModel post = new HomeFeedModel();
            post.setFeedId(id);
            post.setFeedTittle("post " + id);
            post.setFeedtime("2026-12-16T10:00:00");
            post.setFeedUrl("");
            stored.add(post);
        }
        Utils.storeFeed(RuntimeEnvironment.getApplication(), stored, "bookmarkfeed");
        // Cleared so the check below proves the tap itself set selectedFeed to post 101.
        Constants.selectedFeed = null;
        BookMarkActivity screen = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.bookmark_recycler);
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 1).findViewById(R.id.mainrelative).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("ID", 0));
        assertTrue(open.getBooleanExtra("DisableBookMark", false));
        assertEquals(101, Constants.selectedFeed.getFeedId());

        // Removing row 1 drops post 101, so post 102 shifts from index 2 to 1.
        row(list, 1).findViewById(R.id.img_remove).performClick();
        assertEquals(2, bookmarks().size());
        assertEquals(102, bookmarks().get(1).getFeedId());

        screen.findViewById(R.id.txt_clear).performClick();
        assertTrue(bookmarks().isEmpty());
        TextView message = screen.findViewById(R.id.no_text);
        assertEquals("No bookmarks found!", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        screen.findViewById(R.id.deleteIcon).performClick();
        assertTrue(screen.isFinishing());
    }
}
