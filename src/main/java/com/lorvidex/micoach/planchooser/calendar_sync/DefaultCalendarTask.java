/*
 * Looks up the device calendar to write events into. It queries the calendar provider for visible
 * calendars ordered by ascending _ID and returns the first, smallest id. It falls back to 1 when
 * the query returns no cursor, no rows or a null id.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

public class DefaultCalendarTask extends AbstractCalendarTask<Long>
{
    
    
    public DefaultCalendarTask(Context context, CalendarListener<Long> listener) 
    {
        super(context, listener);
    }

    @Override
    protected Long doInBackground(Void... args) {
        String[] projection = new String[]{CalendarContract.Calendars._ID}; 
        // Fallback id returned when no visible calendar is found.
        long ret = 1;
        ContentResolver content = context.getContentResolver();
        Cursor calCursor = content.query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.VISIBLE + " = 1",null, CalendarContract.Calendars._ID + " ASC");
        try
        {
            if (calCursor != null && calCursor.moveToFirst())
            {
                if (!calCursor.isNull(0)) {
                    ret = calCursor.getLong(0);
                }
            }  
        }
        finally
        {
            // Closed in finally so the cursor is released even if reading it throws.
            if (calCursor != null)
                calCursor.close();
        }
        return ret; 
    }
}
