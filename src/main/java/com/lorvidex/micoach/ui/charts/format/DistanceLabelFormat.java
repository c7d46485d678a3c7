/*
 * A DecimalFormat that always prints two decimals, so 3.456 becomes "3.46" and 0.5 becomes "0.50".
 * The separators follow the default locale.
 */
package com.lorvidex.micoach.ui.charts.format;

import java.text.DecimalFormat;

public class DistanceLabelFormat extends DecimalFormat
{
	private final static String	DISTANCE_FORMAT_PATTERN	= "0.00";

	public DistanceLabelFormat()
	{
		super();

		this.applyPattern( DISTANCE_FORMAT_PATTERN );
	}
}
