/*
 * Formats a chart value as elapsed time with DateUtils.formatElapsedTime. It replaces only the
 * double overload and ignores the FieldPosition.
 */
package com.lorvidex.micoach.ui.charts.format;

import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class PaceLabelFormat extends DecimalFormat
{
	private static final long	serialVersionUID	= -9160468405435435916L;

	@Override
	public StringBuffer format(final double value, final StringBuffer buffer, final FieldPosition pos)
	{
		// formatElapsedTime reads its argument as seconds, whatever this variable is named. The
		// sign is dropped and the value rounded, so -90.4 becomes 90 and prints as "01:30".
		long milliseconds = Math.round(Math.abs(value));

		return buffer.append(DateUtils.formatElapsedTime(milliseconds));
	}
}
