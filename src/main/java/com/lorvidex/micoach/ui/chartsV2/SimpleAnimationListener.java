package com.lorvidex.micoach.ui.chartsV2;

import android.view.animation.Animation;

/**
 * Animation listener that ignores every callback; subclasses override what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
