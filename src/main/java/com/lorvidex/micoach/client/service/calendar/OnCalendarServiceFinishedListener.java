/*
 * Callback run when a calendar sync or removal ends, or when permission is denied.
 */
package com.lorvidex.micoach.client.service.calendar;

public interface OnCalendarServiceFinishedListener 
{

	public void onCalendarServiceFinished();
	
}
