/*
 * Draws the list's scroll bars itself so that each bar is tinted with the shared
 * AdidasTheme.accentColor. The color is read on every draw, so a new accent color shows up at the
 * next redraw without any listener.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;

/**
 * RecyclerView whose scroll bars are tinted with the current adidas theme accent color.
 */
public class AccentScrollBarRecyclerView extends RecyclerView
{

	public AccentScrollBarRecyclerView(Context context)
	{
		super(context);
	}

	public AccentScrollBarRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AccentScrollBarRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDrawHorizontalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b)
	{
		// SRC_ATOP keeps the bar drawable's alpha shape and replaces its color. The filter is set
		// again on each call, so the drawable always uses the current accent.
		scrollBar.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
		// The bounds passed in change with the scroll position, so they must be applied before
		// every draw.
		scrollBar.setBounds(l, t, r, b);
		scrollBar.draw(canvas);
	}

	@Override
	protected void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b)
	{
		scrollBar.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
		scrollBar.setBounds(l, t, r, b);
		scrollBar.draw(canvas);
	}
}
