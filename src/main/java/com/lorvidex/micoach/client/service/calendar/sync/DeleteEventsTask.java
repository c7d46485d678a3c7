package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CalendarContract.Events;

import java.util.List;

/**
 * Task deletes a set of event from the Calendar DB
 * 
 */
public class DeleteEventsTask extends AbstractCalendarTask<Void> {
	
	/** list of events to remove */
	private List<Long> eventsIds;
	
	
	/**
	 * Creates an instance of this class
	 *
	 * @param context application context
	 * @param eventsIds list of events to remove
	 * @param listener callback
	 */
	public DeleteEventsTask(Context context, List<Long> eventsIds, CalendarListener<Void> listener) {
		super(context, listener);
		this.eventsIds = eventsIds;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		ContentResolver contentResolver = context.getContentResolver();

		// Ids are deleted ten per call; an empty list makes no call at all.
		for (int i = 0; i < eventsIds.size(); i += 10) {
			try {
				contentResolver.delete(Events.CONTENT_URI, generateWhere(i, (i + 10) - 1), null);
			} catch (IllegalArgumentException e) {
				/* a failed batch is ignored, the remaining batches are still deleted */
			}
		}

		// This task never sets error, so its listener always receives a null result and a null
		// error.
		return null;
	}

	/**
	 * create a delete SQL filter for the provided records (take 10 record at a time) 
	 *
	 * @param from starting index
	 * @param to ending index
	 * @return constructed filter
	 */
	private String generateWhere(int from, int to) {
		StringBuilder sb = new StringBuilder(Events._ID);
		sb.append(" IN(");

		// The upper bound is clipped to the last index, e.g. 23 ids give IN clauses for indexes
		// 0-9, 10-19 and 20-22.
		int size = (to < eventsIds.size()) ? to : eventsIds.size() - 1;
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
