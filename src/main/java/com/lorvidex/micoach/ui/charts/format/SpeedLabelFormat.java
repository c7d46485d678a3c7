/*
 * A DecimalFormat that always prints two decimals, so 12.3 prints as "12.30".
 */
package com.lorvidex.micoach.ui.charts.format;

import java.text.DecimalFormat;

public class SpeedLabelFormat extends DecimalFormat
{
	private static final long	serialVersionUID	= 284798455697942736L;

	private final static String	SPEED_FORMAT_PATTERN	= "0.00";

	public SpeedLabelFormat()
	{
		super();

		this.applyPattern( SPEED_FORMAT_PATTERN );
	}
}
