package com.lorvidex.micoach.client.ui.common;

import android.support.v7.app.ActionBar;

import com.lorvidex.micoach.base.MiCoachBaseActivity;

/**
 * Base of the older full screen activities that set their own content and may hide the action
 * bar.
 */
public abstract class AdidasBaseActivity extends MiCoachBaseActivity
{

    protected void hideActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if( actionBar != null )
        {
            actionBar.hide();
        }
    }
}
