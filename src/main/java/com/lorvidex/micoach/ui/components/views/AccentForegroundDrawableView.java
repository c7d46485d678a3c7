/*
 * Paints this view's background with the theme's accent color and follows theme changes while
 * attached, drawing nothing else of its own. Each of the three constructors runs super and then
 * applyAccentBackground. In edit mode that method reads the color from the accent_color resource,
 * because the static theme value is not used there. Attaching registers the view as a listener and
 * repaints if the accent changed while the view was detached. Detaching unregisters it.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * This class extends {@link ForegroundDrawableView} and sets the background color to the theme one.
 * 
 */
public class AccentForegroundDrawableView extends ForegroundDrawableView implements ThemeChangeListener
{
    /**
     * Color last applied as the background; the attach check compares it with the current static
     * accent.
     */
    private int themeColor;

    /**
     * @see ForegroundDrawableView#ForegroundDrawableView(Context)
     */
    public AccentForegroundDrawableView(final Context context)
    {
        super(context);
        applyAccentBackground();
    }

    /**
     * @see ForegroundDrawableView#ForegroundDrawableView(Context, AttributeSet)
     */
    public AccentForegroundDrawableView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        applyAccentBackground();
    }

    /**
     * @see ForegroundDrawableView#ForegroundDrawableView(Context, AttributeSet, int)
     */
    public AccentForegroundDrawableView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        applyAccentBackground();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        AdidasTheme.addThemeChangeListener(this);
        // Repaints only when the accent differs from what was last applied. For example, a theme
        // switch while the view sat detached triggers a repaint here.
        if (themeColor != AdidasTheme.accentColor)
        {
            themeChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    }

    /**
     * Left empty on purpose, so the view shows only its accent background and whatever the parent
     * class draws.
     */
    @Override
    protected void onDrawEx(final Canvas canvas)
    {
        // DO NOT IMPLEMENT.
    }

    private void applyAccentBackground()
    {
        // Edit mode takes the resource color, so a layout editor still shows an accent-like
        // background. At runtime the static theme accent is used.
        themeColor = isInEditMode() ? UIHelper.getColor(getContext(), R.color.accent_color) : AdidasTheme
                .accentColor;
        UIHelper.setBackgroundDrawable(new ColorDrawable(themeColor), this);
    }

    /**
     * @see ThemeChangeListener#themeChanged()
     */
    @Override
    public void themeChanged()
    {
        applyAccentBackground();
    }
}
