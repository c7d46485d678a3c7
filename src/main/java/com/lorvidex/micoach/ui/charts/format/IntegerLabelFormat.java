/*
 * A DecimalFormat with no decimals that rounds half-even, so 42.6 prints as "43" and 2.5 as "2".
 */
package com.lorvidex.micoach.ui.charts.format;

import java.text.DecimalFormat;

public class IntegerLabelFormat extends DecimalFormat
{
	private final static String	DISTANCE_FORMAT_PATTERN	= "###";

	public IntegerLabelFormat()
	{
		super();

		this.applyPattern( DISTANCE_FORMAT_PATTERN );
	}
}
