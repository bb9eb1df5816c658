package com.cynofen.model;

/**
 * One image of the photo gallery.
 */
public class ImagesOfFeed {

    private String url;

    public ImagesOfFeed(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
