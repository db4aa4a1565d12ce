/*
 * Gives subclasses setContentLayout, which they must call instead of setContentView so the toolbar
 * becomes the action bar before getSupportActionBar is used. It also makes the Up button finish
 * the screen.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evsalix.slot.scratch.videostatus.R;

/**
 * A screen under its own toolbar with an Up button.
 */
public class BaseActivity extends AppCompatActivity {
    /** Fade in and out, for the move-to-top button. */
    protected Animation showAnimation = new AlphaAnimation(0f, 1f);
    /**
     * Subclasses share these two animations; their 300 ms duration is set only in
     * setContentLayout.
     */
    protected Animation hideAnimation = new AlphaAnimation(1f, 0f);

    /**
     * Sets the layout, which holds a Toolbar _mToolbar, and makes that toolbar the action bar.
     */
    public void setContentLayout(int layout) {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id._mToolbar);
        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar, which is what gives getSupportActionBar a value
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen rather than going to a declared parent, so the user returns to
            // whatever screen opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
