/*
 * Holds the two base addresses that network code reads at call time, plus a connectivity check
 * used before loading.
 */
package com.evsalix.slot.scratch.videostatus.core.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.MyApplication;

/**
 * Where the API and the language feeds are; a run or test points these settings at its server.
 */
public class BaseUrls {
    /**
     * Not final, so tests can reassign it; ApiClient notices the change and rebuilds its client.
     * The value must end in "/".
     */
    public static String BASE_URL = "https://www.videofeed.example/api/";
    public static String FEED_URL = "https://www.videofeed.example/app/";

    /**
     * True only when an active network reports itself connected; this says nothing about whether
     * the server will answer. It needs MyApplication's context to be available.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
