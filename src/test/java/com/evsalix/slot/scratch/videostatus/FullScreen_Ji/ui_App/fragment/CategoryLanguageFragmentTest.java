/*
 * Robolectric tests of the categories tab, the third page of MainTabsFragment, and of the language
 * feed screen FindS1Act, run against the stub server. They cover the two-column grid with a
 * full-width ad cell, the language row, the error layout with retry, and pull-to-refresh emptying
 * the lists. They also cover taps that open FindSAct or a feed and then the player, a separate
 * fragment for each language, and feed loads that fail or are abandoned. openCategoriesTab lets
 * the home screen finish its own loading before changing BASE_URL, so only the tab's calls go to
 * the chosen address.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import static com.evsalix.slot.scratch.videostatus.AppTestSupport.grantStorage;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.useStubServer;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.FindS1Act;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.FindSAct;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.ScreenSelectActivity;
import com.evsalix.slot.scratch.videostatus.LangVideo.PlayerActivity;
import com.evsalix.slot.scratch.videostatus.LangVideo.VideoAdapter;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryLanguageFragmentTest {
    private StubApiServer server;
    private ScreenSelectActivity activity;

    @Before
    public void setUp() throws Exception {
        // Restores both addresses for each test, since several tests point them elsewhere.
        server = useStubServer();
        OrientationSettings.setLanguageTourShown(true);
        grantStorage();
    }

    // the app's start, then a tap on the third tab, whose calls go to baseUrl
    private View openCategoriesTab(String baseUrl) {
        activity = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        // Waiting for the stored languages means the startup calls are done before BASE_URL
        // changes.
        waitFor(() -> !AnalyticsHelper.getLanguageList(activity, "LanguageSelectList").isEmpty());
        BaseUrls.BASE_URL = baseUrl;
        MainTabsFragment tabs = (MainTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        tabs.tabLayout.getTabAt(2).view.performClick();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's view id, a
        // colon and the position, so this finds page 2.
        View root = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_horizontal + ":2").getView();
        // Ends on either outcome: the grid has an adapter, or the error layout shows.
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.mRecyclerViewCateFragment)).getAdapter() != null
                || root.findViewById(R.id.lin_page_error).isShown());
        return root;
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Waits until the list is visible, has an adapter and has laid out at least one row.
        waitFor(() -> list.isShown() && list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static boolean gone(View root, int id) {
        return root.findViewById(id).getVisibility() == View.GONE;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled there first and then polled.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    private static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static FindS1Act openFeed(Intent intent) {
        return Robolectric.buildActivity(FindS1Act.class, intent).setup().get();
    }

    private static RecyclerView feedList(FindS1Act feed, String language) {
        Fragment fragment = feed.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        // The feed screen shows a fragment class named after the language title, so "Gujarati"
        // must give GujaratiVideoFragment.
        assertEquals(language + "VideoFragment", fragment.getClass().getSimpleName());
        return list(fragment.getView(), R.id.recylerview);
    }

    @Test
    public void categoriesTabShowsGridWithAdSlotAndLanguageRow() {
        View root = openCategoriesTab(BaseUrls.BASE_URL);
        RecyclerView grid = list(root, R.id.mRecyclerViewCateFragment);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // Nine cells in two columns: cell 2 is an Ad cell spanning both columns, and cell 3 takes
        // one column.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("Love", text(grid, 0));
        assertEquals("Ad", ((TextView) row(grid, 2)).getText());
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(2));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(3));
        RecyclerView languages = list(root, R.id.mRecyclerViewLanguage);
        // The row holds five languages with Hindi first; it has no All entry, unlike the stored
        // list of six.
        assertEquals(5, languages.getAdapter().getItemCount());
        assertEquals("Hindi", ((TextView) row(languages, 0)).getText());
    }

    // what a pull on the spinner calls
    private static SwipeRefreshLayout pull(View root) throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.mSwipeRefreshCateFragment);
        // mListener is private in SwipeRefreshLayout; calling it starts a refresh without a
        // gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void failedLoadShowsErrorAndRetryAndRefreshReload() throws Exception {
        View root = openCategoriesTab("http://127.0.0.1:1/api/");
        // A refused connection hides both lists and leaves the error layout showing.
        waitFor(() -> gone(root, R.id.mRecyclerViewCateFragment) && gone(root, R.id.mRecyclerViewLanguage));
        // Back on the stub server, retry must load both lists and hide the error layout.
        useStubServer();
        root.findViewById(R.id.btn_try_again).performClick();
        list(root, R.id.mRecyclerViewCateFragment);
        list(root, R.id.mRecyclerViewLanguage);
        assertTrue(gone(root, R.id.lin_page_error));
        // A path the stub does not serve fails the refresh: the error shows, the spinner stops and
        // both lists are hidden.
        BaseUrls.BASE_URL = server.baseUrl() + "missing/";
        SwipeRefreshLayout swipe = pull(root);
        waitFor(() -> !gone(root, R.id.lin_page_error) && !swipe.isRefreshing()
                && gone(root, R.id.mRecyclerViewCateFragment) && gone(root, R.id.mRecyclerViewLanguage));
    }

    @Test
    public void refreshEmptiesGridAndRowUntilTheAnswer() throws Exception {
        View root = openCategoriesTab(BaseUrls.BASE_URL);
        RecyclerView grid = list(root, R.id.mRecyclerViewCateFragment);
        RecyclerView languages = list(root, R.id.mRecyclerViewLanguage);
        // The socket accepts connections but never replies, so the refresh stays pending; both
        // lists must already be empty before any answer arrives.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the requests and never answers
            BaseUrls.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
            pull(root);
            waitFor(() -> grid.getChildCount() == 0 && languages.getChildCount() == 0);
        }
    }

    @Test
    public void categoryCellOpensItsVideos() {
        // Cell 3, the first cell after the ad, passes its id, title and image file as extras.
        row(list(openCategoriesTab(BaseUrls.BASE_URL), R.id.mRecyclerViewCateFragment), 3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpened(FindSAct.class, intent);
        assertEquals(3, intent.getIntExtra("id", 0));
        assertEquals("Sad", intent.getStringExtra("title"));
        assertEquals("cat3.png", intent.getStringExtra("image"));
    }

    @Test
    public void languageOpensItsFeedAndATapPlays() {
        // Row 1 of the language list is Gujarati, whose feed opens in FindS1Act.
        row(list(openCategoriesTab(BaseUrls.BASE_URL), R.id.mRecyclerViewLanguage), 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpened(FindS1Act.class, intent);
        FindS1Act feed = openFeed(intent);
        assertEquals("Gujarati", ((Toolbar) feed.findViewById(R.id._mToolbar)).getTitle());
        RecyclerView grid = feedList(feed, "Gujarati");
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("Love song 1", text(grid, 0));
        // The feed's adapter is LangVideo.VideoAdapter, not core.adapter.VideoAdapter, and it
        // stores image paths already prefixed with the image base.
        assertEquals(server.baseUrl() + "images/v1.png", ((VideoAdapter) grid.getAdapter()).items.get(0).getImage());
        // The tap goes to the image view, and the player intent carries the full video address.
        row(grid, 0).findViewById(R.id.urlimg).performClick();
        Intent play = shadowOf(feed).getNextStartedActivity();
        assertOpened(PlayerActivity.class, play);
        assertEquals(server.baseUrl() + "videos/v1.mp4", play.getStringExtra("video"));
    }

    @Test
    public void eachLanguageShowsItsOwnFeedAndAFailedFeedToasts() {
        // Each pair is a language title and the first title its feed must show; feeds are read
        // from FEED_URL.
        for (String[] first : new String[][] {{"Hindi", "Love dance 5"}, {"Marathi", "Love dance 2"},
                {"Punjabi", "Love clip 3"}, {"Tamil", "Love song 4"}}) {
            assertEquals(first[1], text(feedList(openFeed(new Intent().putExtra("title", first[0])), first[0]), 0));
        }
        // With the feed unreachable, a toast shows the failure text containing ConnectException,
        // and the loading dialog is dismissed.
        BaseUrls.FEED_URL = "http://127.0.0.1:1/app/";
        openFeed(new Intent().putExtra("title", "Tamil"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheFeedFailsIsQuiet() throws Exception {
        // The socket never replies; closing it when the try ends fails the request, which is still
        // waiting after the activity was destroyed.
        try (ServerSocket silent = new ServerSocket(0)) { // closed, it fails the waiting request
            BaseUrls.FEED_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/app/";
            Robolectric.buildActivity(FindS1Act.class, new Intent().putExtra("title", "Hindi")).setup().pause().stop().destroy();
        }
        // The sleep lets the failure arrive, and idling then runs the posted callback; no toast
        // means the callback did nothing once the screen was gone.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
