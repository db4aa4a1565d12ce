/*
 * Plain static fields with getters and setters, shared by every screen in the process. Only the
 * two language-tour methods touch storage, through AppPrefs and the application context.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App;

/**
 * Settings held in memory for the running app: the orientation of the lists and what the version
 * answer tells. Only the "language tour shown" flag is kept across starts, in AppPrefs.
 */
public class OrientationSettings {
    /**
     * Stays "portrait" until setOrientationType is called.
     */
    private static String orientationType = "portrait";
    private static String appVersion;
    /**
     * Both enabled flags are 0 until something sets them.
     */
    private static int landscapeEnabled;
    private static int portraitEnabled;
    private static String youtubeChannel;

    public static String getOrientationType() {
        return orientationType;
    }

    public static void setOrientationType(String type) {
        orientationType = type;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static int getLandscapeEnabled() {
        return landscapeEnabled;
    }

    public static void setLandscapeEnabled(int enabled) {
        landscapeEnabled = enabled;
    }

    public static int getPortraitEnabled() {
        return portraitEnabled;
    }

    public static void setPortraitEnabled(int enabled) {
        portraitEnabled = enabled;
    }

    public static void setYoutubeChannel(String channel) {
        youtubeChannel = channel;
    }

    public static boolean isLanguageTourShown() {
        // Needs MyApplication.onCreate to have run. An unset key reads as "", and
        // Boolean.parseBoolean turns that into false, like any text other than "true" in any case.
        return Boolean.parseBoolean(new AppPrefs(MyApplication.getContext()).getValue("languageTourShown"));
    }

    public static void setLanguageTourShown(boolean shown) {
        // Stored as the text "true" or "false" so that isLanguageTourShown can parse it back.
        new AppPrefs(MyApplication.getContext()).setValue("languageTourShown", String.valueOf(shown));
    }
}
