/*
 * Drives MainActivity's navigation under Robolectric: the drawer list, the tabs, the bottom bar,
 * the toolbar icons and the back key. setUp starts the test site, builds the activity and keeps
 * the drawer, its list and the pager, which every test reads. tapDrawerRow opens the drawer
 * without animation, taps one adapter row and then runs the looper and the drawer's scroller so
 * any slide finishes before the assertions. Intents the activity starts are read back from its
 * shadow.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    private MainActivity main;
    private DrawerLayout drawer;
    private RecyclerView drawerList;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = main.findViewById(R.id.drawer_layout);
        drawerList = main.findViewById(R.id.drawerList);
        pager = main.findViewById(R.id.pager);
    }

    /** Lets the drawer's slide run to its end, frame by frame. */
    private void settle() {
        // 60 frames of 16 ms cover about 960 ms of simulated time; computeScroll after each idle
        // step moves the drawer's slide on by one frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private void tapDrawerRow(int row) {
        drawer.openDrawer(Gravity.START, false);
        // Scrolling first lets a view holder exist for the row, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        drawerList.scrollToPosition(row);
        settle();
        drawerList.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    private String nextScreen() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void leafEntryOpensItsPageAndClosesTheDrawerEveryTap() {
        tapDrawerRow(3);
        assertEquals(3, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Resetting to page 0 proves the second tap moves the pager again rather than passing
        // because it was already on page 3.
        pager.setCurrentItem(0);
        tapDrawerRow(3);
        assertEquals(3, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void entryWithChildrenExpandsAndAChildOpensItsFeed() {
        int rows = drawerList.getAdapter().getItemCount();
        tapDrawerRow(4);
        // Row 4 has children: the tap inserts two child rows below it, keeps the drawer open and
        // leaves the pager on page 0, so row 5 is then its first child.
        assertEquals(rows + 2, drawerList.getAdapter().getItemCount());
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(0, pager.getCurrentItem());

        tapDrawerRow(5);
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("क्रिकेट", feed.getStringExtra("Name"));
        assertEquals(57, feed.getIntExtra("Category", 0));
    }

    @Test
    public void profileAndSettingsEntriesOpenTheirScreens() {
        // With no "authentication" stored, row 17 goes to sign-in with the PROFILE flag; once it
        // is "TRUE" the same row opens the profile directly.
        tapDrawerRow(17);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("PROFILE", false));

        Utils.setStoredString(main, "authentication", "TRUE");
        tapDrawerRow(17);
        assertEquals(UserProfileActivity.class.getName(), nextScreen());
        tapDrawerRow(18);
        assertEquals(UserSettingActivity.class.getName(), nextScreen());
    }

    @Test
    public void tabsBottomBarAndToolbarIconsNavigate() {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tabs and pager pages stay in step both ways: selecting tab 5 moves the pager, and moving
        // the pager to 7 selects tab 7.
        assertEquals(17, tabs.getTabCount());
        tabs.getTabAt(5).select();
        assertEquals(5, pager.getCurrentItem());
        pager.setCurrentItem(7);
        assertEquals(7, tabs.getSelectedTabPosition());

        BottomNavigationView bar = main.findViewById(R.id.navigation);
        // Bottom bar items map to fixed pages: photo to 15, video to 14, khabre to 0.
        bar.setSelectedItemId(R.id.navigation_photo);
        assertEquals(15, pager.getCurrentItem());
        bar.setSelectedItemId(R.id.navigation_video);
        assertEquals(14, pager.getCurrentItem());
        bar.setSelectedItemId(R.id.navigation_khabre);
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.bookmarkIcon).performClick();
        assertEquals(BookMarkActivity.class.getName(), nextScreen());
        main.findViewById(R.id.notificationIcon).performClick();
        assertEquals(UserNotificationActivity.class.getName(), nextScreen());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        drawer.openDrawer(Gravity.START, false);
        // The first back press only closes the open drawer; only a back press with the drawer shut
        // finishes the activity.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
