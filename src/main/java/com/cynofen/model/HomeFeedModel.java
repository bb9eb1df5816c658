/*
 * Plain holder of one post's values, filled field by field through setters with no checks: strings
 * start null, feedId starts at 0 and section at false until set. Utils.storeFeed and loadFeed
 * write and read whole lists of it as Gson JSON, and Gson goes by these field names.
 */
package com.cynofen.model;

/**
 * One post of a feed, as the feeds, bookmarks and notifications keep it.
 */
public class HomeFeedModel {

    /**
     * Gson uses these field names as JSON keys, so renaming a field makes lists saved earlier load
     * with that field at its default (null, 0 or false).
     */
    private int feedId;
    private String feedlink;
    private String feedUrl;
    private String feedtime;
    private String feedTittle;
    private String feedDescription;
    private String feedCategory;
    private boolean section;

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getFeedlink() {
        return feedlink;
    }

    public void setFeedlink(String feedlink) {
        this.feedlink = feedlink;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getFeedtime() {
        return feedtime;
    }

    public void setFeedtime(String feedtime) {
        this.feedtime = feedtime;
    }

    public String getFeedTittle() {
        return feedTittle;
    }

    public void setFeedTittle(String feedTittle) {
        this.feedTittle = feedTittle;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public String getFeedCategory() {
        return feedCategory;
    }

    public void setFeedCategory(String feedCategory) {
        this.feedCategory = feedCategory;
    }

    public boolean getSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }
}
