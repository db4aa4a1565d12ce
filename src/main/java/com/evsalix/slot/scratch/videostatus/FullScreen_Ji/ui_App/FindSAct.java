/*
 * Shows a category's videos in a pull-to-refresh list that pages in from a Retrofit API as the
 * user scrolls down. onCreate reads the category id and title from the launching intent, builds
 * the views, requests the first page and then wires refresh. loadVideos replaces the list and
 * decides whether the list, an empty image or an error layout shows, while loadNextPage appends to
 * it. Both share pageNumber, sortOrder and canLoadMore, and both build their call through
 * buildRequest with orientation code 0 or 1. Tapping a video opens a player with request code 502,
 * and the data it returns updates the list in onActivityResult.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import c.g.a.a.c_2;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AppPrefs;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.MyTextView;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.VideoAdapter;
import com.evsalix.slot.scratch.videostatus.core.api.ApiClient;
import com.evsalix.slot.scratch.videostatus.core.api.ApiService;
import com.evsalix.slot.scratch.videostatus.core.api.LanguageClickListener;
import com.evsalix.slot.scratch.videostatus.core.api.ResponseParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FindSAct extends BaseActivity {
    private RecyclerView videoList;
    private LinearLayout errorLayout;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to VideoAdapter, so loads mutate it in place and then
     * notify the adapter; in portrait, onActivityResult swaps it for the list the player returns.
     */
    private List<Video> videos = new ArrayList<Video>();
    private VideoAdapter videoAdapter;
    /**
     * Next page to request, starting at 1; each successful non-empty load advances it, so after
     * page 1 loads the first scroll fetch asks for page 2. Refresh and a sort pick reset it to 1.
     */
    private Integer pageNumber = 1;
    private Integer offset;
    private Boolean hasLoaded;

    /**
     * Gate for scroll paging: cleared before each next-page request so repeated scroll events send
     * only one, set again after a non-empty page, and left false after an empty page, a failed
     * status or a network failure until refresh or a sort pick sets it.
     */
    private boolean canLoadMore = true;
    private SwipeRefreshLayout swipeRefresh;
    private c_2 popupView;
    private RelativeLayout loadMoreLayout;

    private int categoryId;
    private String title;
    private AppPrefs prefs;
    private ImageView emptyImage;

    private int firstVisible;
    private int visibleCount;
    private int totalCount;
    LinearLayout sortLayout;
    MyTextView sortLabel;
    /**
     * Sort code sent with each request: 1 descending (the start value), 2 ascending, 3 most
     * viewed, as mapped from menu titles in showPopup.
     */
    int sortOrder = 1;
    private RelativeLayout moveTopLayout;
    /**
     * Empty until a video is tapped; the landscape path of onActivityResult applies returned
     * counters only when it is non-empty.
     */
    String fromTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentLayout(R.layout.act_cate_app);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras() returns null otherwise; getInt
        // falls back to 0 when "id" is absent.
        categoryId = bundle.getInt("id");
        title = bundle.getString("title");
        bundle.getString("image");

        prefs = new AppPrefs(getApplicationContext());

      prefs.setLanguageDefault("LANGUAGE_DEFAULT");
        getSupportActionBar().setTitle(title);
        initViews();
        // The first load runs before setupRefresh attaches its listener, with sortOrder still at
        // 1.
        loadVideos(sortOrder);
        setupRefresh();
    }
    public void initViews() {
        emptyImage = findViewById(R.id.mIvEmptyCategory);
        loadMoreLayout = findViewById(R.id.mRelativeLayoutLoadMore);
        swipeRefresh = findViewById(R.id._mSwipeAndRefresh);
        errorLayout = findViewById(R.id.lin_page_error);
        videoList = findViewById(R.id.mRecyclerListViewVideo);
        moveTopLayout = findViewById(R.id.mRelMoveTop);
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoList.smoothScrollToPosition(0);
            }
        });
        sortLayout = findViewById(R.id.mLinShorting);
        sortLabel = findViewById(R.id._mTvShortBy);

        // The scroll listener reads positions from this same manager, so it must be the one set on
        // videoList.
        layoutManager = AnalyticsHelper.createLayoutManager(this);
        c_2.g_2 popupBuilder = new c_2.g_2(this);
        popupBuilder.a(videoList);
        popupBuilder.a(R.layout.app_pop_view);
        // The resulting popupView is handed to the adapter along with the list and the click
        // listener.
        popupView = popupBuilder.a();
        videoAdapter = new VideoAdapter(videos, this, popupView, new LanguageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both orientation branches do the same thing: open the player with the whole list
                // and the tapped position, tag the intent as coming from the category screen, and
                // wait for result code 502. Any other orientation value does nothing.
                if (OrientationSettings.getOrientationType().equalsIgnoreCase("portrait")) {

                    Intent onItemIntent = ApiClient.createPlayerIntent(FindSAct.this, videos, position);
                    fromTag = getString(R.string.txt_category);
                    onItemIntent.putExtra("FROM", fromTag);
                    startActivityForResult(onItemIntent, 502);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                } else if (OrientationSettings.getOrientationType().equalsIgnoreCase("landscape")) {

                    Intent onItemIntent = ApiClient.createPlayerIntent(FindSAct.this, videos, position);
                    fromTag = getString(R.string.txt_category);
                    onItemIntent.putExtra("FROM", fromTag);
                    startActivityForResult(onItemIntent, 502);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                }
            }
        });
        // Tells RecyclerView that adapter changes do not alter the list view's own size, so
        // inserts and updates skip a full relayout of the parent.
        videoList.setHasFixedSize(true);
        videoList.setAdapter(videoAdapter);
        videoList.setLayoutManager(layoutManager);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {    @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only while scrolling down. It fires when the last visible row
                // reaches the end of the loaded items: with 10 items, first visible 5 and 5
                // children, 5 + 5 >= 10 triggers loadNextPage.
                if (dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    if (canLoadMore && firstVisible + visibleCount >= totalCount) {
                        // Cleared before the request so the scroll events that follow wait for its
                        // response instead of sending duplicates.
                        canLoadMore = false;
                        loadNextPage();
                    }
                }

                // The button appears once the first fully visible row is past 3 and hides only when it is
                // back at 0, so rows 1 to 3 leave it as it is. The visibility checks keep the animation from
                // restarting on every scroll event.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(showAnimation);
                    }

                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (moveTopLayout.getVisibility() == View.VISIBLE) {
                        moveTopLayout.startAnimation(hideAnimation);
                        moveTopLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the player started in onItemClick with code 502 and RESULT_OK are
        // used.
        if (requestCode == 502 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (OrientationSettings.getOrientationType().equalsIgnoreCase("portrait")) {
                    // Portrait: the player returns the whole list under "ArrayVideo", which
                    // replaces both the field and the adapter's contents.
                    videos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                    videoAdapter.clear();
                    videoAdapter.setItems(videos);
                } else if (OrientationSettings.getOrientationType().equalsIgnoreCase("landscape")) {

                    // Landscape: only the entry at the returned position is patched, copying
                    // views, downloads, shares and likes from the returned model, and then that
                    // one row is redrawn; position defaults to 0 when absent.
                    if (!fromTag.isEmpty() && data.hasExtra("BACK_FRAGMENT")) {
                        int position = data.getIntExtra("position", 0);
                        Video categoryModel = (Video) data.getSerializableExtra("MODEl");
                        videos.get(position).setViews(categoryModel.getViews());
                        videos.get(position).setDownloads(categoryModel.getDownloads());
                        videos.get(position).setShare(categoryModel.getShare());
                        videos.get(position).setLikes(categoryModel.getLikes());
                        videoAdapter.updateItem(position);
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back transition is set after super.onBackPressed so it applies to this activity's
        // exit.
        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button leaves the same way as back. true is returned for every item, so
        // any selection counts as handled here.
        if (id == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
        }
        return true;
    }

    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to page 1 and reloads with the current sort; videos is
                // emptied at once, before the response arrives.
                videos.clear();
                pageNumber = 1;
                offset = 0;
                canLoadMore = true;
                loadVideos(sortOrder);
            }
        });
    }

    public void loadNextPage() {
        // The footer spinner shows for the request and is hidden again on every outcome.
        loadMoreLayout.setVisibility(View.VISIBLE);
        Call<JsonObject> call = null;
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // page size 10; orientation 0 = landscape, 1 = portrait
        if (OrientationSettings.getOrientationType().equalsIgnoreCase("landscape")) {
            call = buildRequest(apiService, pageNumber, 0, sortOrder);
        } else if (OrientationSettings.getOrientationType().equalsIgnoreCase("portrait")) {
            call = buildRequest(apiService, pageNumber, 1, sortOrder);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    List<Video> items = ResponseParser.parseVideos(response.body().get("data"));
                    List<Video> temp = new ArrayList<Video>();
                    if (items.size() != 0) {
                        for (int i = 0; i < items.size(); i++) {
                            temp.add(items.get(i));
                        }
                        // The adapter count is read before appending so the insert notice starts
                        // at the old end: 10 items plus a page of 10 reports 10 rows inserted from
                        // position 10.
                        int size = videoAdapter.getItemCount();
                        videos.addAll(temp);
                        videoAdapter.notifyItemRangeInserted(size, temp.size());
                        pageNumber++;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_filter, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The label shows the picked title, and the switch matches on that title text, so
                // the menu titles must read exactly "Descending", "Ascending" or "Most Viewed";
                // anything else falls back to 1.
                sortLabel.setText(item.getTitle().toString());
                switch (item.getTitle().toString()) {
                    case "Descending":
                        sortOrder = 1;
                        break;
                    case "Ascending":
                        sortOrder = 2;
                        break;
                    case "Most Viewed":
                        sortOrder = 3;
                        break;
                    default:
                        sortOrder = 1;
                        break;
                }
                // Each order reloads from page 1 with scroll paging back on.
                pageNumber = 1;
                canLoadMore = true;
                loadVideos(sortOrder);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Builds the request for one page; FindVAct overrides it to search instead of listing a
     * category.
     */
    protected Call<JsonObject> buildRequest(ApiService apiService, int page, int orientation, int sort) {
        // Category listing: page, page size 10, categoryId from the intent, orientation code and
        // sort code, passed in that order.
        return apiService.getVideos(page, 10, categoryId, orientation, sort);
    }

    public void loadVideos(int sortParam) {
        // Starts by showing the refresh spinner and hiding the list, empty image and error layout,
        // so only the response decides which one appears.
        swipeRefresh.setRefreshing(true);
        emptyImage.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        Call<JsonObject> call = null;
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        if (OrientationSettings.getOrientationType().equalsIgnoreCase("landscape")) {
            // Uses the sortParam argument rather than the field; every caller here passes
            // sortOrder.
            call = buildRequest(apiService, pageNumber, 0, sortParam);
        } else if (OrientationSettings.getOrientationType().equalsIgnoreCase("portrait")) {
            call = buildRequest(apiService, pageNumber, 1, sortParam);
                    }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                swipeRefresh.setRefreshing(false);
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    List<Video> items = ResponseParser.parseVideos(response.body().get("data"));
                    if (items.size() != 0) {
                        // The list is cleared only when the new page has items; an empty reply
                        // keeps the old items in memory but hides the list behind the empty image.
                        videos.clear();
                        for (int i = 0; i < items.size(); i++) {
                            videos.add(items.get(i));
                                            }
                                    videoAdapter.notifyDataSetChanged();

                        // Advancing here makes the first scroll fetch ask for the page after the
                        // one just shown.
                        pageNumber++;
                        hasLoaded = true;
                                            emptyImage.setVisibility(View.GONE);
                                        videoList.setVisibility(View.VISIBLE);
                                        errorLayout.setVisibility(View.GONE);
                                    } else {
                                        emptyImage.setVisibility(View.VISIBLE);
                                        videoList.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A reply whose status is not success shows the error layout;
                                    // the spinner was already stopped at the top of onResponse.
                                    loadMoreLayout.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.GONE);
                                    videoList.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Retrofit calls this on a network error or a response that cannot
                                // be converted, which also stops the spinner and shows the error
                                // layout.
                                swipeRefresh.setRefreshing(false);
                                emptyImage.setVisibility(View.GONE);
                                videoList.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
