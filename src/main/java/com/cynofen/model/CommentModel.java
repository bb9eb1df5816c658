/*
 * Holds a comment's four values as plain strings whose getters and setters neither check nor
 * convert anything, so each field stays null until set and the time keeps whatever text the caller
 * stored; the field names match those of HomeFeedModel.
 */
package com.cynofen.model;

/**
 * One comment on a post: author's name, avatar address, html text and GMT time.
 */
public class CommentModel {

    private String feedTittle;
    private String feedUrl;
    private String feedDescription;
    private String feedtime;

    public String getFeedTittle() {
        return feedTittle;
    }

    public void setFeedTittle(String feedTittle) {
        this.feedTittle = feedTittle;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public String getFeedtime() {
        return feedtime;
    }

    public void setFeedtime(String feedtime) {
        this.feedtime = feedtime;
    }
}
