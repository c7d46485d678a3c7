package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Task used to insert a set of event into the Calendar DB 
 * 
 */
public class InsertEventsTask extends AbstractCalendarTask<List<Long>> {
	/** calendar id that will get new event records */
	private long calendarId;
	/** list of calendar events */
	private CalendarEventAdapter adapter;

	/**
	 * Creates an instance o this class
	 *
	 * @param context application context
	 * @param listener callback
	 * @param calendarId calendar id receiving new event
	 * @param adapter list of new events to insert
	 */
	public InsertEventsTask(Context context, CalendarListener<List<Long>> listener, long calendarId, CalendarEventAdapter adapter) {
		super(context, listener);
		this.calendarId = calendarId;
		this.adapter = adapter;
	}

	@Override
	protected List<Long> doInBackground(Void... params) {
		// Ids accumulate across batches in insertion order.
		List<Long> ids = new ArrayList<>(); /* list of identifiers for avery created event */
		ContentResolver contentResolver = context.getContentResolver();

		// getTimeInMillis below returns the same instant as event.getDate(); the zone mainly
		// serves as the event's timezone value.
		TimeZone timezone = TimeZone.getTimeZone("UTC"); /* set all-day dates to UTC ones */
		String timezoneStr = timezone.getID();

		Calendar calendar = Calendar.getInstance(timezone);

		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		int size = adapter.getItemCount();

		for (int i = 0; i < size; i++) {
			CalendarEvent event = adapter.getItem(i);

			ContentValues values = new ContentValues();
			values.put(Events.CALENDAR_ID, calendarId);
			values.put(Events.TITLE, event.getTitle());
			values.put(Events.DESCRIPTION, event.getDescription());

			/* all day event depends on UTC timestamps */
			calendar.setTime(event.getDate());

			long start = calendar.getTimeInMillis();
			values.put(Events.DTSTART, start);
			// Start and end are the same instant; the event is marked all-day and free, so it does
			// not show the user as busy.
			values.put(Events.DTEND, start);
			values.put(Events.ALL_DAY, 1);
			values.put(Events.EVENT_TIMEZONE, timezoneStr);
			values.put(Events.AVAILABILITY, Events.AVAILABILITY_FREE);

			ContentProviderOperation op = ContentProviderOperation.newInsert(Events.CONTENT_URI)
					.withValues(values)
					.build();

			operations.add(op);

			/* internal batches 10 per operations */
			if (operations.size() >= 10) {
				// Each full batch of ten is applied on its own; if one fails, the ids of earlier
				// batches are kept.
				ids.addAll(executeBatch(contentResolver, operations));

				operations.clear();
			}
		}

		// Sends the remainder, e.g. 23 events go out as 10, 10 and 3.
		if (operations.size() > 0) {
			ids.addAll(executeBatch(contentResolver, operations));
		}

		return ids;
	}

	/**
	 * Simple wrapper over ContentResolver batch execute
	 *
	 * @param contentResolver resolver used to apply the batch
	 * @param operations insert operations to apply
	 * @return ids of the inserted events
	 */
	private List<Long> executeBatch(ContentResolver contentResolver, ArrayList<ContentProviderOperation> operations) {
		List<Long> ids = new ArrayList<>();

		try {
			ContentProviderResult[] res = contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);

			for (ContentProviderResult r : res) {
				ids.add(ContentUris.parseId(r.uri)); /* extract id for new events */
			}
		} catch (Exception e) {
			// Only the last failure is kept; later batches still run, and the listener gets the
			// ids inserted so far together with this error.
			error = e; /* just save exception */
		}

		return ids;
	}

	@Override
	public boolean canCancel() {
		// Inserts are the only task that CalendarSync.cancel may cancel.
		return true;
	}
}
