package com.cynofen.helper;

import com.cynofen.model.HomeFeedModel;

import java.util.ArrayList;

/**
 * Lists the screens share, and the post a detail screen is opened for.
 */
public class Constants {

    /**
     * The WordPress site's REST address, used until the "site_url" setting names another.
     */
    public static final String SITE_URL = "https://newsportal.example/wp-json/wp/v2";

    public static ArrayList<HomeFeedModel> home_feed_array = new ArrayList<>();
    public static ArrayList<HomeFeedModel> english_feed_array = new ArrayList<>();
    public static ArrayList<HomeFeedModel> bookmark_feed = new ArrayList<>();
    public static ArrayList<HomeFeedModel> notification_feed = new ArrayList<>();
    public static HomeFeedModel selectedFeed;
}
