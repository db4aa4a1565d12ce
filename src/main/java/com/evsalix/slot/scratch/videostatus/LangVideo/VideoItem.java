/*
 * Holds one video's name, video location and image location, filled by the fragments from JSON and
 * by the database helper from table rows.
 */
package com.evsalix.slot.scratch.videostatus.LangVideo;

public class VideoItem {
    String image;
    String name;
    String video;

    public VideoItem() {
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return this.video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
