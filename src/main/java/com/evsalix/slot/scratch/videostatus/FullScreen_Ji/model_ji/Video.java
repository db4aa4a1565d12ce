/*
 * Holds one video and its view, like, download and share counters. It is Serializable so that
 * PlayerActivity can receive it and the list as Intent extras and hand them back with the counters
 * raised.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji;

import java.io.Serializable;

/**
 * One video of the API with its counters; field names are the API's JSON keys.
 */
public class Video implements Serializable {
    /**
     * image is appended to the "baseUrlImage" setting when PlayerActivity records a like; video is
     * read from the separate "video" extra instead.
     */
    private int id;
    private String title;
    private String image;
    private String video;
    /**
     * The counters have setters because PlayerActivity raises them on the local object; nothing in
     * this class sends them anywhere.
     */
    private int views;
    private int likes;
    private int downloads;
    private int share;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }
}
