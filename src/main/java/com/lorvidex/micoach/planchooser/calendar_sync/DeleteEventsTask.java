/*
 * Removes calendar events by id from the calendar provider, deleting ten ids per query with an _ID
 * IN(...) selection. A batch that fails with IllegalArgumentException is skipped and the remaining
 * batches still run.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CalendarContract;

import java.util.List;

public class DeleteEventsTask extends AbstractCalendarTask<Void> {
    private List<Long> eventsIds;

    public DeleteEventsTask(Context context, List<Long> eventsIds, CalendarListener<Void> listener) {
        super(context, listener);
        this.eventsIds = eventsIds;
    }

    @Override
    protected Void doInBackground(Void... args) {
        int limit = 10;
        ContentResolver contentResolver = context.getContentResolver();
        // delete events by portions by ten events
        for(int i=0; i<eventsIds.size(); i+=limit) {
            try {
                // Each batch asks for indexes i to i+9: with 23 ids the batches are 0–9, 10–19 and
                // 20–29, the last clamped to 22 in generateWhere. An empty list runs no query.
                contentResolver.delete(CalendarContract.Events.CONTENT_URI, generateWhere(i, i+limit-1), null);
            } catch (IllegalArgumentException e) {
                // ignored, continue with the next portion
            } 
        }
        // we don't need return anything
        return null;
    }
    
    private String generateWhere(int from, int to) {
        StringBuilder sb = new StringBuilder(CalendarContract.Events._ID);
        sb.append(" IN(");
        // Clamps the inclusive end index to the last element of the list.
        int size = to < eventsIds.size() ? to : eventsIds.size() - 1;
        for (int i = from; i <= size; i++) {
            Long id = eventsIds.get(i);
            sb.append(id);
            
            if (i < size) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
