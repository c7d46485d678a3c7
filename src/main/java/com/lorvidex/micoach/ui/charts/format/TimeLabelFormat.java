/*
 * Turns a chart value into a duration label through UnitFormatter.formatDuration. The value is
 * cast to long, so its fraction is cut off rather than rounded: 59.9 becomes 59, and -0.5 becomes
 * 0.
 */
package com.lorvidex.micoach.ui.charts.format;

import com.lorvidex.micoach.utils.UnitFormatter;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class TimeLabelFormat extends DecimalFormat
{
	private static final long serialVersionUID	= -7117616941575574753L;

	@Override
	public StringBuffer format( final double value, final StringBuffer buffer, final FieldPosition pos )
	{
		long timeStamp = ( long ) value;
		String timeDataString = UnitFormatter.formatDuration( timeStamp );

		return buffer.append( timeDataString );
	}

	/**
	 * Does the same conversion as format and returns the text without needing a buffer or
	 * FieldPosition.
	 */
	public String formatToString( double value )
	{
		long timeStamp = ( long ) value;
		String timeDataString = UnitFormatter.formatDuration( timeStamp );

		return timeDataString;
	}
}
