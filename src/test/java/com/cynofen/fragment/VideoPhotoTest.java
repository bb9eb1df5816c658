/*
 * Robolectric tests of the video and photo pages of MainActivity, which setUp opens against the
 * site from TestSite.start(). The video test picks the tab, waits for the rows, then checks the
 * intents that a row's click and its share button start. The photo test waits for the first twelve
 * images and checks that moving to the last one loads more.
 */
package com.cynofen.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPhotoTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void videoPageListsVideoPostsAndPlaysTheEmbeddedAddress() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_video);
        final RecyclerView list = TestSite.page(main, VideoFragment.class).getView().findViewById(R.id.home_recycler);
        TestSite.waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null);
        // Four rows are expected for the video page.
        assertEquals(4, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainrelative).performClick();
        // getNextStartedActivity hands over the latest started intent and removes it, so the share
        // check below sees only the share intent.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/embed/vid025?rel=0"), play.getData());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_share).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does. The text
        // is the title followed by the video address.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("वीडियो समाचार 25 https://www.youtube.com/embed/vid025?rel=0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void photoPageShowsTheImagesAndGrowsAtItsEnd() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_photo);
        final ViewPager gallery = TestSite.page(main, PhotoFragment.class).getView().findViewById(R.id.photo_pager);
        TestSite.waitFor(() -> gallery.getAdapter().getCount() == 12 && gallery.getChildCount() > 0);
        final ImageView first = gallery.getChildAt(0).findViewById(R.id.product_image);
        // Waits until the first image has actually been drawn as a bitmap.
        TestSite.waitFor(() -> first.getDrawable() instanceof BitmapDrawable);

        // Item 11 is the last of twelve, and reaching it should grow the gallery to 14.
        gallery.setCurrentItem(11);
        TestSite.waitFor(() -> gallery.getAdapter().getCount() == 14);
    }
}
