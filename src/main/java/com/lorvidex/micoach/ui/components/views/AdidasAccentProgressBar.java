/*
 * An always-indeterminate progress bar whose spinner is an IndeterminateProgressDrawable colored
 * either by the theme accent or by a style attribute. init reads styleable index 0 (the
 * follow-theme flag, default false) and index 1 (a fixed color). If neither gives a color, the
 * drawable's own default color is used. When the flag is on and the bar is not in edit mode, the
 * bar registers as a theme listener during construction, and themeChanged retints the existing
 * drawable.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.ui.components.drawables.progressbar.IndeterminateProgressDrawable;

/**
 * Extends {@link ProgressBar} and sets the app accent color to the {@link IndeterminateProgressDrawable} shape.
 * 
 */
public class AdidasAccentProgressBar extends ProgressBar implements ThemeChangeListener
{
    /**
     * Sentinel default for getColor. A color equal to it means no color attribute was found, which
     * selects the drawable's one-argument constructor.
     */
    private static final int NO_COLOR = 12345;

    private IndeterminateProgressDrawable progressDrawable;

    /**
     * {@link AdidasAccentProgressBar#AdidasAccentProgressBar(Context, AttributeSet, int)}
     */
    public AdidasAccentProgressBar(final Context context)
    {
        // Both shorter constructors pass the progress-bar style attribute as defStyle, so a theme
        // can style this widget.
        this(context, null, R.attr.adidasAccentColorProgressBarStyle);
    }

    /**
     * {@link AdidasAccentProgressBar#AdidasAccentProgressBar(Context, AttributeSet, int)}
     */
    public AdidasAccentProgressBar(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, R.attr.adidasAccentColorProgressBarStyle);
    }

    /**
     * @see ProgressBar#ProgressBar(Context, AttributeSet, int)
     */
    public AdidasAccentProgressBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attributeSet, final int defStyle)
    {
        // Indeterminate mode is forced before the custom drawable is installed, so that drawable
        // is the one shown.
        setIndeterminate(true);

        final TypedArray array =
                context.obtainStyledAttributes(attributeSet, R.styleable.AdidasAccentProgressBar, defStyle,
                        R.style.AdidasAccentProgressBar);

        // Index 0 of the AdidasAccentProgressBar styleable; when it is missing, both the
        // attributes and the default style decide.
        final boolean isThemeChangingEnabled = array.getBoolean(0, false);

        int color;
        // The accent is read only at runtime. In edit mode, or with the flag off, the color comes
        // from index 1.
        if (isThemeChangingEnabled && !isInEditMode())
        {
            color = AdidasTheme.accentColor;
        }
        else
        {
            // The sentinel stands in when index 1 is absent from both the attributes and
            // R.style.AdidasAccentProgressBar.
            color = array.getColor(1, NO_COLOR);
        }

        array.recycle();

        // Picks the drawable constructor: no color means the drawable keeps its own default color,
        // otherwise the resolved color is passed in.
        if (color == NO_COLOR)
        {
            progressDrawable = new IndeterminateProgressDrawable(context);
        }
        else
        {
            progressDrawable = new IndeterminateProgressDrawable(context, color);
        }

        // The drawable is also kept in the progressDrawable field, so themeChanged can retint this
        // same instance.
        setIndeterminateDrawable(progressDrawable);

        // Uses the same condition as the color choice, so only a bar colored by the accent listens
        // for accent changes.
        if (isThemeChangingEnabled && !isInEditMode())
        {
            // Automatically change the theme color
            AdidasTheme.addThemeChangeListener(this);
        }
    }

    /**
     * @see ThemeChangeListener#themeChanged()
     */
    @Override
    public void themeChanged()
    {
        // Tints the drawable created in init rather than building a new one.
        progressDrawable.setTint(AdidasTheme.accentColor);
    }
}
