/*
 * Robolectric tests of the MainTabsFragment that ScreenSelectActivity shows in mFrameLayout, run
 * against a StubApiServer. start() builds the activity and waits until both the language list is
 * loaded and the tabs fragment is resumed. The small helpers then reach that fragment, its pager
 * pages (by tag) and the first row title of a page. Each test drives the UI by clicks: tabs, the
 * orientation buttons and the toolbar language menu. It then polls with waitFor, because the lists
 * are not filled right after the click that loads them.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import static com.evsalix.slot.scratch.videostatus.AppTestSupport.grantStorage;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.useStubServer;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AppPrefs;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.LangSelectAct;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.ScreenSelectActivity;
import com.evsalix.slot.scratch.videostatus.LangVideo.PlayerActivity;
import com.evsalix.slot.scratch.videostatus.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabsFragmentTest {
    /**
     * Kept so tests can build expected addresses from baseUrl().
     */
    private StubApiServer server;
    /**
     * Kept so pickLanguage can pause and resume the main activity around the language screen.
     */
    private ActivityController<ScreenSelectActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = useStubServer();
        grantStorage();
        // Set before start(), so the setting is in place when ScreenSelectActivity is created.
        OrientationSettings.setLanguageTourShown(true);
    }

    private ScreenSelectActivity start() {
        // Robolectric's setup() runs create, start, postCreate, resume and visible in order, so
        // the activity is fully on screen when it returns.
        controller = Robolectric.buildActivity(ScreenSelectActivity.class).setup();
        ScreenSelectActivity a = controller.get();
        // Both conditions are needed: tests call tabs(a) straight after start(), so the fragment
        // must exist, and its lists depend on the language list being loaded.
        waitFor(() -> !AnalyticsHelper.getLanguageList(a, "LanguageSelectList").isEmpty() && tabs(a).isResumed());
        return a;
    }

    /**
     * Looked up afresh on every call, because the orientation buttons and a language pick can
     * replace the fragment, which makes a reference held from earlier stale.
     */
    private static MainTabsFragment tabs(ScreenSelectActivity a) {
        return (MainTabsFragment) a.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
    }

    private static Fragment page(ScreenSelectActivity a, int position) {
        // Relies on the pager naming its pages with the FragmentPagerAdapter tag form
        // "android:switcher:<pager id>:<position>". The lookup gives null until the pager has
        // created that page.
        return tabs(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_horizontal + ":" + position);
    }

    private static RecyclerView list(ScreenSelectActivity a, int position) {
        // Assumes the page exists and its root view is the RecyclerView; callers only use it after
        // a waitFor that has seen the page.
        return (RecyclerView) page(a, position).getView();
    }

    /** Title of the first row the page shows, or null. */
    private static String first(ScreenSelectActivity a, int position) {
        // Gives null at each missing stage (page, view, row 0), so it can be polled inside
        // waitFor. Before the data arrives, findViewHolderForAdapterPosition(0) is null, so the
        // title comparison in waitFor stays false instead of throwing.
        Fragment f = page(a, position);
        RecyclerView.ViewHolder row = f == null || f.getView() == null ? null
                : ((RecyclerView) f.getView()).findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.name)).getText().toString();
    }

    private static void selectTab(ScreenSelectActivity a, int position) {
        // Clicks the tab's view so selection goes through the tab's own click handling. It then
        // waits until the pager has both moved to that position and created the page there.
        tabs(a).tabLayout.getTabAt(position).view.performClick();
        waitFor(() -> tabs(a).viewPager.getCurrentItem() == position && page(a, position) != null);
    }

    @Test
    public void fiveIconTabsAndSelectionSetsTitle() {
        ScreenSelectActivity a = start();
        MainTabsFragment t = tabs(a);
        assertEquals(5, t.tabLayout.getTabCount());
        int[] icons = {R.drawable.ic_main1, R.drawable.ic_main2, R.drawable.ic_main3, R.drawable.ic_main4, R.drawable.ic_main5};
        int[] titles = {R.string.txt_trending_status, R.string.txt_popular, R.string.txt_categories, R.string.txt_favorites, R.string.txt_downloads};
        Class<?>[] pages = {TrendingFragment.class, PopularFragment.class, CategoryLanguageFragment.class, FavoritesFragment.class, DownloadsFragment.class};
        Toolbar toolbar = a.findViewById(R.id._mToolbar);
        // Going from 4 down to 0 makes every click a change of tab, including the last one back to
        // tab 0. That would not be a change if the loop started at 0, since tab 0 is the current
        // one after start.
        for (int i = 4; i >= 0; i--) {
            // Robolectric records the resource a drawable was created from, which lets the test
            // compare the tab icon with the expected drawable id.
            assertEquals(icons[i], shadowOf(t.tabLayout.getTabAt(i).getIcon()).getCreatedFromResId());
            selectTab(a, i);
            assertEquals(a.getString(titles[i]), toolbar.getTitle().toString());
            assertTrue(pages[i].isInstance(page(a, i)));
        }
    }

    @Test
    public void bottomBarRebuildsTabsOnSamePageInOrientation() {
        ScreenSelectActivity a = start();
        selectTab(a, 1);
        MainTabsFragment old = tabs(a);
        // Switching orientation replaces the tabs fragment. Waiting for page 0's first row to read
        // "Dance dance 35" (the portrait list starts with "Devotional clip 36") shows the new
        // fragment has loaded its landscape list.
        a.findViewById(R.id.action_landscape).performClick();
        waitFor(() -> "Dance dance 35".equals(first(a, 0)));
        assertNotSame(old, tabs(a));
        assertEquals("landscape", tabs(a).orientation);
        // The new fragment keeps the page that was selected before the switch (tab 1).
        assertEquals(1, tabs(a).viewPager.getCurrentItem());
        assertEquals(13, list(a, 0).getAdapter().getItemCount());
        selectTab(a, 3);
        a.findViewById(R.id.action_portrait).performClick();
        // Waits for page 3 as well, because the rebuilt fragment must recreate the selected page
        // before the current item is checked.
        waitFor(() -> tabs(a).orientation.equals("portrait") && page(a, 3) != null);
        assertEquals(3, tabs(a).viewPager.getCurrentItem());
    }

    @Test
    public void trendingNewestPopularMostViewedAndTapPlays() {
        ScreenSelectActivity a = start();
        // Page 1 exists without being selected because ViewPager by default also creates the page
        // next to the current one. The two pages start with different rows: Trending with clip 36
        // and Popular with clip 30.
        waitFor(() -> "Devotional clip 36".equals(first(a, 0)) && "Devotional clip 30".equals(first(a, 1)));
        assertEquals(20, list(a, 0).getAdapter().getItemCount());
        list(a, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity takes the latest one off that record.
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(server.baseUrl() + "videos/v36.mp4", player.getStringExtra("video"));
        assertEquals(0, player.getIntExtra("position", -1));
        // The player gets the whole list (20 videos) and the tapped index, not only the tapped
        // video.
        assertEquals(20, ((List<?>) player.getSerializableExtra("ArrayVideo")).size());
    }

    /** Opens LangSelectAct from the toolbar, taps the language at row and comes back. */
    private void pickLanguage(ScreenSelectActivity a, int row) {
        // Clicking the menu item through the shadow runs the activity's options-item handling,
        // which is expected to start LangSelectAct.
        shadowOf(a).clickMenuItem(R.id.action_language);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LangSelectAct.class.getName(), intent.getComponent().getClassName());
        // Pausing here and resuming at the end runs the main activity's pause and resume
        // callbacks, as happens when the language screen covers it and then closes. The resume is
        // the only call that reaches the main activity between the row click and the checks that
        // follow.
        controller.pause();
        LangSelectAct lang = Robolectric.buildActivity(LangSelectAct.class, intent).setup().get();
        RecyclerView rows = lang.findViewById(R.id.recylerview);
        waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
        // Row index and stored value match here: row 0 is "All", and picking row 2 stores "2" as
        // LANGUAGE_DEFAULT.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("All", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Tapping a language closes the language screen by itself.
        assertTrue(lang.isFinishing());
        controller.resume();
    }

    @Test
    public void languagePickReloadsListsOrRebuildsTabs() {
        ScreenSelectActivity a = start();
        selectTab(a, 1);
        // Waits until the list is loaded before picking, so the reload can be seen afterwards.
        waitFor(() -> "Devotional clip 36".equals(first(a, 0)));
        pickLanguage(a, 2);
        assertEquals("2", new AppPrefs(a).getValue("LANGUAGE_DEFAULT"));
        MainTabsFragment same = tabs(a);
        // Page 0 still starts with "Devotional clip 36" after the pick. Its count dropping to 6,
        // and Popular's first row becoming "Sad song 16", are what show both lists were reloaded
        // for language 2.
        waitFor(() -> "Devotional clip 36".equals(first(a, 0)) && list(a, 0).getAdapter().getItemCount() == 6
                && "Sad song 16".equals(first(a, 1)));
        // In portrait a language pick reloads the lists inside the same tabs fragment.
        assertEquals(same, tabs(a));
        a.findViewById(R.id.action_landscape).performClick();
        waitFor(() -> "landscape".equals(tabs(a).orientation) && tabs(a).isResumed());
        selectTab(a, 3);
        MainTabsFragment old = tabs(a);
        pickLanguage(a, 3);
        // Compared by reference because a new fragment instance is expected. In landscape the pick
        // rebuilds the tabs, and the rebuilt fragment comes back in portrait on the same page (3).
        waitFor(() -> tabs(a) != old && tabs(a).isResumed());
        assertEquals("portrait", tabs(a).orientation);
        assertEquals(3, tabs(a).viewPager.getCurrentItem());
    }
}
