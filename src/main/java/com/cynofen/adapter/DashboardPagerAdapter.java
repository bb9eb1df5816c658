/*
 * Supplies the dashboard's tab pages. The first tab is the home page and the last three are fixed
 * English, photo and video pages. Every tab between them is a category page built from the
 * matching entry of the category list. Titles and the tab count come from the caller, so the
 * titles array and the category list must be indexed in step with the tabs.
 */
package com.cynofen.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cynofen.fragment.EnglishFragment;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.fragment.ParentFragment;
import com.cynofen.fragment.PhotoFragment;
import com.cynofen.fragment.VideoFragment;
import com.cynofen.model.NavNewsCategory;

import java.util.List;

public class DashboardPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when DashboardPagerAdapter is created
    int NumbOfTabs;  // Store the number of tabs, this will also be passed when the DashboardPagerAdapter is created
    private List<NavNewsCategory> data = null;

    public DashboardPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, List<NavNewsCategory> data) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.data = data;

    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HomeFragment();
        } else if (position == NumbOfTabs - 1) {
            return new EnglishFragment();
        } else if (position == NumbOfTabs - 2) {
            return new PhotoFragment();
        }else if (position == NumbOfTabs - 3) {
            return new VideoFragment();
        }
        else {
            // The category page receives its tab position and the category id read from data at
            // that same position.
            ParentFragment fragment = new ParentFragment();
            Bundle mBundle = new Bundle();
            mBundle.putInt("section_number", position);
            mBundle.putString("section_code", data.get(position).getCategoryId());
            fragment.setArguments(mBundle);
            return fragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }



}
