/*
 * Robolectric tests of the home screen ScreenSelectActivity against the stub server. They cover
 * startup loading of the app version and the languages into stored settings, landscape tabs when
 * the server disables portrait, and the first-run tour followed by the storage permission dialog.
 * They also cover the offline dialog's retry and restart, and the confirmation asked before exit.
 * Every test marks the tour as seen first, except the one that plays it.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import static com.evsalix.slot.scratch.videostatus.AppTestSupport.grantStorage;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.useStubServer;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenSelectActivityTest {
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so a test can edit the data it serves.
        server = useStubServer();
        OrientationSettings.setLanguageTourShown(true);
    }

    private ScreenSelectActivity start() {
        ScreenSelectActivity activity = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        // Waits only for the loading dialog to close, not for any particular answer.
        waitFor(() -> !activity.loadingDialog.isShowing());
        return activity;
    }

    @Test
    public void startLoadsVersionAndLanguages() {
        grantStorage();
        ScreenSelectActivity activity = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        // Right after setup, the loading dialog is already showing, because posted callbacks have
        // not yet run.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
        // Waits on the stored language list, which is saved only once the languages answer has
        // been handled.
        waitFor(() -> !AnalyticsHelper.getLanguageList(activity, "LanguageSelectList").isEmpty());
        assertFalse(activity.loadingDialog.isShowing());
        // The image and video base addresses come from the version answer; the stub builds them
        // from its own base plus images/ and videos/.
        assertEquals(server.baseUrl() + "images/", SharedSettings.getInstance().getValue("baseUrlImage"));
        assertEquals(server.baseUrl() + "videos/", SharedSettings.getInstance().getValue("baseUrlVideo"));
        assertEquals(R.id.action_portrait, activity.bottomNavigation.getSelectedItemId());
        List<Language> languages = AnalyticsHelper.getLanguageList(activity, "LanguageSelectList");
        // Six entries: a leading All with id 0, then the server's languages starting with Hindi.
        assertEquals(6, languages.size());
        assertEquals(0, languages.get(0).getId());
        assertEquals("All", languages.get(0).getLanguage());
        assertEquals("Hindi", languages.get(1).getLanguage());
        // Storage was granted beforehand, so no permission dialog was raised.
        assertNull(activity.permissionDialog);
    }

    @Test
    public void landscapeOnlyServerRebuildsTabsInLandscape() {
        grantStorage();
        // data() is the JSON the server actually serves, so the change takes effect on the next
        // request; finally restores it because the server is shared by all tests.
        JsonObject version = server.data().getAsJsonObject("app_version");
        version.addProperty("portraitVideoEnable", 0);
        try {
            ScreenSelectActivity activity = start();
            // With portrait disabled, the content fragment is built with the orientation argument
            // landscape.
            assertEquals("landscape", activity.contentFragment.getArguments().getString("orientation"));
        } finally {
            version.addProperty("portraitVideoEnable", 1);
        }
    }

    @Test
    public void firstRunTourThenAsksForStorage() {
        // a new install, as on the first start: the tour not yet seen
        OrientationSettings.setLanguageTourShown(false);
        ScreenSelectActivity activity = start();
        // Resume has already raised one permission dialog before the tour is done.
        Dialog askedOnResume = activity.permissionDialog;
        waitFor(() -> tourView(activity) != null && tourView(activity).isShown());
        View tour = tourView(activity);
        View item = activity.toolbar.findViewById(R.id.action_language);
        int[] itemAt = new int[2];
        int[] tourAt = new int[2];
        item.getLocationOnScreen(itemAt);
        tour.getLocationOnScreen(tourAt);
        // Touch events go to the tour view in its own coordinates, so the menu item's centre is
        // shifted by the tour's origin; an item at x 900, 100 wide, over a tour at x 0 gives x
        // 950.
        float x = itemAt[0] - tourAt[0] + item.getWidth() / 2f;
        float y = itemAt[1] - tourAt[1] + item.getHeight() / 2f;
        // Down and up are sent again on each poll until the tour saves its shown flag.
        waitFor(() -> {
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            return OrientationSettings.isLanguageTourShown();
        });
        Dialog dialog = activity.permissionDialog;
        // Finishing the tour raises a second permission dialog, separate from the one raised on
        // resume.
        assertNotSame(askedOnResume, dialog);
        assertTrue(dialog.isShowing());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The dialog is 90% of the screen width, truncated by the cast; a 480 px screen gives 432.
        assertEquals((int) (width * 0.9), dialog.getWindow().getAttributes().width);

        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        // OK closes the dialog and requests both storage permissions with request code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());
        // Cancel on the earlier dialog still works and finishes the activity.
        askedOnResume.findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View tourView(ScreenSelectActivity activity) {
        // The tour is added as a direct child of the decor view, so only direct children are
        // searched.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void offlineDialogChecksAgainAndRestartsOnceOnline() {
        grantStorage();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes BaseUrls.isConnected false, and the unreachable BASE_URL keeps
        // any request from succeeding.
        shadowOf(manager).setActiveNetworkInfo(null);
        BaseUrls.BASE_URL = "http://127.0.0.1:1/api/";
        ScreenSelectActivity activity = start();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // The offline dialog is not cancelable, so back cannot dismiss it.
        assertFalse(shadowOf(offline).isCancelable());

        // Retry while still offline replaces the dialog with a new one and leaves the activity
        // running.
        offline.findViewById(R.id.rel_no_internet).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(offline, again);
        assertFalse(activity.isFinishing());

        // Once a connected Wi-Fi network is reported, retry dismisses the dialog, finishes the
        // activity and starts a new ScreenSelectActivity.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.findViewById(R.id.rel_no_internet).performClick();
        assertFalse(again.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(ScreenSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExit() {
        grantStorage();
        ScreenSelectActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // The negative button keeps the app open; waitFor lets the posted dismissal run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the activity, which may happen only after posted work runs.
        waitFor(activity::isFinishing);
    }
}
