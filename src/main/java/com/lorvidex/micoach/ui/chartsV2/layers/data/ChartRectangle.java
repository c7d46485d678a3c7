/*
 * Pairs a rectangle's bounds with the Paint used to draw it. Both are kept by reference and can be
 * swapped through setters.
 */
package com.lorvidex.micoach.ui.chartsV2.layers.data;

import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

public class ChartRectangle
{
	private RectF bounds;

	private Paint rectanglePaint;


	/**
	 * Keeps the caller's RectF and Paint as given, so later changes the caller makes to them show
	 * through here.
	 */
	public ChartRectangle(RectF bounds, Paint rectanglePaint)
	{
		this.bounds = bounds;
		this.rectanglePaint = rectanglePaint;
	}

	/**
	 * Builds its own anti-aliased solid-fill Paint from the color, so the caller does not have to
	 * create one.
	 */
	public ChartRectangle(RectF bounds, @ColorInt int rectangleColor)
	{
		this.bounds = bounds;
		this.rectanglePaint = createSimplePaintObject(rectangleColor);
	}

	private static Paint createSimplePaintObject(@ColorInt int rectangleColor)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(rectangleColor);
		return p;
	}

	public RectF getBounds()
	{
		return bounds;
	}

	public void setBounds(RectF bounds)
	{
		this.bounds = bounds;
	}

	public Paint getRectanglePaint()
	{
		return rectanglePaint;
	}

	public void setRectanglePaint(Paint rectanglePaint)
	{
		this.rectanglePaint = rectanglePaint;
	}
}
