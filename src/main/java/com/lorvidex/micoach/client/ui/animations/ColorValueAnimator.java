package com.lorvidex.micoach.client.ui.animations;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/**
 * ValueAnimator which performs transitions between colors.
 */
public abstract class ColorValueAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Instantiates a new color value animator.
     * 
     * @param startColor
     *            the color from which animator has to start
     * @param endColor
     *            the color to which animator has to move
     * @param animationDuration
     *            the animation duration
     */
    public ColorValueAnimator(int startColor, int endColor, int animationDuration) {
        setDuration(animationDuration);
        setIntValues(startColor, endColor);

        // The animator listens to itself, so subclasses only implement changeColor and are called
        // on every frame.
        addUpdateListener(this);
        // ArgbEvaluator interpolates each channel separately. Interpolating the packed int as one
        // number would pass through unrelated colours between the two ends.
        setEvaluator(new ArgbEvaluator());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast holds because the values are ints and ArgbEvaluator returns an Integer.
        int color = (Integer) valueAnimator.getAnimatedValue();
        changeColor(color);
    }

    /**
     * Changes color.
     * 
     * @param color
     *            the color
     */
    protected abstract void changeColor(int color);
}
