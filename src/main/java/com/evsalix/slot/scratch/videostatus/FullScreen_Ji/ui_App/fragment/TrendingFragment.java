/*
 * Builds a vertical list over the videos field and requests it from the API each time the view is
 * created. Language comes from "LANGUAGE_DEFAULT" in AppPrefs, orientation from the "orientation"
 * argument, and sort from sortOrder. While resumed, a receiver reloads the list when the broadcast
 * carries the "UpDateBroadCast" extra.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AppPrefs;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.VideoAdapter;
import com.evsalix.slot.scratch.videostatus.core.api.ApiClient;
import com.evsalix.slot.scratch.videostatus.core.api.ApiService;
import com.evsalix.slot.scratch.videostatus.core.api.LanguageClickListener;
import com.evsalix.slot.scratch.videostatus.core.api.ResponseParser;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The newest videos of the stored content language and of the page's orientation, loaded again on
 * the "UpDateBroadCast" broadcast. A tap opens the player.
 */
public class TrendingFragment extends BaseFragment {
    /**
     * The adapter and the player click both hold this exact list, so it is cleared and refilled in
     * place, never replaced.
     */
    private final List<Video> videos = new ArrayList<>();
    private VideoAdapter adapter;
    private UpdateReceiver receiver;

    public static TrendingFragment newInstance(String orientation) {
        return withOrientation(new TrendingFragment(), orientation);
    }

    /**
     * 1, newest first; PopularFragment asks for 3, most viewed.
     */
    protected int sortOrder() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_hindi, container, false);
        adapter = new VideoAdapter(videos, activity, null, new LanguageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(ApiClient.createPlayerIntent(activity, videos, position));
            }
        });
        list.setLayoutManager(AnalyticsHelper.createLayoutManager(activity));
        list.setAdapter(adapter);
        // Each time the view is recreated, a new request is sent.
        loadVideos();
        return list;
    }

    public void loadVideos() {
        // Empty when no language was ever stored, and that empty string is sent as is.
        String language = new AppPrefs(activity).getValue("LANGUAGE_DEFAULT");
        // orientation 0 = landscape, 1 = portrait
        int orientation = "landscape".equalsIgnoreCase(getArguments().getString("orientation")) ? 0 : 1;
        // The orientation line above maps a missing argument, or any value other than "landscape"
        // in any case, to 1. getArguments must not be null, which newInstance ensures. onResponse
        // runs on the main thread, so touching the adapter there is allowed.
        ApiClient.getClient().create(ApiService.class).getLanguageVideos(1, 20, language, orientation, sortOrder()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A body that fails the status check leaves the current rows untouched.
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    videos.clear();
                    videos.addAll(ResponseParser.parseVideos(response.body().get("data")));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver on each resume, paired with the unregister in onPause, so the page
        // listens only while it is in the foreground.
        receiver = new UpdateReceiver();
        activity.registerReceiver(receiver, new IntentFilter("UpDateBroadCast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(receiver);
    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action filter is not enough on its own: the intent must also carry an extra of
            // the same name, or it is ignored.
            if (intent.hasExtra("UpDateBroadCast")) {
                loadVideos();
            }
        }
    }
}
