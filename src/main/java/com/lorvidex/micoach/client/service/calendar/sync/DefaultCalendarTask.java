/*
 * Queries the calendar provider on a background thread for the ids of visible calendars and
 * returns the smallest one, or 1 if the query gives no usable row; the base class's onPostExecute
 * then passes that id to the listener.
 */
package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

/**
 * Task used to retrieve Default Calendar id
 * 
 */
public class DefaultCalendarTask extends AbstractCalendarTask<Long> {
	public DefaultCalendarTask(Context context, CalendarListener<Long> listener) {
		super(context, listener);
	}

	@Override
	protected Long doInBackground(Void... params) {
		String[] projection = { CalendarContract.Calendars._ID };

		long ret = 1; /* default value used in case of unavailability of 'true' default */

		ContentResolver content = context.getContentResolver();
		// Sorting by ascending _ID makes the first row the lowest visible calendar id.
		Cursor calCursor = content.query(
				CalendarContract.Calendars.CONTENT_URI, 
				projection,
				CalendarContract.Calendars.VISIBLE + " = 1", 
				null,
				CalendarContract.Calendars._ID + " ASC");

		try {
			/* select first visible calendar */
			if ((calCursor != null)
					&& calCursor.moveToFirst() &&
					!calCursor.isNull(0)) {
				ret = calCursor.getLong(0);
			}
		} finally {
			// Closing in finally releases the cursor even if reading it throws.
			if (calCursor != null) {
				calCursor.close();
			}
		}

		return ret;
	}
}
