/*
 * Wraps the private "AppPrefs" shared-preferences file as string get and set, with "" standing for
 * an unset value; each instance is a fresh handle, so callers make one per use.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's shared preferences.
 */
public class AppPrefs {
    private final SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        // apply() writes to disk in the background, but later getValue calls see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns the stored string itself, or an empty string when nothing is stored.
     */
    public String getValue(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Stores "0", all languages, when no language is stored yet.
     */
    public void setLanguageDefault(String key) {
        // A choice already stored, such as one made in LangSelectAct, is never overwritten.
        if (getValue(key).isEmpty()) {
            setValue(key, "0");
        }
    }
}
