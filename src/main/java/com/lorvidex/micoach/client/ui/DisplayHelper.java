package com.lorvidex.micoach.client.ui;

import android.content.Context;

import com.google.inject.Inject;

/**
 * Screen measures for laying out views in code.
 */
public class DisplayHelper {

    private final Context context;

    @Inject
    public DisplayHelper(Context context) {
        this.context = context;
    }

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
