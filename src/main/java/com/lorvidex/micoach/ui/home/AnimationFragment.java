package com.lorvidex.micoach.ui.home;

/**
 * Contains methods for create cool animations to show user when this fragment starts.
 */
public interface AnimationFragment {

    /**
     * Is called when animation should be started.
     */
    void runAnimation();
}
