package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remember calendar id's for the synced plans
 * 
 */
public class CalendarSyncStorage {
	/** key name of the setting file */
	private static final String PREFS_NAME = "adidas_calend_sync";
	/** application context */
	private Context context;

	/**
	 * Creates an instance of this class 
	 *
	 * @param context application context
	 */
	public CalendarSyncStorage(Context context) {
		this.context = context;
	}

	/**
	 * @return private preferences holding the sync data
	 */
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * saves current state of the calendar plan
	 *
	 * @param planId plan identifier (used as key in string form)
	 * @param eventsIds list of the current events
	 */
	public synchronized void save(int planId, List<Long> eventsIds) {
		// Ids go into a string set, so duplicates collapse and order is lost; the set replaces
		// anything saved for the plan. An empty list stores an empty set.
		SharedPreferences prefs = getPreferences();

		Set<String> conv = new HashSet<>();
		for (Long id : eventsIds) {
			conv.add(String.valueOf(id));
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putStringSet(String.valueOf(planId), conv);
		// apply() writes to disk in the background, while get() sees the new value at once.
		editor.apply();
	}

	/**
	 * Gets saved events id's for the plan
	 *
	 * @param planId plan identifier
	 * @return list of events associated with the plan
	 */
	public synchronized List<Long> get(int planId) {
		SharedPreferences prefs = getPreferences();
		// Never returns null: a missing key yields an empty list. Entries are parsed back with
		// Long.valueOf in set order, not the order they were saved.
		Set<String> saved = prefs.getStringSet(String.valueOf(planId), null);

		List<Long> ret = new ArrayList<>();
		if (saved != null) {
			for (String aSaved : saved) {
				ret.add(Long.valueOf(aSaved));
			}
		}

		return ret;
	}

	/**
	 * remove all saved events associated with plan
	 *
	 * @param calendarPlanType plan type
	 */
	public synchronized void remove(CalendarPlanType calendarPlanType) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		// Uses the same key as save and get, the enum value in string form, e.g. "10" for SF_PLAN.
		editor.remove(String.valueOf(calendarPlanType.getValue()));
		editor.apply();
	}

	/**
	 * set synced SF id
	 *
	 * @param planId S&F plan id to save
	 */
	public synchronized void setSyncedSfId(int planId) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("synced_sf_id", planId);
		editor.apply();
	}

	/**
	 * restore previously saved S&F id
	 *
	 * @return previously saved S&F id or <b>Integer.MIN_VALUE</b> if no previous was saved
	 */
	public synchronized int getSyncedSfId() {
		SharedPreferences prefs = getPreferences();
		// MIN_VALUE means nothing was ever saved; PlannedWorkoutCalendarSync writes -1 once a
		// plan's events are deleted.
		return prefs.getInt("synced_sf_id", Integer.MIN_VALUE);
	}

	/**
	 * Sets synced cardio id
	 *
	 * @param planId cardio plan id to save
	 */
	public synchronized void setSyncedCardioId(int planId) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("synced_cardio_id", planId);
		editor.apply();
	}

	/**
	 * get previously saved cardio plan id
	 *
	 * @return previously saved value or <b>Integer.MIN_VALUE</b> if no previous save was made
	 */
	public synchronized int getSyncedCardioId() {
		SharedPreferences prefs = getPreferences();
		return prefs.getInt("synced_cardio_id", Integer.MIN_VALUE);
	}
}
