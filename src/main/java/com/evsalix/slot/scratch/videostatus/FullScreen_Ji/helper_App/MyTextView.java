/*
 * A plain AppCompatTextView subclass with the two standard constructors; the AttributeSet one is
 * what inflation from XML layouts calls.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used for the sort label.
 */
public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
