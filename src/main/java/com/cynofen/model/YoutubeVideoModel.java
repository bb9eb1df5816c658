/*
 * Plain holder filled through setters with no checks; each string stays null and section false
 * until set, and date_gmt keeps whatever text the caller stored, so any date parsing or time-zone
 * shift happens where the value is read.
 */
package com.cynofen.model;

/**
 * One video post: its title, GMT time, image, the embedded YouTube address and the header flag.
 */
public class YoutubeVideoModel {

    private String title;
    private String date_gmt;
    private String image_url;
    private String video_url;
    /**
     * Read through getSection rather than isSection, the same accessor name HomeFeedModel uses.
     */
    private boolean section;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate_gmt() {
        return date_gmt;
    }

    public void setDate_gmt(String date_gmt) {
        this.date_gmt = date_gmt;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public boolean getSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }
}
