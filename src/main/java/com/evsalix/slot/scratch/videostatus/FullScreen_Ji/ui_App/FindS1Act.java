/*
 * Reads the "title" extra once, uses it as the toolbar title, and puts the matching language feed
 * fragment into mFrameLayout. The fragment is added only on a fresh start: after recreation the
 * fragment manager restores the one it had, and adding again would stack a second copy.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evsalix.slot.scratch.videostatus.LangVideo.GujaratiVideoFragment;
import com.evsalix.slot.scratch.videostatus.LangVideo.HindiVideoFragment;
import com.evsalix.slot.scratch.videostatus.LangVideo.MarathiVideoFragment;
import com.evsalix.slot.scratch.videostatus.LangVideo.PunjabiVideoFragment;
import com.evsalix.slot.scratch.videostatus.LangVideo.TamilVideoFragment;
import com.evsalix.slot.scratch.videostatus.R;

/**
 * Shows the video feed of one language ("title") under a toolbar with that title.
 */
public class FindS1Act extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_lang_video);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mFrameLayout, feedFragment(title)).commit();
        }
    }

    /**
     * The match is exact and case-sensitive, so any other title, such as "gujarati", falls to the
     * Hindi feed. A null title makes the string switch throw a NullPointerException.
     */
    private static Fragment feedFragment(String language) {
        switch (language) {
            case "Gujarati":
                return new GujaratiVideoFragment();
            case "Marathi":
                return new MarathiVideoFragment();
            case "Punjabi":
                return new PunjabiVideoFragment();
            case "Tamil":
                return new TamilVideoFragment();
            default:
                return new HindiVideoFragment();
        }
    }
}
