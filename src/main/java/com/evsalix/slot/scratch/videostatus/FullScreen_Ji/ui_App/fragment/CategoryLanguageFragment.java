/*
 * Shows video categories in a two-column grid and languages in a horizontal row, both loaded from
 * the API. After the root view is inflated, a delayed runnable binds the views, attaches the
 * refresh and retry listeners, and starts loadData. loadData sends two independent asynchronous
 * requests. The category callback builds the grid through setupCategoryGrid and otherwise shows
 * the error layout. The language callback builds the row through setupLanguageList and otherwise
 * hides it. Tapping a language opens FindS1Act with that language's id and title.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Category;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.FindS1Act;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.CategoryAdapter;
import com.evsalix.slot.scratch.videostatus.core.adapter.LanguageAdapter;
import com.evsalix.slot.scratch.videostatus.core.api.ApiClient;
import com.evsalix.slot.scratch.videostatus.core.api.ApiService;
import com.evsalix.slot.scratch.videostatus.core.api.LanguageClickListener;
import com.evsalix.slot.scratch.videostatus.core.api.ResponseParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CategoryLanguageFragment extends BaseFragment {

    private View rootView;
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced by the parsed API result on each successful category response, then rebuilt with
     * placeholder entries inserted by setupCategoryGrid.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Replaced by the parsed API result on each successful language response; the click listener
     * reads this field at tap time.
     */
    private List<Language> languages = new ArrayList<>();
    LanguageAdapter languageAdapter;
    RecyclerView languageRecycler;
    private RecyclerView categoryRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout;
    private Button retryButton;

    /**
     * Each view id must exist in frag_cate_app, and this must run before setListeners and
     * loadData, which dereference these fields.
     */
    private void initViews() {
        languageRecycler = rootView.findViewById(R.id.mRecyclerViewLanguage);
        retryButton = rootView.findViewById(R.id.btn_try_again);
        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshCateFragment);
        errorLayout = rootView.findViewById(R.id.lin_page_error);
        categoryRecycler = rootView.findViewById(R.id.mRecyclerViewCateFragment);
    }

    /**
     * Swipe-to-refresh and the retry button do the same thing: they pass null to both analytics
     * saves under their keys and then reload both lists.
     */
    private void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsHelper.saveCategoryList(activity, null, "CategoryCategory");
                AnalyticsHelper.saveLanguageList(activity, null, "CategoryLanguage");
                loadData();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.saveCategoryList(activity, null, "CategoryCategory");
                AnalyticsHelper.saveLanguageList(activity, null, "CategoryLanguage");
                loadData();
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }


    /**
     * The swipe spinner is switched on here. Every outcome of the category request switches it
     * off: the grid path does so in setupCategoryGrid, and the empty, non-success and failure
     * paths do so directly.
     */
    public void loadData() {
        swipeRefresh.setRefreshing(true);
        categories.clear();
        // The grid and the row show these lists, so they are told of each clear.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }

        // Both requests are enqueued back to back and neither waits for the other, so either
        // callback may run first.
        ApiClient.getClient().create(ApiService.class).getCategories().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    categories.clear();
                    // The field now points at the parsed list, so the earlier clear affects only
                    // the previous list.
                    categories = ResponseParser.parseCategories(response.body().get("data"));
                    // A single category passes this check, but setupCategoryGrid needs more than
                    // one, so one result still ends on the error layout.
                    if (categories.size() != 0) {
                        setupCategoryGrid();
                    } else {
                        categoryRecycler.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    categoryRecycler.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                categoryRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });

        // The language row is reset the same way before its request, so a stale row is not shown
        // while loading.
        languages.clear();
        if (languageAdapter != null) {
            languageAdapter.notifyDataSetChanged();
        }

        ApiClient.getClient().create(ApiService.class).getLanguages().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    // A non-empty result is shown, but setupLanguageList hides the row again
                    // unless there are at least two languages.
                    languages = ResponseParser.parseLanguages(response.body().get("data"));
                    if (languages.size() != 0) {
                        languageRecycler.setVisibility(View.VISIBLE);
                        setupLanguageList();
                    } else {
                        languageRecycler.setVisibility(View.GONE);
                    }
                } else {
                    languageRecycler.setVisibility(View.GONE);
                }
            }

            // A network failure hides only the language row and leaves the category grid as it
            // was.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                languageRecycler.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a new adapter on every load rather than updating an existing one, so each refresh
     * replaces the grid's adapter and layout manager.
     */
    public void setupCategoryGrid() {
        if (categories.size() > 1) {
            List<Category> boostList = new ArrayList<>();
            // insert a placeholder item before index 2 and then every 6 items
            int i = 2;
            // Worked example: with 10 categories, i starts at 2, so a placeholder goes before
            // original item 2, then i becomes 8 and another goes before item 8. The result has 12
            // entries. With 2 categories the loop never reaches j == 2, so none is inserted.
            for (int j = 0; j < categories.size(); j++) {
                if (i == j) {
                    Category category = new Category();
                    category.setTitle("com.facebook.katana");
                    i += 6;
                    boostList.add(category);
                    boostList.add(categories.get(j));
                } else {
                    boostList.add(categories.get(j));
                }
            }
            // Copies the rebuilt list back into the same field, which the new adapter below is
            // given.
            categories.clear();
            categories.addAll(boostList);
            categoryAdapter = new CategoryAdapter(categories, activity);
            // The grid has two spans, so a span size of 2 in the lookup fills a whole row.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // items of view type 1 take the full row
                    return categoryAdapter.getItemViewType(position) == 1 ? 2 : 1;
                }
            });
            categoryRecycler.setLayoutManager(layoutManager);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            categoryRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setRefreshing(false);
    }

    /**
     * Requires at least two languages; with zero or one, the row stays hidden. Every branch stops
     * the refresh spinner.
     */
    public void setupLanguageList() {
        if (languages.size() > 1) {
            languageAdapter = new LanguageAdapter(activity, languages, new LanguageClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position comes from the adapter, and the id and title are read from the
                    // current languages list, so the two must stay in the same order.
                    Intent i = new Intent(getContext(), FindS1Act.class);
                    i.putExtra("id", languages.get(position).getId());
                    i.putExtra("title", languages.get(position).getLanguage());
                    startActivity(i);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            });
            languageRecycler.setVisibility(View.VISIBLE);
            // The list scrolls horizontally and is not reversed, so the first language appears at
            // the start edge.
            languageRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            languageRecycler.setItemAnimator(new DefaultItemAnimator());
            languageRecycler.setAdapter(languageAdapter);
            swipeRefresh.setRefreshing(false);
        } else {
            languageRecycler.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables options-menu callbacks for this fragment; the menu itself is not changed here.
        setHasOptionsMenu(true);
    }

    /**
     * Orientation travels in the arguments bundle under "orientation", as for the other pages.
     */
    public static CategoryLanguageFragment newInstance(String orientation) {
        CategoryLanguageFragment categoryFragment = new CategoryLanguageFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cate_app, container, false);
        // View binding and the first load run 400 ms after inflation on a Handler for the current
        // thread's looper. Until then the view fields are null, so loadData must not be called
        // earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                setListeners();
                loadData();
            }
        }, 400);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to the activity or to other fragments.
        return false;
    }
}
