package com.lorvidex.micoach.client.ui.animations;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Value animator that performs a simple deceleration between the values specified by values parameter <br/>
 * You must override the {@link #valueAnimated(float)} method
 */
public abstract class DecelerateValueAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Constructor
     * 
     * @param values
     *            Values between which animation will be performed
     */
    public DecelerateValueAnimator(final int animationDuration, final float... values) {
        setFloatValues(values);
        // DecelerateInterpolator starts fast and slows towards the last value.
        setInterpolator(new DecelerateInterpolator());
        // The animator registers itself, so subclasses only implement valueAnimated and get a call
        // on every frame.
        addUpdateListener(this);
        setDuration(animationDuration);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animationInstance) {
        // The cast holds because setFloatValues makes every animated value a Float.
        final float animatedValue = (Float) animationInstance.getAnimatedValue();
        valueAnimated(animatedValue);
    }

    /**
     * Use this method to capture animated values
     * 
     * @param value
     *            the current animated value
     */
    protected abstract void valueAnimated(float value);
}
