/*
 * Keeps the attached Activity in a field for subclasses. withOrientation is what the newInstance
 * factories use to put the orientation into the arguments Bundle.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A page of the main tabs; activity is the screen it is attached to.
 */
public class BaseFragment extends Fragment {
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; the field is null until onAttach runs.
        activity = (Activity) context;
    }

    /**
     * Hands the page its orientation ("portrait" or "landscape") under "orientation".
     */
    static <T extends Fragment> T withOrientation(T fragment, String orientation) {
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }
}
