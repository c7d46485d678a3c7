/*
 * Pads the duration text from TimeLabelFormat to eight characters, judged only by its length. A
 * five-character result gets "00:" in front and a seven-character one gets "0". Any other length
 * is left as it is.
 */
package com.lorvidex.micoach.ui.charts.format;

import java.text.FieldPosition;

public class PaddedTimeLabelFormat extends TimeLabelFormat
{
	private static final long serialVersionUID	= 9182623159857448208L;

	private static final String	ZERO_HOURS_AND_COLON	= "00:";

	private static final String	LEADING_ZERO			= "0";

	private static final int	HOURS_MISSING			= 5;
	private static final int	LEADING_ZERO_MISSING	= 7;

	@Override
	public StringBuffer format( double value, StringBuffer buffer, FieldPosition pos )
	{
		// The checks and the insert at position 0 use the whole buffer, so this works as intended
		// only if the buffer is empty when passed in.
		super.format( value, buffer, pos );

		if ( buffer.length() == HOURS_MISSING )
		{
			buffer.insert( 0, ZERO_HOURS_AND_COLON );
		}
		else if ( buffer.length() == LEADING_ZERO_MISSING )
		{
			buffer.insert( 0, LEADING_ZERO );
		}

		return buffer;
	}
}
