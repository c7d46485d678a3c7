package com.lorvidex.micoach.client.service.calendar.sync;

/**
 * Listener for aSync calendar CRUD completion handler
 *
 * @param <T> type of result to get on successful complete
 */
public interface CalendarListener<T> {
	/**
	 * Executed by a asynchronous task after completion.
	 * 
	 * @param result complete operation result
	 * @param error thrown but not handled error
	 */
	void onQueryComplete(T result, Throwable error);
}
