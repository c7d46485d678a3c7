/*
 * Paints this layout's background as a circle in the current theme accent color, and repaints it
 * whenever the theme changes. Each constructor calls init, which registers with AdidasTheme and
 * paints once right away. accentColor holds the last color painted, with -1 meaning none yet;
 * later changes cross-fade from that color to the new one.
 */
package com.lorvidex.micoach.ui.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.CircleDrawable;

/**
 * Allows to create a background drawable which would be transitioned when theme is changed.
 * 
 */
public class CircleBackgroundFrameLayout extends FrameLayout implements ThemeChangeListener {

    /**
     * Accent color of the view.
     */
    private int accentColor = -1;

    public CircleBackgroundFrameLayout(Context context) {
        super(context);
        init();
    }

    public CircleBackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBackgroundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Because accentColor still starts at -1 here, this first themeChanged call sets the color
     * directly, with no animation.
     */
    private void init() {
        AdidasTheme.addThemeChangeListener(this);
        themeChanged();
    }

    @Override
    public void themeChanged() {
        int newColor = AdidasTheme.accentColor;

        // An accent color was already set, transition from it to the new color
        if (accentColor != -1) {

            // The old color is layer 0 and the new one is layer 1, so startTransition fades from
            // old to new.
            Drawable[] colors = new Drawable[] {
                    new CircleDrawable(null, accentColor, accentColor, 0),
                    new CircleDrawable(null, newColor, newColor, 0) };

            TransitionDrawable transitionDrawable = new TransitionDrawable(colors);
            UIHelper.setBackgroundDrawable(transitionDrawable, this);

            // startTransition takes milliseconds, so the integer resource gives the fade length in
            // ms.
            transitionDrawable.startTransition(getResources().getInteger(R.integer.theme_transition_animation_duration));
        } else {
            // otherwise set the new color directly
            setBackgroundDrawable(new CircleDrawable(null, newColor, newColor, 0));
        }

        // Storing the painted color here lets the next theme change fade from it.
        accentColor = newColor;
    }
}
