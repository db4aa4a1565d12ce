/*
 * Serializes Category and Language lists to JSON with Gson and stores them as strings in AppPrefs
 * under a key the caller picks. Languages are read back the same way. An empty stored string means
 * "no list". It also builds the vertical, non-reversed LinearLayoutManager that the list screens
 * use.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Category;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists as JSON in AppPrefs and builds the list layout the screens share.
 */
public class AnalyticsHelper {

    /**
     * Stores the list under key; null clears it.
     */
    public static void saveCategoryList(Context context, List<Category> list, String key) {
        // Storing "" rather than removing the key is what makes getLanguageList return an empty
        // list for a cleared entry.
        new AppPrefs(context).setValue(key, list == null ? "" : new Gson().toJson(list));
    }

    /**
     * Works like saveCategoryList; getLanguageList reads a list saved here back under the same
     * key.
     */
    public static void saveLanguageList(Context context, List<Language> list, String key) {
        new AppPrefs(context).setValue(key, list == null ? "" : new Gson().toJson(list));
    }

    /**
     * Returns the languages stored under key, or an empty list.
     */
    public static List<Language> getLanguageList(Context context, String key) {
        String json = new AppPrefs(context).getValue(key);
        // Covers both a key never written and a list cleared with null, since AppPrefs.getValue
        // returns "" for a missing key.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken carries the generic List<Language> type, which Gson needs to
        // build Language objects instead of maps.
        return new Gson().fromJson(json, new TypeToken<List<Language>>() {
        }.getType());
    }

    public static LinearLayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
