package com.lorvidex.ui.widget.extension.base;

import android.support.v7.app.ActionBar;

import com.lorvidex.micoach.base.MiCoachBaseActivity;

/**
 * Injected activity of the widget library, with a way to hide its action bar.
 */
public abstract class AdidasRoboActivity extends MiCoachBaseActivity {

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
