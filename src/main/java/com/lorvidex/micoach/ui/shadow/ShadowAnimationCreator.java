package com.lorvidex.micoach.ui.shadow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * Raises views from their surface: on press, or while they are lifted, e.g. dragged.
 */
public final class ShadowAnimationCreator {

    private static final float PRESSED_ELEVATION_DP = 6f;
    private static final float RESTING_ELEVATION_DP = 2f;
    private static final float LIFTED_ELEVATION_DP = 8f;
    private static final long ANIMATION_DURATION_MS = 150;

    private ShadowAnimationCreator() {
    }

    /**
     * The view rests slightly raised and rises further while pressed.
     */
    public static void createShadowAnimation(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                translationZ(view, PRESSED_ELEVATION_DP * density));
        animator.addState(new int[0], translationZ(view, RESTING_ELEVATION_DP * density));
        view.setStateListAnimator(animator);
    }

    /**
     * Starts raising the view (lifted) or lowering it back, and returns the running animation.
     */
    public static ObjectAnimator createShadowAnimation(View view, boolean lifted) {
        float density = view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
                lifted ? LIFTED_ELEVATION_DP * density : 0f);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.start();
        return animator;
    }

    private static AnimatorSet translationZ(View view, float value) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, value).setDuration(ANIMATION_DURATION_MS));
        return set;
    }
}
