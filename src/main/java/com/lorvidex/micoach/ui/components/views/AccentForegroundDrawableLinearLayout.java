/*
 * Paints this layout's background with the theme's current accent color and keeps it in step with
 * theme changes while the layout is attached. Construction builds a ColorDrawable from the static
 * accentColor and records the applied value in themeColor. Attaching registers the layout as a
 * theme listener and repaints only if the accent moved while it was detached. Detaching
 * unregisters it, so changes made while detached are caught on the next attach.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * LinearLayout which sets the background color as the current theme color.
 * 
 */
public class AccentForegroundDrawableLinearLayout extends ForegroundDrawableLinearLayout implements
    ThemeChangeListener
{
    /**
     * Accent color last painted; onAttachedToWindow compares it with the current accent to decide
     * whether a repaint is needed.
     */
    private int themeColor;

    /**
     * @see LinearLayout#LinearLayout(Context)
     */
    public AccentForegroundDrawableLinearLayout(Context context)
    {
        this(context, null);
    }

    /**
     * @see LinearLayout#LinearLayout(Context, AttributeSet)
     */
    public AccentForegroundDrawableLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @see LinearLayout#LinearLayout(Context, AttributeSet, int)
     */
    public AccentForegroundDrawableLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setAccentBackground();
    }

    private void setAccentBackground()
    {
        themeColor = AdidasTheme.accentColor;
        UIHelper.setBackgroundDrawable(new ColorDrawable(themeColor), this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        AdidasTheme.addThemeChangeListener(this);
        // A change made while detached reached no listener, so a stale color is repainted here; an
        // unchanged accent skips the new drawable.
        if (themeColor != AdidasTheme.accentColor)
        {
            themeChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so notifications reach this layout
        // only while it is attached.
        AdidasTheme.removeThemeChangeListener(this);
    }

    @Override
    public void themeChanged()
    {
        setAccentBackground();
    }
}
