package com.evsalix.slot.scratch.videostatus.LangVideo;

/**
 * One feed entry: a display name, a video URL and an image URL. The fragments fill all three
 * through setters after construction.
 */
public class VideoItem {
    String image;
    String name;
    String video;

    public VideoItem() {
        this.name = name;
        this.video = video;
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image2) {
        this.image = image2;
    }

    public String getVideo() {
        return this.video;
    }

    public void setVideo(String video2) {
        this.video = video2;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name2) {
        this.name = name2;
    }
}
