/*
 * Inflates a RecyclerView as the whole page with a two-column grid. On every onResume it opens
 * VideoDatabaseHelper and sets a fresh adapter over savedVideos, the hook that DownloadsFragment
 * overrides. Rebuilding on resume is what picks up likes made in PlayerActivity.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.LangVideo.VideoAdapter;
import com.evsalix.slot.scratch.videostatus.LangVideo.VideoDatabaseHelper;
import com.evsalix.slot.scratch.videostatus.LangVideo.VideoItem;
import com.evsalix.slot.scratch.videostatus.R;

import java.util.List;

/**
 * The liked videos, read again each time the page resumes; a tap plays one.
 */
public class FavoritesFragment extends BaseFragment {
    private RecyclerView list;

    public static FavoritesFragment newInstance(String orientation) {
        return withOrientation(new FavoritesFragment(), orientation);
    }

    /**
     * Returns the rows to show; subclasses override it to change the source, and it runs on the
     * main thread on each resume.
     */
    protected List<VideoItem> savedVideos(VideoDatabaseHelper database) {
        return database.getLikedVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be the RecyclerView itself, because the inflated view is cast and
        // returned directly.
        list = (RecyclerView) inflater.inflate(R.layout.fragment_hindi, container, false);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        list.setAdapter(new VideoAdapter(savedVideos(new VideoDatabaseHelper(activity)), activity));
    }
}
