package com.lorvidex.micoach.utils;

import android.support.annotation.AnimRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * View helpers for list holders and animated hints.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Inflates the layout with the parent's layout params but without attaching it, as list
     * holders need.
     */
    public static View inflateView(ViewGroup parent, @LayoutRes int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /**
     * Starts the animation on the view and repeats it until it is stopped.
     */
    public static void startInfiniteAnimationOnView(View view, @AnimRes int animationResId) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationResId);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    public static void stopAndClearAnimationOnView(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        view.clearAnimation();
    }
}
