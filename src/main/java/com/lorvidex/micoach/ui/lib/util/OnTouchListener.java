package com.lorvidex.micoach.ui.lib.util;

import android.view.MotionEvent;

/**
 * Callback for touch events on components.
 */
public interface OnTouchListener {
    /**
     * Returns nothing, so unlike View.OnTouchListener it cannot consume events.
     */
    void onTouch(MotionEvent event);
}
