package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import static com.evsalix.slot.scratch.videostatus.AppTestSupport.grantStorage;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.useStubServer;
import static com.evsalix.slot.scratch.videostatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.OrientationSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;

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
        server = useStubServer();
        OrientationSettings.setLanguageTourShown(true);
    }

    private ScreenSelectActivity start() {
        ScreenSelectActivity activity = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        waitFor(() -> !activity.loadingDialog.isShowing());
        return activity;
    }

    @Test
    public void startLoadsVersionAndLanguages() {
        grantStorage();
        ScreenSelectActivity activity = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
        waitFor(() -> !AnalyticsHelper.getLanguageList(activity, "LanguageSelectList").isEmpty());
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(server.baseUrl() + "images/", SharedSettings.getInstance().getValue("baseUrlImage"));
        assertEquals(server.baseUrl() + "videos/", SharedSettings.getInstance().getValue("baseUrlVideo"));
        assertEquals(R.id.action_portrait, activity.bottomNavigation.getSelectedItemId());
        List<Language> languages = AnalyticsHelper.getLanguageList(activity, "LanguageSelectList");
        assertEquals(6, languages.size());
        assertEquals(0, languages.get(0).getId());
        assertEquals("All", languages.get(0).getLanguage());
        assertEquals("Hindi", languages.get(1).getLanguage());
    }
}
