/*
 * Turns the JsonObject bodies returned by ApiService into model objects. parseStatus checks the
 * envelope's status, and the other methods take only the envelope's data element and map it
 * through one shared Gson. A caller checks the status first and then parses the data.
 */
package com.evsalix.slot.scratch.videostatus.core.api;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.AppVersion;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Category;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads the API's answers: {"status":1,"message":..,"data":..}.
 */
public class ResponseParser {
    /**
     * Gson instances can be shared between threads, so one static instance serves every parse.
     */
    private static final Gson gson = new Gson();

    /**
     * A missing body, as for an HTTP error, counts as unsuccessful.
     */
    public static Status parseStatus(JsonObject body) {
        // Only a status of exactly 1 succeeds, so 0, 2 or a missing key all fail. A status that is
        // not a number makes getAsInt throw instead of returning a failure.
        return new Status(body != null && body.has("status") && body.get("status").getAsInt() == 1);
    }

    public static AppVersion parseAppVersion(JsonElement data) {
        // Passing a null element makes Gson return null, not an empty object.
        return gson.fromJson(data, AppVersion.class);
    }

    public static List<Language> parseLanguages(JsonElement data) {
        // The anonymous TypeToken keeps List<Language> as a type at run time, so Gson builds
        // Language objects rather than maps; a null element yields null rather than an empty list.
        return gson.fromJson(data, new TypeToken<List<Language>>() {
        }.getType());
    }

    public static List<Category> parseCategories(JsonElement data) {
        return gson.fromJson(data, new TypeToken<List<Category>>() {
        }.getType());
    }

    public static List<Video> parseVideos(JsonElement data) {
        return gson.fromJson(data, new TypeToken<List<Video>>() {
        }.getType());
    }

    /**
     * The constructor is package-private, so outside this package a Status comes only from
     * parseStatus.
     */
    public static class Status {
        private final boolean success;

        Status(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
