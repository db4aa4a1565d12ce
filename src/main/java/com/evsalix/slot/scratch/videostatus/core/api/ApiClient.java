/*
 * Keeps one Retrofit instance on the current BaseUrls.BASE_URL and builds the intent that starts
 * PlayerActivity. BASE_URL is a mutable static that tests repoint, so getClient compares the
 * cached client's base on every call and builds a new one when it differs. Callers get a fresh
 * client per request rather than holding an old one.
 */
package com.evsalix.slot.scratch.videostatus.core.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.LangVideo.PlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API client and the intent that opens the player.
 */
public class ApiClient {
    /**
     * Null until the first getClient call, then shared by every caller.
     */
    private static Retrofit retrofit;

    /**
     * One client on BaseUrls.BASE_URL, made again when that setting changes. Callbacks run on the
     * main thread.
     */
    public static Retrofit getClient() {
        // Retrofit rejects a base URL that does not end in "/", so BASE_URL must keep its trailing
        // slash for this build to succeed.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BaseUrls.BASE_URL)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrls.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper runs callbacks only after the current
                            // main-thread work; under Robolectric, they run only when the test
                            // idles the looper.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /**
     * Opens the player on the video at position, handing over the whole list so that the player
     * can send it back with its counters.
     */
    public static Intent createPlayerIntent(Activity activity, List<Video> videos, int position) {
        Video video = videos.get(position);
        Intent intent = new Intent(activity, PlayerActivity.class);
        // The video extra is a full address: the baseUrlVideo setting followed by the video's
        // file, such as a base ending in videos/ plus v1.mp4.
        intent.putExtra("video", SharedSettings.getInstance().getValue("baseUrlVideo") + video.getVideo());
        // Copied into an ArrayList, which is Serializable, because putExtra needs a concrete
        // serializable type and the List interface is not one.
        intent.putExtra("ArrayVideo", new ArrayList<>(videos));
        intent.putExtra("position", position);
        // The key is spelled "MODEl" exactly, and whoever reads it must use the same spelling.
        intent.putExtra("MODEl", video);
        return intent;
    }
}
