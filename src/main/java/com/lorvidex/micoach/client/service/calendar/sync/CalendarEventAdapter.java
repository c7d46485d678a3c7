package com.lorvidex.micoach.client.service.calendar.sync;

/**
 * Provides simple interface to list of event objects 
 */
public interface CalendarEventAdapter {
	/**
	 * Positions run from 0 to getItemCount() - 1; InsertEventsTask reads each one once, in order.
	 */
	CalendarEvent getItem(int pos);
	
	int getItemCount();
}
