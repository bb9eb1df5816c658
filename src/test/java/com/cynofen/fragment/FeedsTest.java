/*
 * Robolectric tests that drive the app's feed screens against the site that TestSite runs, and
 * check what the user sees. Each test starts MainActivity or CategoryFeedActivity and acts on it:
 * it scrolls a RecyclerView to its last row, pulls to refresh, or clicks the sort sheet. Then it
 * waits with TestSite.waitFor until the static lists Constants.home_feed_array and
 * Constants.english_feed_array, a fragment's feed_array or the adapter reach the expected count.
 * setUp starts a working site before every test. Some tests then switch it to broken or offline.
 * Others serve a crafted post array built from TestSite.posts(), and stop that site in a finally
 * block. The counts assume pages of twelve posts, and the adapter shows one footer row more than
 * the posts.
 */
package com.cynofen.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.activity.CategoryFeedActivity;
import com.cynofen.activity.MainActivity;
import com.cynofen.helper.Constants;
import com.cynofen.model.HomeFeedModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import wordpress.WordPressStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * The activity of the running test. startMain sets it, and find searches its fragments.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSite.start();
    }

    private MainActivity startMain() {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before any test looks them up. The result is both stored in main and returned.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * An empty feed passes, so callers wait for the expected size before calling this.
     */
    private static void assertOnly(List<HomeFeedModel> feed, String category) {
        for (HomeFeedModel post : feed) {
            assertEquals(category, post.getFeedCategory());
        }
    }

    @Test
    public void homeFeedPagesAndRefreshesWithoutEnglishPosts() throws Exception {
        startMain();
        HomeFragment home = TestSite.page(main, HomeFragment.class);
        final RecyclerView list = home.getView().findViewById(R.id.home_recycler);
        // Waits for both the first page of twelve and the list being shown, because the rows are
        // only read once both are true.
        TestSite.waitFor(() -> Constants.home_feed_array.size() == 12 && list.getVisibility() == View.VISIBLE);
        assertTrue(Constants.home_feed_array.get(0).getSection());
        assertFalse(Constants.home_feed_array.get(1).getSection());

        // Reaching the last row asks for the next page: 12, 24 and 36 rows, then 42. That means
        // the fourth page holds only six posts.
        list.scrollToPosition(12);
        TestSite.waitFor(() -> Constants.home_feed_array.size() == 24);
        list.scrollToPosition(24);
        TestSite.waitFor(() -> Constants.home_feed_array.size() == 36);
        list.scrollToPosition(36);
        TestSite.waitFor(() -> Constants.home_feed_array.size() == 42);
        for (HomeFeedModel post : Constants.home_feed_array) {
            // Posts of the English page's two sorts must never reach the home feed, on any page.
            assertFalse(post.getFeedCategory().equals("News") || post.getFeedCategory().equals("Blog"));
        }

        TestSite.pullToRefresh((SwipeRefreshLayout) home.getView().findViewById(R.id.home__swipe_refresh_layout));
        TestSite.waitFor(() -> Constants.home_feed_array.size() == 12);
        // Refresh drops the later pages. Its 12 posts plus the footer give 13 rows.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void homeFeedSaysWhenOffline() {
        TestSite.goOffline();
        startMain();
        TextView message = TestSite.page(main, HomeFragment.class).getView().findViewById(R.id.no_text);
        assertEquals("No internet access", message.getText().toString());
    }

    /**
     * The second page brings only 2 posts (12 + 2 = 14). Being shorter than twelve, it should stop
     * paging, so a further scroll to the end must leave the page counter at 2.
     */
    @Test
    public void categoryPageListsItsCategoryAndStopsPagingBelowTwelve() throws Exception {
        startMain();
        final ParentFragment desh = TestSite.page(main, ParentFragment.class);
        RecyclerView list = desh.getView().findViewById(R.id.home_recycler);
        TestSite.waitFor(() -> desh.feed_array.size() == 12);
        assertOnly(desh.feed_array, "देश");
        list.scrollToPosition(12);
        TestSite.waitFor(() -> desh.feed_array.size() == 14);
        list.scrollToPosition(14);
        // Waits until the scroll has been laid out before looking for the footer row.
        TestSite.waitFor(() -> !list.isLayoutRequested());
        // With its spinner gone the footer takes no room, so it may not be laid out at all.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(14);
        assertTrue(footer == null || footer.itemView.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // pagenumb is private, so it is read by reflection.
        java.lang.reflect.Field page = ParentFragment.class.getDeclaredField("pagenumb");
        page.setAccessible(true);
        assertEquals(2, page.getInt(desh));
    }

    @Test
    public void categoryPageWithoutPostsSaysSo() throws Exception {
        startMain();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(9);
        final ParentFragment horoscope = find(9);
        final TextView message = horoscope.getView().findViewById(R.id.no_text);
        TestSite.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("There's no feed found related to this.", message.getText().toString());
    }

    /**
     * Picks the attached ParentFragment whose "section_number" argument matches. It throws
     * AssertionError when none does, which fails the test.
     */
    private ParentFragment find(int section) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ParentFragment && fragment.getArguments().getInt("section_number") == section) {
                return (ParentFragment) fragment;
            }
        }
        throw new AssertionError("no page " + section);
    }

    private static int category(JSONObject post) throws Exception {
        // Takes the cat_ID of the post's first category. A post without one throws JSONException.
        return post.getJSONObject("pwapp_terms").getJSONArray("category").getJSONObject(0).getInt("cat_ID");
    }

    /** Home posts from the data file, newest first in this order, one day apart. */
    private static JSONArray homePosts(int count) throws Exception {
        JSONArray all = TestSite.posts();
        JSONArray posts = new JSONArray();
        for (int i = 0; posts.length() < count; i++) {
            JSONObject post = all.getJSONObject(i);
            if (category(post) != 40 && category(post) != 41) {
                posts.put(post.put("modified_gmt", String.format("2026-11-%02dT10:00:00", 28 - posts.length())));
            }
        }
        return posts;
    }

    @Test
    public void feedSkipsAMalformedPostButCountsItForPaging() throws Exception {
        // Thirteen posts, and the fourth one loses its guid.
        JSONArray posts = homePosts(13);
        posts.getJSONObject(3).remove("guid");
        WordPressStandIn site = TestSite.serve(posts);
        try {
            startMain();
            final RecyclerView list = TestSite.page(main, HomeFragment.class).getView().findViewById(R.id.home_recycler);
            // The first page fetches posts 0 to 11 and drops the one without a guid, so 11 rows
            // show.
            TestSite.waitFor(() -> Constants.home_feed_array.size() == 11 && list.getVisibility() == View.VISIBLE);
            list.scrollToPosition(11);
            TestSite.waitFor(() -> Constants.home_feed_array.size() == 12);
            // Page two must start at post 12, not 11. So the last row being post 12 proves the
            // skipped post still counted toward the paging offset.
            assertEquals(posts.getJSONObject(12).getString("pwapp_title"), Constants.home_feed_array.get(11).getFeedTittle());
        } finally {
            site.stop();
        }
    }

    @Test
    public void feedDatesReadTodayYesterdayOrTheDayInIndiaTime() throws Exception {
        // Posts are dated now, one day ago and ten days ago on India's calendar, and written out
        // in GMT as the site sends them.
        TimeZone india = TimeZone.getTimeZone("Asia/Kolkata");
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONArray posts = homePosts(3);
        String[] expected = {"'Today', hh:mm a", "'Yesterday', hh:mm a", "dd MMM yyyy, hh:mm a"};
        int[] daysAgo = {0, 1, 10};
        for (int i = 0; i < 3; i++) {
            Calendar day = Calendar.getInstance(india);
            day.add(Calendar.DAY_OF_YEAR, -daysAgo[i]);
            posts.getJSONObject(i).put("modified_gmt", gmt.format(day.getTime()));
            SimpleDateFormat shown = new SimpleDateFormat(expected[i], Locale.ENGLISH);
            shown.setTimeZone(india);
            // The expected label overwrites its pattern: "Today" or "Yesterday" with the time, or
            // the full date for older posts, then " IST".
            expected[i] = shown.format(day.getTime()) + " IST";
        }
        WordPressStandIn site = TestSite.serve(posts);
        try {
            startMain();
            final RecyclerView list = TestSite.page(main, HomeFragment.class).getView().findViewById(R.id.home_recycler);
            TestSite.waitFor(() -> Constants.home_feed_array.size() == 3 && list.getVisibility() == View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                final int row = i;
                list.scrollToPosition(row);
                // Only laid-out rows have a holder, so each row is scrolled into view and waited
                // for.
                TestSite.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
                TextView time = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text_time);
                assertEquals(expected[i], time.getText().toString());
            }
        } finally {
            site.stop();
        }
    }

    @Test
    public void feedSaysWhenTheSiteFails() throws Exception {
        TestSite.startBroken();
        startMain();
        final TextView message = TestSite.page(main, HomeFragment.class).getView().findViewById(R.id.no_text);
        TestSite.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Bad Network Connection", message.getText().toString());
    }

    @Test
    public void englishPageSwitchesBetweenNewsAndBlog() throws Exception {
        startMain();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(16);
        EnglishFragment english = TestSite.page(main, EnglishFragment.class);
        TestSite.waitFor(() -> Constants.english_feed_array.size() == 3);
        assertOnly(Constants.english_feed_array, "News");

        english.getView().findViewById(R.id.category_layout).performClick();
        // The sheet is the latest dialog. Its root view is taken so both sort rows can be reached
        // from it.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.news_layout).getRootView();
        // The current sort is shown in red.
        assertEquals(main.getResources().getColor(R.color.red), ((TextView) sheet.findViewById(R.id.news_text)).getCurrentTextColor());
        sheet.findViewById(R.id.blog_layout).performClick();
        // Picking Blog reloads the list with 2 Blog posts and renames the sort label.
        TestSite.waitFor(() -> Constants.english_feed_array.size() == 2);
        assertOnly(Constants.english_feed_array, "Blog");
        assertEquals("Blog", ((TextView) english.getView().findViewById(R.id.category_text)).getText().toString());

        english.getView().findViewById(R.id.category_layout).performClick();
        TextView blog = ShadowDialog.getLatestDialog().findViewById(R.id.blog_text);
        assertEquals(main.getResources().getColor(R.color.red), blog.getCurrentTextColor());
    }

    @Test
    public void englishPageMarksOnlyTheFirstPostOfPageOneAsTheHeader() throws Exception {
        JSONArray all = TestSite.posts();
        JSONObject news = null;
        // Stops at the first post in category 40. The loop throws if there is none.
        for (int i = 0; news == null; i++) {
            if (category(all.getJSONObject(i)) == 40) {
                news = all.getJSONObject(i);
            }
        }
        JSONArray posts = new JSONArray();
        for (int i = 0; i < 15; i++) {
            // Each copy is parsed from the text, so the 15 posts are separate objects with their
            // own id, title and day.
            posts.put(new JSONObject(news.toString()).put("id", 500 + i).put("pwapp_title", "news " + (i + 1))
                    .put("modified_gmt", String.format("2026-11-%02dT10:00:00", 28 - i)));
        }
        // Post 12 is the first post of page two and has no featured image.
        posts.getJSONObject(12).remove("featured_image");
        WordPressStandIn site = TestSite.serve(posts);
        try {
            startMain();
            ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(16);
            RecyclerView list = TestSite.page(main, EnglishFragment.class).getView().findViewById(R.id.english_recycler);
            TestSite.waitFor(() -> Constants.english_feed_array.size() == 12);
            list.scrollToPosition(12);
            TestSite.waitFor(() -> Constants.english_feed_array.size() == 15);
            for (int i = 0; i < 15; i++) {
                // Only row 0 of page one is the header. Page two's first post must not become one.
                assertEquals(i == 0, Constants.english_feed_array.get(i).getSection());
            }
            // Row 12, with no image, must get the same view type as the ordinary row 1.
            assertEquals(list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(12));
        } finally {
            site.stop();
        }
    }

    @Test
    public void englishPageOpenedOfflineLoadsWhenASortIsPicked() throws Exception {
        TestSite.goOffline();
        startMain();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(16);
        EnglishFragment english = TestSite.page(main, EnglishFragment.class);
        // The page was built offline, and the network comes back before a sort is picked.
        TestSite.goOnline();
        english.getView().findViewById(R.id.category_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.news_layout).performClick();
        final RecyclerView list = english.getView().findViewById(R.id.english_recycler);
        // Picking News loads the 3 posts, plus the footer, making 4 rows.
        TestSite.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4);
    }

    private static CategoryFeedActivity categoryFeed(int category) {
        // The "Name" extra becomes the screen's title and "Category" picks the posts it lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryFeedActivity.class)
                .putExtra("Name", "क्रिकेट").putExtra("Category", category);
        return Robolectric.buildActivity(CategoryFeedActivity.class, intent).setup().get();
    }

    @Test
    public void pullToRefreshStopsWhenItFailsOrIsOffline() throws Exception {
        startMain();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(16);
        // Waits for the English page to load before its refresh layout is taken.
        TestSite.waitFor(() -> Constants.english_feed_array.size() == 3);
        final SwipeRefreshLayout[] layouts = {
                TestSite.page(main, HomeFragment.class).getView().findViewById(R.id.home__swipe_refresh_layout),
                TestSite.page(main, ParentFragment.class).getView().findViewById(R.id.home__swipe_refresh_layout),
                TestSite.page(main, EnglishFragment.class).getView().findViewById(R.id.english__swipe_refresh_layout),
                categoryFeed(45).findViewById(R.id.home__swipe_refresh_layout)};
        // With the site broken, each refresh must fail and stop its spinner.
        TestSite.startBroken();
        for (SwipeRefreshLayout layout : layouts) {
            TestSite.pullToRefresh(layout);
        }
        for (final SwipeRefreshLayout layout : layouts) {
            TestSite.waitFor(() -> !layout.isRefreshing());
        }
        TestSite.goOffline();
        for (SwipeRefreshLayout layout : layouts) {
            TestSite.pullToRefresh(layout);
            // Offline, the spinner must be off right after the pull, without waiting.
            assertFalse(layout.isRefreshing());
        }
    }

    @Test
    public void categoryFeedKeepsItsPagesWhenTheNextPageFailsAndAsksAgain() throws Exception {
        final RecyclerView list = categoryFeed(45).findViewById(R.id.home_recycler);
        // Category 45 first shows 12 posts plus the footer.
        TestSite.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 13);
        TestSite.startBroken();
        list.scrollToPosition(12);
        // The failed next page shows a toast, and the list keeps its rows.
        TestSite.waitFor(() -> "Bad Network Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        TestSite.start();
        // The list is scrolled away from row 12 first, since it already sits there, and then
        // scrolled back to ask again. The retry gives 14 posts plus the footer.
        list.scrollBy(0, -100000);
        list.scrollToPosition(12);
        TestSite.waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void categoryFeedActivityListsTheDrawerChildsCategory() throws Exception {
        CategoryFeedActivity screen = categoryFeed(57);
        final RecyclerView list = screen.findViewById(R.id.home_recycler);
        TestSite.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
        // The title shows the "Name" extra.
        assertEquals("क्रिकेट", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
    }
}
