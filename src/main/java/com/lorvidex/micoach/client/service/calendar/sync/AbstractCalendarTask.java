package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base class for AsyncTasks responsible for async communication with the Calendar DB
 *
 * @param <T> type of the task result
 */
public abstract class AbstractCalendarTask<T> extends AsyncTask<Void, Void, T> {
	/** The context. */
	protected Context context;
	/** thrown but not handled exception */
	protected Throwable error;
	/** listener to return the result to */
	private CalendarListener<T> listener;
	/** monitor to cancel job */
	private boolean canceled = false;

	/**
	 * Create an instance of this class
	 *
	 * @param context application context
	 * @param listener callback for when task completes
	 */
	public AbstractCalendarTask(Context context, CalendarListener<T> listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Sets callback creator for the async task
	 *
	 * @param listener callback that is executed as soon as the task completes
	 */
	public void setListener(CalendarListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(T result) {
		// A cancelled task has already reported through cancel(), so its result is dropped to keep
		// the listener from firing twice.
		if (!canceled && (listener != null)) {
			listener.onQueryComplete(result, error);
		}
	}

	/**
	 * indicates that the task can currently be canceled
	 * 
	 * @return <b>true</b> if canceling is allowed
	 */
	public boolean canCancel() {
		// Tasks refuse cancellation by default; CalendarSync.cancel skips any task that returns
		// false here.
		return false;
	}

	/**
	 * cancel current task
	 */
	public void cancel() {
		canceled = true;
		super.cancel(true);

		// The listener learns of the cancellation at once, with a null result and an
		// InterruptedException as the error.
		if (listener != null) {
			listener.onQueryComplete(null, new InterruptedException("Task was cancelled"));
		}
	}
}
