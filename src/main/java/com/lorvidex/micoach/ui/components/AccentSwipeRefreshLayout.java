/*
 * Keeps the pull-to-refresh spinner colored from the theme: the accent color comes first, then the
 * other theme colors. The view listens for theme changes only while it is attached to a window.
 * Calls to setRefreshing made before the first layout are held back and replayed in onLayout.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.AdidasThemeChanger;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;

/**
 *  This view extends SwipeRefreshLayout, adds a theme change listener and sets the color scheme of the underlying progress indicator accordingly.
 */
public class AccentSwipeRefreshLayout extends SwipeRefreshLayout implements ThemeChangeListener
{
	/**
	 * This stays false until the first onLayout finishes and is never reset after that.
	 */
	private boolean isLayoutPassOver = false;
	/**
	 * Holds the last refreshing value requested before the first layout.
	 */
	private boolean preLayoutRefreshing = false;
	
	public AccentSwipeRefreshLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public AccentSwipeRefreshLayout(final Context context)
	{
		this(context, (AttributeSet) null);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		AdidasTheme.addThemeChangeListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}
	
	private void init()
	{
		// Set initial accent color
		setAccentColor();
	}

	private void setAccentColor()
	{
		if (!isInEditMode())
		{
			setColorSchemeColors(createThemeColors());
		}
	}
	
	private int[] createThemeColors()
	{
		// This assumes the accent color appears exactly once in THEME_COLORS, so the other colors
		// fill the remaining slots. For example, with THEME_COLORS {A,B,C} and accent B, the
		// result is {B,A,C}.
		int currentThemeColor = AdidasTheme.accentColor;
		int[] themeColors = AdidasThemeChanger.THEME_COLORS;
		int themeColorsLength = themeColors.length;
		
		int[] color = new int[themeColorsLength];
		
		color[0] = currentThemeColor;
		
		// Fill array with theme colors where the current 
		// color is first, followed by the other theme colors.
		
		int j = 0;
		for(int i = 0; i < themeColorsLength; i++)
		{
			if(themeColors[i] != currentThemeColor)
			{
				j++;
				color[j] = themeColors[i];
			}
		}

		return color;
	}
	
	@Override
    public void setRefreshing(final boolean refreshing)
    {
        if (!isLayoutPassOver)
        {
            // Before the first layout pass, only the latest request is recorded, and super is not
            // called.
            preLayoutRefreshing = refreshing;
        }
        else
        {
            super.setRefreshing(refreshing);
        }
    }
	
	@Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        isLayoutPassOver = true;

        if (preLayoutRefreshing)
        {
            preLayoutRefreshing = false;
            // isLayoutPassOver is already true at this point, so this call now reaches
            // super.setRefreshing.
            setRefreshing(true);
        }
    }

	@Override
	public void themeChanged()
	{
		// This rebuilds the color scheme from the new accent color.
		setAccentColor();
	}
}
