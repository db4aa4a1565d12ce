/*
 * Runs the app's home screen. At creation it clears the cached home data, forces a portrait
 * orientation, wires the search box and the bottom navigation, shows a loading dialog, requests
 * the app-version record from the server and shows the tab fragment. The version reply sets shared
 * orientation flags and base URLs, may rebuild the fragment in another orientation, then loads
 * languages and starts either a one-time toolbar tour or the storage-permission check. Orientation
 * type lives in the static OrientationSettings and is read by every fragment rebuild. On resume, a
 * changed content language is broadcast to other screens; an incoming broadcast rebuilds the tabs.
 * A no-internet dialog repeats until the connection returns, then restarts the screen.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AppPrefs;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.AppVersion;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment.MainTabsFragment;
import com.evsalix.slot.scratch.videostatus.LandScape_Video.dialog.ExitDialog;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.LanguageAdapter;
import com.evsalix.slot.scratch.videostatus.core.api.ApiClient;
import com.evsalix.slot.scratch.videostatus.core.api.ApiService;
import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;
import com.evsalix.slot.scratch.videostatus.core.api.ResponseParser;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Home activity hosting one MainTabsFragment in R.id.mFrameLayout; every rebuild replaces it with
 * a new instance built from the current orientation type and selectedPosition.
 */
public class ScreenSelectActivity extends AppCompatActivity implements LanguageAdapter.LanguageSelectListener {

    /**
     * At most one offline dialog is kept here: it is replaced while still offline and set back to
     * null once the screen restarts after reconnecting.
     */
    private Dialog noInternetDialog;
    private MaterialSearchView searchView;
    TapTargetSequence tapTargetSequence;

    MainTabsFragment contentFragment;
    Toolbar toolbar;
    /**
     * Stays null until the first onResume; later resumes compare it with the saved default
     * language to detect a change.
     */
    private String lastLanguage;
    /**
     * Passed to every new MainTabsFragment so a rebuild reopens the same tab; it changes only
     * through setSelectedPosition.
     */
    private int selectedPosition = 0;
    private AppPrefs prefs;
    /**
     * Replaced wholesale by each successful loadLanguages reply, never appended across calls.
     */
    private List<Language> languageList = new ArrayList<>();
    public Handler handler;
    ActivityRefreshReceiver refreshReceiver;
    BottomNavigationView bottomNavigation;
    /**
     * Shown in onCreate and dismissed in both the success and failure callbacks of loadAppVersion.
     */
    ProgressDialog loadingDialog;
    Dialog permissionDialog;

    /**
     * A submitted query opens FindVAct with the text as both query and title and "Search" as its
     * origin; typing alone does nothing.
     */
    private void setupSearch() {
        searchView = findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.fun_lyrical_cursor_color_white);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent inFindVAct = new Intent(ScreenSelectActivity.this, FindVAct.class);
                inFindVAct.putExtra("query", query);
                inFindVAct.putExtra("title", query);
                inFindVAct.putExtra("SearchFrom", "Search");
                startActivity(inFindVAct);
                overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }


    /**
     * Each item sets the shared orientation type and rebuilds the tab fragment with an entry
     * animation, keeping selectedPosition.
     */
    private void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The item is checked by hand, since returning false below tells the view not to
                // select it on its own.
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_landscape:
                        // The type changes only from portrait; any other stored value is kept, and
                        // the fragment is built from whatever value is then stored.
                        if (OrientationSettings.getOrientationType().equalsIgnoreCase("portrait")) {
                            OrientationSettings.setOrientationType("landscape");
                        }
                        FragmentTransaction transaction = ScreenSelectActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        contentFragment = MainTabsFragment.newInstance(OrientationSettings.getOrientationType(), selectedPosition);
                        transaction.replace(R.id.mFrameLayout, contentFragment);
                        transaction.commit();
                        break;

                    case R.id.action_portrait:
                        // Mirror of the landscape case: only a stored "landscape" value is
                        // switched to portrait.
                        if (OrientationSettings.getOrientationType().equalsIgnoreCase("landscape")) {
                            OrientationSettings.setOrientationType("portrait");
                        }
                        FragmentTransaction transaction2 = ScreenSelectActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction2.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        contentFragment = MainTabsFragment.newInstance(OrientationSettings.getOrientationType(), selectedPosition);
                        transaction2.replace(R.id.mFrameLayout, contentFragment);
                        transaction2.commit();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * First build of the tabs, with no animation; onCreate calls it after forcing portrait, so the
     * initial fragment is portrait.
     */
    private void showContentFragment() {
        contentFragment = MainTabsFragment.newInstance(OrientationSettings.getOrientationType(), selectedPosition);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mFrameLayout, contentFragment);
        transaction.commit();
    }

    /**
     * The stored value is used only by the next fragment rebuild, not by the fragment already
     * showing.
     */
    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    /**
     * Called when the version request fails or returns a non-success status, and when the offline
     * dialog is tapped.
     */
    public void checkConnection() {
        // shows the no-internet dialog, or restarts the screen once the connection is back
        setNoInternetDialog(BaseUrls.isConnected());
    }

    /**
     * Only write access is checked; when it is missing, the dialog asking for it reappears on
     * every call, including every resume.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses never close the screen directly; the exit dialog decides.
        new ExitDialog(this).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_first);
        prefs = new AppPrefs(getApplicationContext());
        // Each start begins with blank home caches and portrait orientation; the refresh receiver
        // resets the same five keys when it rebuilds the tabs.
        prefs.setValue("homeCategory", "");
        prefs.setValue("homeLatestDataLandscape", "");
        prefs.setValue("homeLatestDataPortrait", "");
        OrientationSettings.setOrientationType("portrait");
        prefs.setValue("homePopularDataLandscape", "");
        prefs.setValue("homePopularDataPortrait", "");
        // Both saved lists are reset with null at start; loadLanguages later stores the language
        // list under its own key.
        AnalyticsHelper.saveCategoryList(this, null, "CategoryCategory");
        AnalyticsHelper.saveLanguageList(this, null, "CategoryLanguage");
        toolbar = findViewById(R.id._mToolbar);
        setSupportActionBar(toolbar);
        setupSearch();
        setupBottomNavigation();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.txt_loading));
        loadingDialog.show();
        // The request is asynchronous, so showContentFragment runs at once in portrait and the
        // reply may rebuild the fragment in another orientation.
        loadAppVersion();
        showContentFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_top, menu);
        // Set up the menu item for the search view.
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Choosing a language opens LangSelectAct; the change is picked up in onResume when the
        // user returns.
        if (item.getItemId() == R.id.action_language) {
            startActivity(new Intent(this, LangSelectAct.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which creates a new receiver each time, so
        // every pause removes the one from the latest resume.
        unregisterReceiver(this.refreshReceiver);
    }

    @Override
    public void onLanguageSelected(Language language) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the request code used by showPermissionDialog.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int permissionCheckTwo = grantResults[1];
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a denied permission brings its dialog back each time the screen
        // returns.
        checkStoragePermission();
        // The first resume only records the language; later resumes broadcast when it differs,
        // e.g. a stored "en" and a new "hi" send one update.
        if (this.lastLanguage == null) {
            this.lastLanguage = this.prefs.getValue("LANGUAGE_DEFAULT");
        } else if (!this.lastLanguage.equals(this.prefs.getValue("LANGUAGE_DEFAULT"))) {
            // the content language changed, tell the main screen to reload
            this.lastLanguage = this.prefs.getValue("LANGUAGE_DEFAULT");
            // This action differs from "UpDateBroadCastActivity", which this screen's own receiver
            // listens for.
            final Intent updateIntent = new Intent("UpDateBroadCastMain");
            updateIntent.putExtra("UpDateBroadCastMain", "UpDateBroadCastMain");
            // Posting with zero delay sends the broadcast on a later pass of the main loop, after
            // onResume returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(updateIntent);
                }
            }, 0);
        }
        // A fresh receiver is registered on every resume and removed in onPause.
        this.refreshReceiver = new ActivityRefreshReceiver();
        registerReceiver(this.refreshReceiver, new IntentFilter("UpDateBroadCastActivity"));
    }

    /**
     * Rebuilds the home tabs when an "UpDateBroadCastActivity" broadcast arrives; the work is
     * posted to the main loop and runs only if the intent also carries the extra of that name.
     */
    public class ActivityRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A new Handler is stored here on each broadcast, replacing the previous one.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (intent.hasExtra("UpDateBroadCastActivity")) {
                        // Same cache reset as onCreate, followed by a forced portrait rebuild with
                        // the entry animation.
                        prefs.setValue("homeCategory", "");
                        prefs.setValue("homeLatestDataLandscape", "");
                        prefs.setValue("homeLatestDataPortrait", "");
                        prefs.setValue("homePopularDataLandscape", "");
                        prefs.setValue("homePopularDataPortrait", "");
                        OrientationSettings.setOrientationType("portrait");
                        FragmentTransaction transaction = ScreenSelectActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        contentFragment = MainTabsFragment.newInstance(OrientationSettings.getOrientationType(), selectedPosition);
                        transaction.replace(R.id.mFrameLayout, contentFragment);
                        transaction.commit();
                    }
                }
            }, 0);
        }
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * On success builds the list with an extra "All" entry of id 0 in front and saves it under
     * "LanguageSelectList"; failures and non-success replies leave the current list untouched.
     */
    public void loadLanguages() {
        ApiClient.getClient().create(ApiService.class).getLanguages().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    languageList = new ArrayList<>();
                    List<Language> languages = ResponseParser.parseLanguages(response.body().get("data"));
                    for (int i = 0; i < languages.size(); i++) {
                        // The "All" entry is added only inside the loop, so a server list [A, B]
                        // becomes [All, A, B] while an empty list stays empty with no "All" entry.
                        if (i == 0) {
                            Language allLanguage = new Language();
                            allLanguage.setId(0);
                            allLanguage.setLanguage(getString(R.string.txt_all));
                            languageList.add(allLanguage);
                        }
                        languageList.add(languages.get(i));
                    }

                    AnalyticsHelper.saveLanguageList(ScreenSelectActivity.this, languageList, "LanguageSelectList");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {

            }
        });
    }

    /**
     * Explains the need for storage access; cancelling closes the screen, confirming asks for read
     * and write access with code 123.
     */
    public void showPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.app_dialog_permission);
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972 px, with its height
        // fitting the content.
        double width = getResources().getDisplayMetrics().widthPixels;
        double percentageDouble = 0.9;
        Window window = permissionDialog.getWindow();
        window.setLayout((int) (width * percentageDouble), LinearLayout.LayoutParams.WRAP_CONTENT);
        permissionDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Refusing the explanation finishes the activity instead of continuing without
                // access.
                finish();
            }
        });
        permissionDialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                ActivityCompat.requestPermissions(ScreenSelectActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        });
        permissionDialog.show();
    }

    /**
     * Fetches the app-version record, stores its flags, version, channel and base URLs in shared
     * settings, then chooses the orientation and moves on to languages and the tour or permission
     * check.
     */
    public void loadAppVersion() {
        ApiClient.getClient().create(ApiService.class).getAppVersion().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    AppVersion appVersion = ResponseParser.parseAppVersion(response.body().get("data"));
                    OrientationSettings.setAppVersion(appVersion.getVid_status_app_version());
                    OrientationSettings.setLandscapeEnabled(appVersion.getLandscapeVideoEnable().intValue());
                    OrientationSettings.setPortraitEnabled(appVersion.getPortraitVideoEnable().intValue());
                    OrientationSettings.setYoutubeChannel(appVersion.getYoutubeChannel());

                    // store base urls
                    SharedSettings.getInstance().setValue("baseUrlImage", appVersion.getImagePath());
                    SharedSettings.getInstance().setValue("baseUrlVideo", appVersion.getVideoPath());

                    // Flag pairs decide the orientation: landscape 0/portrait 1 keeps portrait
                    // with no rebuild, 1/0 switches to landscape, 1/1 rebuilds in portrait, and
                    // 0/0 or other values leave everything as is.
                    if (OrientationSettings.getLandscapeEnabled() != 0 || OrientationSettings.getPortraitEnabled() != 0) {
                        if (OrientationSettings.getLandscapeEnabled() == 0 && OrientationSettings.getPortraitEnabled() == 1) {
                            OrientationSettings.setOrientationType("portrait");
                        } else if (OrientationSettings.getLandscapeEnabled() == 1 && OrientationSettings.getPortraitEnabled() == 0) {
                            OrientationSettings.setOrientationType("landscape");
                            // The tabs were built in portrait in onCreate: rebuild them in landscape.
                            bottomNavigation.findViewById(R.id.action_landscape).performClick();
                        } else if (OrientationSettings.getLandscapeEnabled() == 1 && OrientationSettings.getPortraitEnabled() == 1) {
                            OrientationSettings.setOrientationType("portrait");
                            // Clicking the item runs the bottom-navigation listener, which
                            // rebuilds the fragment in the chosen orientation.
                            bottomNavigation.findViewById(R.id.action_portrait).performClick();
                        }
                    }

                    // Languages load only after a successful version reply.
                    loadLanguages();

                    // On the first run the tour comes before the permission check;
                    // onSequenceFinish then performs that check. The tour is posted on the toolbar
                    // so that it starts once the toolbar has built its menu items.
                    if (OrientationSettings.isLanguageTourShown()) {
                        checkStoragePermission();
                    } else {
                        toolbar.post(new Runnable() {
                            @Override
                            public void run() {
                                showLanguageTour();
                            }
                        });
                    }

                } else {
                    // The offline dialog appears only if BaseUrls reports no connection; when
                    // connected with no dialog showing, this call does nothing.
                    checkConnection();
                }
                // Dismissed after every reply, successful or not.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                loadingDialog.dismiss();
                checkConnection();
            }
        });
    }

    /**
     * A single-step tour highlighting the language menu item; finishing it marks the tour as shown
     * and runs the permission check, while cancelling leaves the flag unset.
     */
    public void showLanguageTour() {
        tapTargetSequence = new TapTargetSequence(this);
        tapTargetSequence.targets(TapTarget.forToolbarMenuItem(toolbar, R.id.action_language, getString(R.string.txt_content_language), getString(R.string.txt_you_can_select_your_preferred_languages)).outerCircleColor(android.R.color.white).targetCircleColor(R.color.colorAccent).textColor(R.color.black).drawShadow(true).dimColor(android.R.color.white).id(2));
        tapTargetSequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

            }

            @Override
            public void onSequenceFinish() {
                OrientationSettings.setLanguageTourShown(true);
                checkStoragePermission();
            }
        });
        tapTargetSequence.start();
    }

    /**
     * false builds a non-cancellable offline dialog whose tap checks again; true restarts the
     * screen only if that dialog is showing, otherwise nothing happens.
     */
    private void setNoInternetDialog(boolean is) {
        if (!is) {
            // A tap while still offline replaces the dialog that is showing.
            if (this.noInternetDialog != null) {
                this.noInternetDialog.dismiss();
            }
            // The dialog is built and stored even when the activity is finishing and it is not
            // shown, so the next call dismisses it first.
            this.noInternetDialog = new Dialog(this);
            this.noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.noInternetDialog.setCancelable(false);
            this.noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.noInternetDialog.setContentView(R.layout.app_dialog_no_internet_con);
            this.noInternetDialog.findViewById(R.id.rel_no_internet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenSelectActivity.this.checkConnection();
                }
            });
            if (!isFinishing())
                this.noInternetDialog.show();
        } else if (this.noInternetDialog != null && this.noInternetDialog.isShowing()) {
            // connection is back: restart the screen without animation
            this.noInternetDialog.dismiss();
            // Cleared so a later connected check does not restart the screen again.
            this.noInternetDialog = null;
            // The launch intent is reused so the restarted screen receives the same extras.
            Intent intent = getIntent();
            // Transitions are overridden both before finish and after startActivity so neither the
            // closing nor the opening animation plays.
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    }
}
