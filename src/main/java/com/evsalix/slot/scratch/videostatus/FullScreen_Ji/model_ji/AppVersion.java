/*
 * Holds the version answer, with getters only. The orientation flags are boxed Integers, so they
 * are null when unset, and unboxing a null one into an int throws.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji;

/**
 * The version answer: the app version, which orientations are enabled and the base URLs.
 */
public class AppVersion {
    private String vid_status_app_version;
    private Integer landscapeVideoEnable;
    private Integer portraitVideoEnable;
    private String youtubeChannel;
    private String imagePath;
    private String videoPath;

    public String getVid_status_app_version() {
        return vid_status_app_version;
    }

    public Integer getLandscapeVideoEnable() {
        return landscapeVideoEnable;
    }

    public Integer getPortraitVideoEnable() {
        return portraitVideoEnable;
    }

    public String getYoutubeChannel() {
        return youtubeChannel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
