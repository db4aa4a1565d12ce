/*
 * Callback that adapters call with the tapped row's view and its adapter position.
 */
package com.evsalix.slot.scratch.videostatus.core.api;

import android.view.View;

/**
 * Told which row of a list was tapped.
 */
public interface LanguageClickListener {
    void onItemClick(View view, int position);
}
