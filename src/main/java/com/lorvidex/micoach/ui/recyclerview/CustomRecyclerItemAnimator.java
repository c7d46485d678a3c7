package com.lorvidex.micoach.ui.recyclerview;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for lists whose rows are rebound in place often: adds, removals and moves are
 * animated, while a changed row is redrawn without the cross-fade.
 */
public class CustomRecyclerItemAnimator extends DefaultItemAnimator {

    public CustomRecyclerItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
