/*
 * Declares the calendar operations: syncing planned workouts into the device calendar, removing
 * all of them or one plan type's, checking whether any remain, resetting, and dropping a
 * completion listener. Each operation has a variant taking a listener that hears when it ends.
 */
package com.lorvidex.micoach.client.service.calendar;

import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;

public interface CalendarSyncService 
{

	public void syncCalendar();
	
	public void syncCalendar(OnCalendarServiceFinishedListener listener);
	
	public void removeAllPlannedWorkouts();
	
	public void removeAllPannedWorkouts(OnCalendarServiceFinishedListener listener);
	
	public void removePlannedWorkouts(CalendarPlanType planType);
	
	public void removePlannedWorkouts(CalendarPlanType planType, OnCalendarServiceFinishedListener listener);
	
	public boolean areThereAnyWorkoutsToBeRemoved();
	
	public void reset(); 
	
	public void removeCalendarFinishListener(OnCalendarServiceFinishedListener listener);
	
}
