package com.lorvidex.micoach.base.listeners;

import android.app.Activity;

/**
 * Foreground and background refer to the application as a whole. The per-activity callback can
 * fire more often than either of them.
 */
public interface ApplicationStateListener {
    /**
     * method which is called when application does not have any visible activities
     */
    void onApplicationInBackground();

    /**
     * method which is called when application has visible activity
     */
    void onApplicationInForeground();

    /**
     * method which is called when user opens any activity which belongs to app (It is called even if it opens and
     * closes immediately e.g. application auth dialog is showed by a transparent activity)
     */
    void onCurrentVisibleActivity(Activity currentVisibleActivity);

    /**
     * Called when home activity has been created and initialized
     */
    void onHomeActivityStarted();
}
