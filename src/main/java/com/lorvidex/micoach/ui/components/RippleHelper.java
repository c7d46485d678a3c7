package com.lorvidex.micoach.ui.components;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

/**
 * Builds the press ripples of the app's views.
 */
public final class RippleHelper {

    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
    private static final int[] STATE_ACTIVATED = { android.R.attr.state_activated };
    private static final int[] STATE_SELECTED = { android.R.attr.state_selected };

    private RippleHelper() {
    }

    /**
     * Puts a ripple of the colour over each view's current background; a view without background
     * gets the ripple over its whole area.
     */
    public static void applyRippleSimple(int rippleColor, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            Drawable content = view.getBackground();
            Drawable mask = content == null ? new ColorDrawable(Color.WHITE) : null;
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask));
        }
    }

    /**
     * A ripple that draws nothing until pressed, for use as a foreground.
     */
    public static Drawable createRippleSimple(int rippleColor) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(Color.WHITE));
    }

    /**
     * Sets the ripple built by {@link #createRippleDrawable(Drawable, Drawable, Drawable, int)} as
     * the view's background.
     */
    public static void applyRipple(Drawable normalDrawable, Drawable secondaryDrawable, Drawable maskDrawable,
            int rippleColor, View view) {
        view.setBackground(createRippleDrawable(normalDrawable, secondaryDrawable, maskDrawable, rippleColor));
    }

    /**
     * A ripple of the colour over the normal drawable. The second drawable, when given, is shown
     * while the view is pressed, activated or selected. The ripple is clipped to the mask, or to
     * the content when there is no mask.
     */
    public static Drawable createRippleDrawable(Drawable normalDrawable, Drawable secondaryDrawable,
            Drawable maskDrawable, int rippleColor) {
        Drawable content = normalDrawable;
        if (secondaryDrawable != null) {
            StateListDrawable states = new StateListDrawable();
            states.addState(STATE_PRESSED, secondaryDrawable);
            states.addState(STATE_ACTIVATED, secondaryDrawable);
            states.addState(STATE_SELECTED, secondaryDrawable);
            if (normalDrawable != null) {
                states.addState(new int[0], normalDrawable);
            }
            content = states;
        }
        Drawable mask = maskDrawable;
        if (mask == null && content == null) {
            mask = new ColorDrawable(Color.WHITE);
        }
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    /**
     * A round ripple of the given diameter, drawing nothing until pressed.
     */
    public static Drawable createCircularRipple(int diameter, int rippleColor) {
        ShapeDrawable mask = new ShapeDrawable(new OvalShape());
        mask.setIntrinsicWidth(diameter);
        mask.setIntrinsicHeight(diameter);
        mask.getPaint().setColor(Color.WHITE);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), null, mask);
    }
}
