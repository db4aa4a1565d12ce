/*
 * Reuses FindSAct's paging and sorting and changes only the request: each page goes to
 * searchVideos with the "query" extra, read again from the intent on every call.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import com.google.gson.JsonObject;

import com.evsalix.slot.scratch.videostatus.core.api.ApiService;

import retrofit2.Call;

/**
 * The search results: FindSAct's paged, sortable list of the videos whose title holds the
 * "query" extra.
 */
public class FindVAct extends FindSAct {

    @Override
    protected Call<JsonObject> buildRequest(ApiService apiService, int page, int orientation, int sort) {
        return apiService.searchVideos(page, 10, getIntent().getStringExtra("query"), orientation, sort);
    }
}
