/*
 * Changes only the sort order that TrendingFragment sends; loading, the broadcast reload and
 * player taps stay the same.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

/**
 * The most viewed videos of the stored content language and of the page's orientation.
 */
public class PopularFragment extends TrendingFragment {

    public static PopularFragment newInstance(String orientation) {
        return withOrientation(new PopularFragment(), orientation);
    }

    @Override
    protected int sortOrder() {
        return 3;
    }
}
