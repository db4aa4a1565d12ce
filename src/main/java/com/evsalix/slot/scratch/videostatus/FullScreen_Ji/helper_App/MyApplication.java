/*
 * Records the Application instance in onCreate so that static code, such as OrientationSettings,
 * can reach a Context.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that have none of their own.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return instance;
    }
}
