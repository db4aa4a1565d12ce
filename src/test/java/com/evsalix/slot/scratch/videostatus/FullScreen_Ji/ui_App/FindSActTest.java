/*
 * Robolectric tests of the video list screen FindSAct and its search subclass FindVAct, run
 * against the stub server. They cover pages of ten rows growing to twelve, pull-to-refresh
 * restarting at page one, the sort popup, the empty and error states, the move-to-top button, and
 * view counts coming back from the player. Every helper that opens or changes a screen ends in
 * settle, so assertions run only after loading has finished. Category 1 yields twelve Love titles
 * and category 8 none.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import static com.evsalix.slot.scratch.videostatus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.LangVideo.PlayerActivity;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.VideoAdapter;
import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FindSActTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test because tests overwrite BASE_URL. Marking the tour as shown keeps
        // its overlay from covering the screen.
        useStubServer();
        grantStorage();
        OrientationSettings.setLanguageTourShown(true);
        OrientationSettings.setOrientationType("portrait");
    }

    private static FindSAct open(Class<? extends FindSAct> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible before the first
        // page is awaited.
        FindSAct a = Robolectric.buildActivity(c, i).setup().get();
        settle(a);
        return a;
    }

    private static FindSAct category(int id) {
        return open(FindSAct.class, new Intent().putExtra("id", id).putExtra("title", "Cat"));
    }

    private static FindSAct opened(Activity from, Class<? extends FindSAct> c, String title) {
        // Takes the intent the earlier screen launched, checks the target class, then opens that
        // screen and checks its action bar title.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        FindSAct a = open(c, i);
        assertEquals(title, a.getSupportActionBar().getTitle());
        return a;
    }

    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.mRecyclerListViewVideo);
    }

    // no page load running, and the empty image, the error layout or the laid-out list shows
    private static void settle(Activity a) {
        // && binds tighter than ||, so the layout and child-count checks apply only to the list
        // branch; an empty image or an error layout settles at once.
        waitFor(() -> !shows(a, R.id.mRelativeLayoutLoadMore) && (shows(a, R.id.mIvEmptyCategory)
                || shows(a, R.id.lin_page_error) || shows(a, R.id.mRecyclerListViewVideo)
                && !list(a).isLayoutRequested() && list(a).getChildCount() > 0));
    }

    private static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    private static String title(Activity a, int i) {
        VideoAdapter ad = (VideoAdapter) list(a).getAdapter();
        // Builds a detached holder and binds row i into it, so a title can be read for a row that
        // is not on screen, such as index 11 after paging.
        RecyclerView.ViewHolder h = ad.createViewHolder(list(a), 0);
        ad.bindViewHolder(h, i);
        return ((TextView) h.itemView.findViewById(R.id.name)).getText().toString();
    }

    private static void scrollToEnd(Activity a) {
        // 100000 px is far past the list's height, so the scroll reaches the last row; that
        // triggers the next page load, which settle then waits for.
        list(a).scrollBy(0, 100000);
        settle(a);
    }

    private static void sort(Activity a, int item) {
        // The sort control opens a popup whose content is a ListView; performItemClick picks an
        // entry by its position.
        a.findViewById(R.id.mLinShorting).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, item, item);
        settle(a);
    }

    private static ScreenSelectActivity home() {
        var home = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        // The home screen counts as ready once its loading dialog is closed and its content
        // fragment has a view.
        waitFor(() -> !home.loadingDialog.isShowing() && home.contentFragment.getView() != null);
        return home;
    }

    @Test
    public void categoryCellOpensPagedListAndRefreshRestarts() throws Exception {
        var home = home();
        // Tab index 2 holds the categories grid; its first cell is Love.
        home.contentFragment.viewPager.setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.mRecyclerViewCateFragment) instanceof ViewGroup g && g.getChildCount() > 0);
        ((ViewGroup) home.findViewById(R.id.mRecyclerViewCateFragment)).getChildAt(0).performClick();
        FindSAct a = opened(home, FindSAct.class, "Love");
        // The first page holds 10 rows, with Love clip 12 first in the default order. One scroll
        // loads the remaining two, and a second scroll confirms nothing loads past 12.
        assertEquals(10, rows(a));
        assertEquals("Love clip 12", title(a, 0));
        scrollToEnd(a);
        assertEquals("Love song 1", title(a, 11));
        scrollToEnd(a);
        assertEquals(12, rows(a));
        // what the pull gesture calls once the spinner is in place
        var f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout; calling it starts a refresh without
        // a gesture. The refresh must drop back to 10 rows and page up to 12 again.
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id._mSwipeAndRefresh))).onRefresh();
        settle(a);
        assertEquals(10, rows(a));
        scrollToEnd(a);
        assertEquals(12, rows(a));
    }

    @Test
    public void emptyCategoryAndFailedAnswers() throws Exception {
        FindSAct a = category(8);
        assertTrue(shows(a, R.id.mIvEmptyCategory));
        assertFalse(shows(a, R.id.mRecyclerListViewVideo));
        // Two kinds of failure: a path the stub server does not serve, and a port expected to
        // refuse the connection. Both must show the error layout and hide the list.
        for (String url : new String[]{useStubServer().baseUrl() + "missing/", "http://127.0.0.1:1/api/"}) {
            BaseUrls.BASE_URL = url;
            a = category(1);
            assertTrue(shows(a, R.id.lin_page_error));
            assertFalse(shows(a, R.id.mRecyclerListViewVideo));
        }
    }

    @Test
    public void sortPopupReloadsInChosenOrder() {
        var a = category(1);
        // Each entry gives the label shown after the pick, the first title and the title at row
        // 11.
        String[][] expected = {{"Ascending", "Love song 1", "Love clip 12"},
                {"Most Viewed", "Love dance 8", "Love dance 11"}, {"Descending", "Love clip 12", "Love song 1"}};
        for (int i = 0; i < 3; i++) {
            // The popup items are picked in the order 1, 2, 0, which the expected table reads as
            // Ascending, Most Viewed, then Descending.
            sort(a, (i + 1) % 3);
            assertEquals(expected[i][0], a.sortLabel.getText().toString());
            assertEquals(10, rows(a));
            assertEquals(expected[i][1], title(a, 0));
            // Scrolls back to the top first, so the scroll to the end loads the second page of the
            // new order.
            list(a).scrollToPosition(0);
            scrollToEnd(a);
            assertEquals(12, rows(a));
            assertEquals(expected[i][2], title(a, 11));
        }
    }

    @Test
    public void moveToTopPastFourthRow() {
        FindSAct a = category(1);
        RecyclerView l = list(a);
        View top = a.findViewById(R.id.mRelMoveTop);
        // Row height is taken from the first child. Two rows down, the button stays gone; two plus
        // three, five rows, is past the fourth row, so it shows. Clicking it scrolls back and
        // hides it again.
        int row = l.getChildAt(0).getHeight();
        l.scrollBy(0, row * 2);
        settle(a);
        assertEquals(View.GONE, top.getVisibility());
        l.scrollBy(0, row * 3);
        settle(a);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        waitFor(() -> top.getVisibility() == View.GONE);
    }

    @Test
    public void playerResultUpdatesList() {
        for (int row = 0; row < 2; row++) {
            // Row 0 is tried in portrait and row 1 in landscape, one launch each.
            OrientationSettings.setOrientationType(row == 0 ? "portrait" : "landscape");
            FindSAct a = category(1);
            list(a).getChildAt(row).performClick();
            Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
            // The count before playing, which the next launch must exceed by one.
            int views = ((Video) sent.getSerializableExtra("MODEl")).getViews();
            // parcelled as between activities, so the player works on copies
            Parcel p = Parcel.obtain();
            sent.writeToParcel(p, 0);
            p.setDataPosition(0);
            // Without the parcel round trip, the player would hold the same Video object as the
            // list, and an increment would show even if the result were never handled.
            var player = Robolectric.buildActivity(PlayerActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
            // Back ends the player with its result, which is then handed to the list screen as an
            // activity result.
            player.onBackPressed();
            shadowOf(a).receiveResult(sent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
            settle(a);
            list(a).getChildAt(row).performClick();
            sent = shadowOf(a).getNextStartedActivityForResult().intent;
            // The next launch from the same row carries the raised count, so the list took over
            // the player's updated Video.
            assertEquals(views + 1, ((Video) sent.getSerializableExtra("MODEl")).getViews());
        }
    }

    @Test
    public void searchFieldOpensFindVAct() {
        var home = home();
        var field = (EditText) ((ViewGroup) home.findViewById(R.id.search_view)).getChildAt(0);
        // Searches "zzz" and then "love"; each search launches FindVAct.
        for (String query : new String[]{"zzz", "love"}) {
            // performIdentifierAction expands the search menu item so its field accepts the query.
            assertTrue(home.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
            field.setText(query);
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // getNextStartedActivity hands back the latest launch first, so the "love" screen comes
        // before "zzz".
        FindSAct a = opened(home, FindVAct.class, "love");
        assertTrue(shows(opened(home, FindVAct.class, "zzz"), R.id.mIvEmptyCategory));
        assertEquals("Love clip 12", title(a, 0));
        scrollToEnd(a);
        assertEquals(12, rows(a));
        // Item 1 is Ascending, which puts Love song 1 first.
        sort(a, 1);
        assertEquals("Love song 1", title(a, 0));
    }
}
