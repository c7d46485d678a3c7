/*
 * Converts sp and dp sizes to whole pixels using the display metrics: the size is multiplied by
 * the scale factor and rounded to the nearest pixel.
 */
package com.lorvidex.micoach.ui.charts;

import android.content.res.Resources;

public class UtilsChart
{
	/**
	 * Returns a float, but it is already rounded: 14sp at a scaledDensity of 1.5 gives 21.0.
	 */
	public static float spToPx( Resources resources, float sp )
	{
		final float scale = resources.getDisplayMetrics().scaledDensity;
		float retval = sp * scale;
		return Math.round( retval );
	}
	
	/**
	 * At a density of 2.0, 1.3dp becomes 2.6 and rounds to 3.
	 */
	public static int dpToPx( Resources resources, float dp )
	{
		final float scale = resources.getDisplayMetrics().density;
		float retval = dp * scale;
		return Math.round( retval );
	}
}
