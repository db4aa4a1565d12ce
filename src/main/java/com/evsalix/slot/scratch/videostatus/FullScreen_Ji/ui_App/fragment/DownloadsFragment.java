/*
 * Reuses FavoritesFragment's grid and its reload on resume, and changes only the data source
 * through the savedVideos hook.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import com.evsalix.slot.scratch.videostatus.LangVideo.VideoDatabaseHelper;
import com.evsalix.slot.scratch.videostatus.LangVideo.VideoItem;

import java.util.List;

/**
 * The downloaded videos, shown like the liked ones; a tap plays the saved file.
 */
public class DownloadsFragment extends FavoritesFragment {

    public static DownloadsFragment newInstance(String orientation) {
        return withOrientation(new DownloadsFragment(), orientation);
    }

    /**
     * Called on each onResume, so a download recorded in PlayerActivity appears when the user
     * comes back.
     */
    @Override
    protected List<VideoItem> savedVideos(VideoDatabaseHelper database) {
        return database.getDownloads();
    }
}
