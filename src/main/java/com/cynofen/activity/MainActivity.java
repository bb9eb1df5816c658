/*
 * Builds the app's main screen: a toolbar that opens a navigation drawer, a tab strip paired with
 * a ViewPager, a bottom navigation bar, and bookmark and notification icons. One ordered category
 * list, built in onCreate, drives all of them: its first size-2 entries become tabs and pager
 * pages, while its last two drawer rows open the profile and settings screens instead. Drawer taps
 * on rows without children, tab selections and bottom-bar items all move the same pager.
 * viewpager_position records the tab last selected so the bottom bar can skip a redundant page
 * change, and child-category taps in the drawer start CategoryFeedActivity with the chosen name
 * and id.
 */
package com.cynofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynofen.R;
import com.cynofen.adapter.DashboardPagerAdapter;
import com.cynofen.adapter.ExpandableRecyclerAdapter;
import com.cynofen.adapter.NavigationDrawerAdapter;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.model.NavNewsCategory;
import com.cynofen.model.NavNewsChildCategory;
import com.cynofen.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned late in onCreate, after the drawer listeners that use it are created; those
     * listeners only run on user taps, so the field is set by the time they read it.
     */
    ViewPager viewPager;
private NavigationDrawerAdapter drawerAdapter;
    /**
     * Fixed-size list from Arrays.asList whose positions double as pager page indexes and drawer
     * row positions, so reordering or inserting an entry shifts the tab pages, the profile and
     * settings rows and the bottom-bar targets together.
     */
    List<NavNewsCategory> newsCategories;
    private RecyclerView recyclerView;
    /**
     * Index of the last selected tab, written only in onTabSelected and read by the bottom
     * navigation listener.
     */
    int viewpager_position=0;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewpager_position=0;

        // setting drawer toggle
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Turns off the toggle's own indicator so the custom icon set next is shown, and the
        // listener set after it replaces the toolbar's navigation click handling so a tap opens
        // the drawer.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });


        //list of categories
        NavNewsChildCategory sportsChild1 = new NavNewsChildCategory("क्रिकेट",57);
        NavNewsChildCategory sportsChild2 = new NavNewsChildCategory("अन्य खेल समाचार",72);
        NavNewsChildCategory businessChild1 = new NavNewsChildCategory("बीमा",58);
        NavNewsChildCategory businessChild2 = new NavNewsChildCategory("निवेश",59);
        NavNewsChildCategory businessChild3 = new NavNewsChildCategory("बैंकिंग",60);
        NavNewsChildCategory businessChild4 = new NavNewsChildCategory("ऋण",61);
        NavNewsChildCategory businessChild5 = new NavNewsChildCategory("विशेषज्ञ",62);
        NavNewsChildCategory entertainChild1 = new NavNewsChildCategory("बॉक्स ऑफिस",63);
        NavNewsChildCategory entertainChild2 = new NavNewsChildCategory("फिल्म समीक्षा",64);
        NavNewsChildCategory entertainChild3 = new NavNewsChildCategory("दिलचस्प खबर",65);
        NavNewsChildCategory lifeStyleChild1 = new NavNewsChildCategory("सुंदरता",53);
        NavNewsChildCategory lifeStyleChild2 = new NavNewsChildCategory("संबंध",55);
        NavNewsChildCategory lifeStyleChild3 = new NavNewsChildCategory("पर्यटन",56);
        NavNewsChildCategory lifeStyleChild4 = new NavNewsChildCategory("स्वास्थ्य",3);
        NavNewsChildCategory lifeStyleChild5 = new NavNewsChildCategory("शिक्षा समाचार",20);
        NavNewsChildCategory lifeStyleChild6 = new NavNewsChildCategory("भोजन",67);
        NavNewsChildCategory horoscopeChild1 = new NavNewsChildCategory("साप्ताहिक",68);
        NavNewsChildCategory horoscopeChild2 = new NavNewsChildCategory("मासिक",69);
        NavNewsChildCategory horoscopeChild3 = new NavNewsChildCategory("वार्षिक",70);

        // A single empty list instance, shared by every category that has no children.
        List<NavNewsChildCategory> noChildCategories = new ArrayList<NavNewsChildCategory>();
        // Each entry takes a display name, a comma-separated id string, a has-children flag, an
        // icon and its child list. The flag is true exactly for the entries with a non-empty child
        // list. In those entries the id string starts with one id and then lists the children's
        // ids, for example "6,57,72" pairs with children 57 and 72. With 19 entries, positions 0
        // to 16 become pages, 17 is the profile row and 18 the settings row.
        newsCategories = Arrays.asList(
                new NavNewsCategory("होम", "45", false, R.drawable.ic_menu_home,noChildCategories),
                new NavNewsCategory("देश", "45", false, R.drawable.ic_menu_desh,noChildCategories),
                new NavNewsCategory("विदेश", "46",false,R.drawable.ic_menu_videsh,noChildCategories),
                new NavNewsCategory("राजनीति", "19",false,R.drawable.ic_menu_rajneeti,noChildCategories),

                new NavNewsCategory("खेल", "6,57,72",true,R.drawable.ic_menu_sports,Arrays.asList(sportsChild1, sportsChild2)),
                new NavNewsCategory("मनोरंजन", "17,63,64,65",true,R.drawable.ic_menu_entertainment,Arrays.asList(entertainChild1, entertainChild2, entertainChild3)),
                new NavNewsCategory("\u092c\u093f\u095b\u0928\u0947\u0938", "2,60,58,62,61,59",true,R.drawable.ic_menu_business,Arrays.asList(businessChild1, businessChild2,businessChild3,businessChild4,businessChild5)),
                new NavNewsCategory("लाइफस्टाइल", "51,20,53,67,3,55,56",true,R.drawable.ic_menu_lifestyle,Arrays.asList(lifeStyleChild1, lifeStyleChild2, lifeStyleChild3, lifeStyleChild4, lifeStyleChild5,lifeStyleChild6)),
                new NavNewsCategory("टेक्नोलॉजी", "5",false,R.drawable.ic_menu_tech,noChildCategories),
                new NavNewsCategory("राशिफल", "47,68,69,70",true,R.drawable.ic_menu_horoscope,Arrays.asList(horoscopeChild1,horoscopeChild2,horoscopeChild3)),
                new NavNewsCategory("वायरल सच", "48",false,R.drawable.ic_menu_viral,noChildCategories),
                new NavNewsCategory("बोल बचन", "50",false,R.drawable.ic_menu_bol,noChildCategories),
                new NavNewsCategory("जीवन दर्शन", "49",false,R.drawable.ic_menu_jeevan,noChildCategories),
                new NavNewsCategory("ब्लॉग", "44",false,R.drawable.ic_menu_blog,noChildCategories),
                new NavNewsCategory("वीडियो", "44",false,R.drawable.ic_videos,noChildCategories),
                new NavNewsCategory("फोटोज", "44",false,R.drawable.ic_camera_black,noChildCategories),
                new NavNewsCategory("इंग्लिश", "44",false,R.drawable.ic_english,noChildCategories),
                new NavNewsCategory("\u092a\u094d\u0930\u094b\u092b\u093c\u093e\u0907\u0932", "44",false,R.drawable.ic_user,noChildCategories),
                new NavNewsCategory("सेटिंग्स", "44",false,R.drawable.ic_nav_settings,noChildCategories));


        // recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.drawerList);

        // Child rows report back through this callback with their name and id. The drawer closes
        // after the feed screen is started.
        drawerAdapter = new NavigationDrawerAdapter(this, newsCategories,new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String catName, int catId) {
                Log.d("Click","_"+catName+"_"+catId);
                sendToCategoryFeedScreen(catName, catId);
                drawer.closeDrawer(Gravity.START);
            }
        });
        // Both handlers below run the same routing, so a tap acts the same whether the adapter
        // reports it as an expand or a collapse. For a row without children the position picks the
        // action: below size-2 it shows that pager page, size-2 opens the profile flow and size-1
        // opens settings. With 19 entries, position 3 shows page 3, 17 opens profile and 18 opens
        // settings.
        drawerAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // click listener on collapsed list item
                NavNewsCategory expandedItem = newsCategories.get(position);
                Log.d("Position","_"+position);
                // Rows with children skip this block, leaving the drawer open while their child
                // rows are shown or hidden.
                if (!expandedItem.isCategory_present()) {
                    if (position < newsCategories.size() - 2) {
                        viewPager.setCurrentItem(position);
                    } else if (position == newsCategories.size() - 2) {
                        sendToProfileScreen();
                    } else if (position == newsCategories.size() - 1) {
                        sendToSettingScreen();
                    }
                    drawer.closeDrawer(Gravity.START);
                }
            }

            @Override
            public void onListItemCollapsed(int position) {
                // click listener on expanded list item
                NavNewsCategory expandedItem = newsCategories.get(position);
                Log.d("Position","_"+position);
                if (!expandedItem.isCategory_present())
                {
                    if(position<newsCategories.size()-2)
                    {
                    viewPager.setCurrentItem(position);
                    }else if(position == newsCategories.size()-2)
                    {
                        sendToProfileScreen();
                    }else if(position == newsCategories.size()-1)
                    {
                        sendToSettingScreen();
                    }
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });

        recyclerView.setAdapter(drawerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //actual viewpager code
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // One title per page. The last two categories get no tab or page, so 19 entries yield 17
        // titles.
        String[] titles = new String[newsCategories.size()-2];
        TabLayout.Tab tab;

        for(int index = 0; index< newsCategories.size()-2; index++)
        {
            // Only the first tab is added as selected, matching the initial viewpager_position of
            // 0.
            boolean checked = (index == 0);
            tab = tabLayout.newTab();
            tab.setText(newsCategories.get(index).getName());
            titles[index] = newsCategories.get(index).getName();
            tabLayout.addTab(tab, checked);
        }

        // The adapter receives the titles, the page count and the full category list, so each page
        // index lines up with the same index in newsCategories.
        DashboardPagerAdapter dashboardPagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager(),titles,newsCategories.size()-2,newsCategories);
        viewPager.setAdapter(dashboardPagerAdapter);
        // Swiping the pager selects the matching tab through this listener, which in turn runs
        // onTabSelected below and keeps viewpager_position current.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // listener for tablayout
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps and pager swipes both end here, so this is the one place the tracked
                // position is updated.
                viewpager_position = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        RelativeLayout bookmarkIcon = (RelativeLayout) findViewById(R.id.bookmarkIcon);
        // The activity itself handles taps on both header icons in onClick, telling them apart by
        // view id.
        bookmarkIcon.setOnClickListener(this);


        RelativeLayout notificationIcon = (RelativeLayout) findViewById(R.id.notificationIcon);
        notificationIcon.setOnClickListener(this);

    }




    /**
     * The extras "Name" and "Category" carry the child row's label and integer id to
     * CategoryFeedActivity.
     */
    private void sendToCategoryFeedScreen(String catName,int id)
    {
        Intent categoryIntent = new Intent(this,CategoryFeedActivity.class);
        categoryIntent.putExtra("Name",catName);
        categoryIntent.putExtra("Category",id);
        startActivity(categoryIntent);
    }

    private void openYoutube()
    {

    }

    /**
     * Declares a click and a long-click callback, each given the view and its position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Back first closes an open drawer; only when the drawer is already closed does the default
     * back handling run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here, so every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void sendToSettingScreen()
    {
        Intent settingsIntent = new Intent(this,UserSettingActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Opens the profile screen only when the stored "authentication" string equals "TRUE" exactly,
     * case included. A missing value or any other text sends the user to sign-in, with the PROFILE
     * extra set to true.
     */
    private void sendToProfileScreen()
    {
        Intent profileIntent;
        String authcheck = Utils.getStoredString(this, "authentication");
        if(authcheck!=null && authcheck.contentEquals("TRUE")) {
             profileIntent = new Intent(this,UserProfileActivity.class);
        }else {
             profileIntent = new Intent(this, SignInActivity.class);
            profileIntent.putExtra("PROFILE", true);
        }
        startActivity(profileIntent);
    }

 /**
  * Bottom-bar items map to fixed pager pages counted from the end of the category list. With 19
  * entries, size-4 is page 15 and size-5 is page 14, the photos and video entries. Each branch
  * first compares against viewpager_position so a page already shown is not set again. It then
  * returns true so the item shows as selected, while unknown ids return false.
  */
 private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_khabre:
                    if(viewpager_position!=0) {
                        viewPager.setCurrentItem(0);
                    }
                    return true;
                case R.id.navigation_photo:
                    if(viewpager_position!=(newsCategories.size()-4)) {
                        viewPager.setCurrentItem(newsCategories.size()-4);
                    }
                    return true;
                case R.id.navigation_video:
                    if(viewpager_position!=newsCategories.size()-5) {
                        viewPager.setCurrentItem(newsCategories.size()-5);
                    }
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Picks the target screen by the clicked view's id: the bookmark icon opens
        // BookMarkActivity and the notification icon opens UserNotificationActivity. These are the
        // two views registered with this listener in onCreate.
        switch (v.getId()) {
            case R.id.bookmarkIcon:
                intent = new Intent(this, BookMarkActivity.class);
                break;

            case R.id.notificationIcon:
                intent = new Intent(this, UserNotificationActivity.class);
                break;
        }
        startActivity(intent);
    }
}
