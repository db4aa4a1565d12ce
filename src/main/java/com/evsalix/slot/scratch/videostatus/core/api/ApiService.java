/*
 * Retrofit interface whose methods become GET requests relative to BaseUrls.BASE_URL, each
 * answered as an untyped JsonObject for ResponseParser to read. The three video calls hit the same
 * videos endpoint and differ only in the filter they send: category_id, language_id or query. page
 * and limit select which slice of results comes back.
 */
package com.evsalix.slot.scratch.videostatus.core.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The API's calls; orientation is 0 for landscape and 1 for portrait, sort 1 newest first, 2
 * oldest first and 3 most viewed.
 */
public interface ApiService {
    /**
     * Paths have no leading slash, so they resolve under the base's api/ path; a leading "/" would
     * resolve from the host root instead.
     */
    @GET("app_version")
    Call<JsonObject> getAppVersion();

    @GET("languages")
    Call<JsonObject> getLanguages();

    @GET("categories")
    Call<JsonObject> getCategories();

    /**
     * Every parameter here is a primitive int, so each one is always sent.
     */
    @GET("videos")
    Call<JsonObject> getVideos(@Query("page") int page, @Query("limit") int limit, @Query("category_id") int categoryId,
                               @Query("orientation") int orientation, @Query("sort") int sort);

    @GET("videos")
    Call<JsonObject> getLanguageVideos(@Query("page") int page, @Query("limit") int limit, @Query("language_id") String languageId,
                                       @Query("orientation") int orientation, @Query("sort") int sort);

    /**
     * A null query is left out in the same way; a non-null one is URL-encoded by Retrofit.
     */
    @GET("videos")
    Call<JsonObject> searchVideos(@Query("page") int page, @Query("limit") int limit, @Query("query") String query,
                                  @Query("orientation") int orientation, @Query("sort") int sort);
}
