package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade for asynchronous Calendar manipulations (perform operations on current calendar)
 */
public class CalendarSync {
	/** current application context */
	private Context context;
	/** list of pending async tasks */
	private List<AbstractCalendarTask<?>> pending = new ArrayList<>();

	/**
	 * Create instance of this class
	 *
	 * @param context current application context
	 */
	public CalendarSync(Context context) {
		this.context = context;
	}

	/**
	 * Gets current default calendar
	 * 
	 * @param listener callback called once the operation is completed
	 */
	public void getDefaultCalendarId(CalendarListener<Long> listener) {

		// The task is built without a listener because the proxy needs the task reference; the
		// real callback is attached next.
		DefaultCalendarTask task = new DefaultCalendarTask(context, null);
		task.setListener(new ProxyListener<Long>(task, listener));
		// The task stays in pending until its proxy reports completion, which is what lets
		// cancel() reach it.
		pending.add(task);
		task.execute();
	}

	/**
	 * Performs insertion of plan events to the specified calendar
	 *
	 * @param calendarId calendar id to add event to
	 * @param adapter adapter to workout dates
	 * @param listener callback for then the events will be inserted
	 */
	public void insert(long calendarId, CalendarEventAdapter adapter, CalendarListener<List<Long>> listener) {
		InsertEventsTask task = new InsertEventsTask(context, null, calendarId, adapter);
		task.setListener(new ProxyListener<List<Long>>(task, listener));
		pending.add(task);
		task.execute();
	}

	/**
	 * Removes events having specified identifiers from the calendar
	 * 
	 * @param eventsIds
	 *            events identifiers that will be removed
	 * @param listener
	 *            callback for when the operation finishes
	 */
	public void delete(List<Long> eventsIds, CalendarListener<Void> listener) {
		DeleteEventsTask task = new DeleteEventsTask(context, eventsIds, null);
		task.setListener(new ProxyListener<Void>(task, listener));
		pending.add(task);
		task.execute();
	}

	/**
	 * Aborts all pending background operations that allow canceling
	 */
	public void cancel() {
		/* make defensive copy and cancel */
		List<AbstractCalendarTask<?>> temp = new ArrayList<>();
		// Cancelling calls the proxy synchronously, and the proxy removes the task from pending;
		// iterating pending itself would throw ConcurrentModificationException.
		temp.addAll(pending);

		for (AbstractCalendarTask<?> t : temp) {
			// Only InsertEventsTask allows it; default-calendar and delete tasks run to
			// completion.
			if (t.canCancel()) {
				t.cancel();
			}
		}
	}

	/**
	 * Helper class to track task pending status
	 *
	 * @param <T> type of the result 
	 */
	private class ProxyListener<T> implements CalendarListener<T> {
		/** current task */
		private AbstractCalendarTask<?> task;
		/** delegate listener */
		private CalendarListener<T> listener;

		/**
		 * Creates an instance of this class
		 *
		 * @param task task being watched 
		 * @param listener delegate callback
		 */
		public ProxyListener(AbstractCalendarTask<?> task, CalendarListener<T> listener) {
			this.task = task;
			this.listener = listener;
		}

		@Override
		public void onQueryComplete(T result, Throwable error) {
			// Removal happens even when the caller passed no listener, so fire-and-forget deletes
			// do not stay pending.
			pending.remove(task);
			if (listener != null) {
				listener.onQueryComplete(result, error);
			}
		}
	}
}
