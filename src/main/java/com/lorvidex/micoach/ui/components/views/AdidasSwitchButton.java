/*
 * A SwitchCompat that tints its thumb and track drawables with separate on and off colors. The
 * colors are read once in init from styled attributes or color resources. When theme changing is
 * enabled (the default), the on colors come from the current theme accent color instead and are
 * refreshed in themeChanged. Every setChecked and every theme change reapplies the matching pair
 * of colors. The view registers as a theme listener only while attached, and only if theme
 * changing was enabled.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * Switch button with adidas style.
 */
public class AdidasSwitchButton extends SwitchCompat implements ThemeChangeListener {

    /**
     * Alpha applied to the whole view while disabled; enabling sets it back to 1.
     */
    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Alpha factor applied to the accent color to get the track's on color, so the track shows a
     * see-through version of the thumb color.
     */
    private static final float TRACK_ALPHA = 0.6f;

    private int thumbOnColor;
    private int thumbOffColor;
    private int trackOnColor;
    private int trackOffColor;

    /**
     * Read once in init. It decides both whether the on colors follow the theme and whether attach
     * and detach add and remove the listener, so the two calls stay paired.
     */
    private boolean isThemeChangingEnabled;

    public AdidasSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AdidasSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdidasSwitchButton(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isThemeChangingEnabled) {
            AdidasTheme.addThemeChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isThemeChangingEnabled) {
            AdidasTheme.removeThemeChangeListener(this);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        Resources resources = getResources();
        // With attrs null (code-built view), no attribute is present and every getColor/getBoolean
        // below falls back to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdidasSwitchButton, 0, 0);

        // styleable indices: 0 = theme changing enabled, 1 = on color, 2 = off color
        isThemeChangingEnabled = a.getBoolean(0, true);
        // When theme changing is on, the on color attribute (index 1) is ignored and the accent
        // color wins. The off colors below always come from the attribute or the resource default.
        thumbOnColor =
                isThemeChangingEnabled ? AdidasTheme.accentColor : a
                        .getColor(1,
                                resources.getColor(R.color.adidas_switch_on_color));
        thumbOffColor =
                a.getColor(2,
                        resources.getColor(R.color.adidas_switch_off_color));
        // For example, an opaque accent color becomes the track on color at 0.6 alpha.
        trackOnColor =
                isThemeChangingEnabled ? UIHelper.adjustAlpha(AdidasTheme.accentColor, TRACK_ALPHA) : a
                        .getColor(1,
                                resources.getColor(R.color.adidas_switch_track_on_color));
        trackOffColor =
                a.getColor(2,
                        resources.getColor(R.color.adidas_switch_track_off_color));

        // Recycled only after all four reads, since the TypedArray may not be used once recycled.
        a.recycle();
        // Tints the drawables for whatever checked state the view has at the end of construction.
        applyColors(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Super runs first so the checked state is stored, then the colors for the passed value
        // are applied.
        applyColors(checked);
    }

    private void applyColors(boolean isChecked) {
        tintDrawable(getThumbDrawable(), isChecked ? thumbOnColor : thumbOffColor);
        tintDrawable(getTrackDrawable(), isChecked ? trackOnColor : trackOffColor);
    }

    private void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // Wrapping and mutating keeps the tint on this switch's drawable, so other views built
            // from the same drawable resource keep their own colors.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1 : DISABLED_ALPHA);
    }

    @Override
    public void themeChanged() {
        // Only the on colors follow the theme; the off colors keep their attribute or resource
        // values.
        thumbOnColor = AdidasTheme.accentColor;
        trackOnColor = UIHelper.adjustAlpha(AdidasTheme.accentColor, TRACK_ALPHA);
        applyColors(isChecked());
    }

}
