/*
 * A plain category record with an id, a title and an image path; only the title has a setter.
 * CategoryAdapter appends the image path to the "baseUrlImage" setting.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji;

/**
 * A video category; the title "com.facebook.katana" marks an ad slot in the grid.
 */
public class Category {
    private int id;
    private String title;
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }
}
