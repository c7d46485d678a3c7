/*
 * Tints the image with the theme's accent color through the parent's setFilterColor, when an
 * attribute allows it. init reads the flag from styleable index 0, which defaults to true. It
 * applies the accent at runtime, or the theme_accent resource color in edit mode. While the flag
 * is set, attaching registers the view as a theme listener and reapplies the accent, and detaching
 * unregisters it. setThemeChangingEnabled flips the flag at runtime. It registers and tints when
 * turned on, or unregisters and removes the filter when turned off.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.ColorFilteredImageView;

/**
 * Automatically sets the icon color to the selected theme color.
 * 
 */
public class AccentImageView extends ColorFilteredImageView implements ThemeChangeListener
{
    private boolean isThemeChangingEnabled;

    /**
     * @see ImageView#ImageView(Context)
     */
    public AccentImageView(final Context context)
    {
        this(context, null);
    }

    /**
     * @see ImageView#ImageView(Context, AttributeSet)
     */
    public AccentImageView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @see ImageView#ImageView(Context, AttributeSet, int)
     */
    public AccentImageView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attributeSet, final int defStyle)
    {
        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AccentImageView,
                defStyle, 0);
        // Index 0 of the AccentImageView styleable. The default of true means tinting stays on
        // unless the layout turns it off.
        isThemeChangingEnabled = typedArray.getBoolean(0, true);
        // The TypedArray is released as soon as the flag is read and is not touched afterwards.
        typedArray.recycle();

        if (!isInEditMode())
        {
            if (isThemeChangingEnabled)
            {
                applyColorFilter();
            }
        }
        else
        {
            // In edit mode the resource color is always used, whatever the flag says, and no
            // listener is involved.
            setFilterColor(UIHelper.getColor(getContext(), R.color.theme_accent));
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (isThemeChangingEnabled)
        {
            AdidasTheme.addThemeChangeListener(this);
            // Reapplied on every attach, with no comparison, so an accent change made while
            // detached is picked up.
            applyColorFilter();
        }
    }

    /**
     * @see View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (isThemeChangingEnabled)
        {
            AdidasTheme.removeThemeChangeListener(this);
        }
    }

    /**
     * Apply the filter with the accent color.
     */
    private void applyColorFilter()
    {
        setFilterColor(AdidasTheme.accentColor);
    }

    /**
     * Set if the filter color of this image view changes with the app accent color. By default this is enabled.
     * 
     * @param isThemeChangingEnabled
     */
    public void setThemeChangingEnabled(final boolean isThemeChangingEnabled)
    {
        // Acts only on a real change, so setting the same value again does not register or
        // unregister a second time.
        if (this.isThemeChangingEnabled != isThemeChangingEnabled)
        {
            this.isThemeChangingEnabled = isThemeChangingEnabled;
            if (this.isThemeChangingEnabled)
            {
                // Registration here happens whether or not the view is attached.
                // onDetachedFromWindow later removes it while the flag is still true.
                AdidasTheme.addThemeChangeListener(this);
                applyColorFilter();
            }
            else
            {
                AdidasTheme.removeThemeChangeListener(this);
                // Removes the tint, so the image shows its own colors until tinting is turned back
                // on.
                clearColorFilter();
            }
        }
    }

    /**
     * @see ThemeChangeListener#themeChanged()
     */
    @Override
    public void themeChanged()
    {
        applyColorFilter();
    }
}
