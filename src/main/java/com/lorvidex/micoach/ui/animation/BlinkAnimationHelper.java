/*
 * Starts and stops an endless alpha blink on a view. Each fade lasts BLINK_DURATION_MS, and
 * REVERSE repeating fades back instead of jumping, so one full on-off-on cycle takes 1000 ms. The
 * view holds the animation itself, so stopBlinking needs no state from here.
 */
package com.lorvidex.micoach.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes a view blink by fading it between two alpha values until stopped.
 */
public final class BlinkAnimationHelper {

    private static final float DEFAULT_START_ALPHA = 1.0f;
    private static final float DEFAULT_END_ALPHA = 0.0f;
    private static final long BLINK_DURATION_MS = 500;

    private BlinkAnimationHelper() {
    }

    public static void startBlinkAnimation(View view) {
        startBlinkAnimation(view, DEFAULT_START_ALPHA, DEFAULT_END_ALPHA);
    }

    /**
     * A view that is already blinking keeps its running animation.
     */
    public static void startBlinkAnimation(View view, float startAlpha, float endAlpha) {
        Animation current = view.getAnimation();
        // Any animation on the view that has started and not ended is kept, whether it is a blink
        // or not; a finished or not-yet-started one is replaced.
        if (current != null && current.hasStarted() && !current.hasEnded()) {
            return;
        }
        AlphaAnimation blink = new AlphaAnimation(startAlpha, endAlpha);
        blink.setDuration(BLINK_DURATION_MS);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    public static void stopBlinking(View view) {
        view.clearAnimation();
    }
}
