package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import com.nineoldandroids.animation.Animator;

/**
 * NineOldAndroids animator listener that ignores every callback; subclasses override what they
 * need.
 */
public class NineOldAndroidsAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
