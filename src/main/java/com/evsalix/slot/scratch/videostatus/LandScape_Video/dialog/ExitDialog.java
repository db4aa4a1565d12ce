/*
 * Builds a two-button alert in the constructor, using strings from the given activity; the caller
 * still has to call show().
 */
package com.evsalix.slot.scratch.videostatus.LandScape_Video.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evsalix.slot.scratch.videostatus.R;

/**
 * Asks before leaving: yes finishes the activity, no keeps it.
 */
public class ExitDialog extends AlertDialog {

    /**
     * The activity passed in is the one that "yes" finishes, and it supplies every string.
     */
    public ExitDialog(final Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.txt_exit_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.txt_yes), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.txt_no), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
