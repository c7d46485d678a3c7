package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.Context;

import java.util.List;

/**
 * helper class for dealing with long calendar removal operation
 * 
 */
public class MultiPlansCalendarRemove implements CalendarListener<Void> {
	/** backing planned workout sync */
	private final PlannedWorkoutCalendarSync sync;
	/** list of calendar plan types to remove */
	private final List<CalendarPlanType> planIds;
	/** callback for when the removal finishes */
	private final MultiPlansCalendarRemoveListener listener;
	/** number of removals still pending */
	private int pending;

	/**
	 * Creates an instance of this class
	 * 
	 * @param context
	 *            application context
	 * @param planIds
	 *            list of plans to be removed
	 * @param listener
	 *            - callback for when the removal finishes
	 */
	public MultiPlansCalendarRemove(Context context, List<CalendarPlanType> planIds,
			MultiPlansCalendarRemoveListener listener) {
		this.planIds = planIds;
		this.sync = new PlannedWorkoutCalendarSync(context);
		this.listener = listener;
		// One completion is expected per listed type, duplicates included.
		this.pending = planIds.size();
	}

	/**
	 * starts updating the calendar
	 */
	public void start() {
		// With nothing to remove the listener fires at once, and the loop below does nothing.
		if (planIds.size() == 0) {
			listener.onCalendarRemoveFinished();
		}

		for (CalendarPlanType type : planIds) {
			sync.delete(type, this);
		}
	}

	@Override
	public void onQueryComplete(Void result, Throwable error) {
		// Errors are ignored, and every completion counts down. Types with no stored ids complete
		// synchronously inside start().
		if (--pending == 0) {
			listener.onCalendarRemoveFinished();
		}
	}

	/**
	 * callback for when the job is completed
	 * 
	 */
	public interface MultiPlansCalendarRemoveListener {
		/** called when all plans have been removed */
		void onCalendarRemoveFinished();
	}
}
