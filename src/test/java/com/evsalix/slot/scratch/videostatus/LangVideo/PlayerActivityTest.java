/*
 * Robolectric tests of PlayerActivity, run against a StubApiServer and opened either from the main
 * tabs or from FindSAct. The helpers find a tab page's RecyclerView by its pager tag and wait for
 * its first row. They then start PlayerActivity themselves from the intent the tap recorded,
 * because Robolectric records started activities instead of launching them. The tests press the
 * like, download and share buttons and check several results: the counters in the button texts,
 * the toasts, the saved file, and the result sent back to FindSAct. They also check that Favorites
 * (tab 3) and Downloads (tab 4) then list the saved video once and play it with layoutActions
 * hidden.
 */
package com.evsalix.slot.scratch.videostatus.LangVideo;

import static com.evsalix.slot.scratch.videostatus.AppTestSupport.grantStorage;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.useStubServer;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.FindSAct;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.ScreenSelectActivity;
import com.evsalix.slot.scratch.videostatus.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Used to build the video addresses the assertions expect.
     */
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = useStubServer();
        grantStorage();
        // Set before any activity is built in the tests.
        OrientationSettings.setLanguageTourShown(true);
    }

    /**
     * Gives null until the pager has created the page at that position, so it can be polled. Tab 0
     * is Trending, 3 Favorites and 4 Downloads.
     */
    private static RecyclerView page(ScreenSelectActivity main, int position) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_horizontal + ":" + position);
        return page == null ? null : (RecyclerView) page.getView();
    }

    private static View firstRow(ScreenSelectActivity main, int position) {
        // Waits for a laid-out child, not only for the page, since getChildAt(0) needs the row
        // view to exist. At the top of the list that child is the first row.
        waitFor(() -> page(main, position) != null && page(main, position).getChildCount() > 0);
        return page(main, position).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app and plays the first Trending video (id 36). */
    private static PlayerActivity playFirstTrending(ScreenSelectActivity main) {
        // The row is only clicked once the latest dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Runs the tasks posted to the main looper (for example pending layout) before the click,
        // so the first row is in place.
        shadowOf(Looper.getMainLooper()).idle();
        firstRow(main, 0).performClick();
        // The tap only records the intent; the player is built from it here and taken through
        // setup().
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the given tab and checks it holds exactly one saved row with the given name. It taps
     * the row's urlimg view and builds the player from the recorded intent. It returns that intent
     * so the caller can check what address is played.
     */
    private static Intent tapFirstSaved(ScreenSelectActivity main, int tab, String name) {
        ((TabLayout) main.findViewById(R.id.ntb_horizontal)).getTabAt(tab).view.performClick();
        View row = firstRow(main, tab);
        // Exactly one row, although the callers like twice or download twice, so the video is
        // saved only once.
        assertEquals(1, page(main, tab).getAdapter().getItemCount());
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.urlimg).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // Opened from a saved list the player hides layoutActions, whereas opened from FindSAct
        // (below) it shows them.
        assertEquals(View.GONE, player.findViewById(R.id.layoutActions).getVisibility());
        return play;
    }

    @Test
    public void playerCountsViewAndReturnsCountersToFindSAct() {
        OrientationSettings.setOrientationType("portrait");
        // Points the video base address at the StubApiServer's /videos/ path before FindSAct loads
        // its list.
        SharedSettings.getInstance().setValue("baseUrlVideo", server.baseUrl() + "videos/");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FindSAct.class).putExtra("id", 1).putExtra("title", "Love");
        FindSAct find = Robolectric.buildActivity(FindSAct.class, open).setup().get();
        RecyclerView list = find.findViewById(R.id.mRecyclerListViewVideo);
        // More than one child is needed because row 1 is the one tapped.
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(find).getNextStartedActivityForResult();
        // FindSAct starts the player for a result, with request code 502.
        assertEquals(502, opened.requestCode);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, opened.intent).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutActions).getVisibility());
        assertEquals("Views 42", text(player, R.id.tvViews));

        // Going back ends the player with RESULT_OK. The result carries the video (views 42), the
        // tapped position 1 and "Category" as BACK_FRAGMENT.
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        Video video = (Video) result.getSerializableExtra("MODEl");
        assertEquals(42, video.getViews());
        assertEquals(1, result.getIntExtra("position", -1));
        assertEquals("Category", result.getStringExtra("BACK_FRAGMENT"));
        // Hands the result to FindSAct's result handling. The list keeps its 10 rows, so the
        // result updates a row without adding or removing any.
        shadowOf(find).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void likeStoresOnceAndFavoritesPlaysIt() {
        ScreenSelectActivity main = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        PlayerActivity player = playFirstTrending(main);
        player.findViewById(R.id.btnLike).performClick();
        player.findViewById(R.id.btnLike).performClick();
        // Two taps raise the label to "Like 2", while Favorites later shows a single row.
        assertEquals("Like 2", text(player, R.id.btnLike));

        Intent play = tapFirstSaved(main, 3, "Devotional clip 36");
        assertEquals(server.baseUrl() + "videos/v36.mp4", play.getStringExtra("video"));
    }

    @Test
    public void downloadSavesOnceAndDownloadsPlaysIt() {
        ScreenSelectActivity main = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        PlayerActivity player = playFirstTrending(main);
        // Copies the player's intent but with a video address the StubApiServer does not serve, so
        // this second player's download fails.
        Intent unreachable = new Intent(player.getIntent()).putExtra("video", "http://127.0.0.1:1/v36.mp4");
        PlayerActivity failing = Robolectric.buildActivity(PlayerActivity.class, unreachable).setup().get();
        failing.findViewById(R.id.btnDownload).performClick();
        // Any toast marks the end of the failed attempt. After it, the video is not recorded as
        // downloaded and the label reads "Download 1".
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(new VideoDatabaseHelper(player).isDownloaded("36"));
        assertEquals("Download 1", text(failing, R.id.btnDownload));

        player.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(player.getFilesDir(), "video_36.mp4");
        // The file holds the full body the StubApiServer sends for every video, which is 2048
        // bytes.
        assertEquals(2048, file.length());
        assertEquals("Download 2", text(player, R.id.btnDownload));
        // A second press on a downloaded video only toasts "Already downloaded" and leaves the
        // counter at 2.
        player.findViewById(R.id.btnDownload).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Download 2", text(player, R.id.btnDownload));

        Intent play = tapFirstSaved(main, 4, "video_36.mp4");
        // Downloads plays the local file path rather than the server address.
        assertEquals(file.getPath(), play.getStringExtra("video"));
    }

    @Test
    public void shareSendsVideoAddress() {
        ScreenSelectActivity main = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        PlayerActivity player = playFirstTrending(main);
        player.findViewById(R.id.btnShare).performClick();
        // The share press starts a chooser. As with Intent.createChooser, the ACTION_SEND intent
        // it wraps is in EXTRA_INTENT.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(server.baseUrl() + "videos/v36.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share 1", text(player, R.id.btnShare));
    }
}
