/*
 * Stores, for each home sync type, the time of its last sync in one private SharedPreferences
 * file. Each type gets its own key, built from a fixed prefix and the enum constant's name. All
 * public methods are synchronized on the instance.
 */
package com.lorvidex.micoach.persistency.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

public class HomeSyncStorage {
	private static final String LAST_SYNCED_KEY = "last_synced_key";

	private static final String PREFS_NAME = "sync_storage_prefs";

	private final Context context;

	@Inject
	public HomeSyncStorage(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(PREFS_NAME, 0);
	}

	public synchronized void saveLastSynced(HomeSyncType type, long timestamp) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(getKeyForType(type), timestamp);

		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a later getLastSynced already sees the new value.
		editor.apply();
	}

	public synchronized long getLastSynced(HomeSyncType type) {
		// -1 means this type was never saved or has been reset.
		return getPreferences().getLong(getKeyForType(type), -1);
	}

	private String getKeyForType(HomeSyncType type) {
		// Example: UserTrainings maps to last_synced_key_UserTrainings. Renaming an enum constant
		// leaves its old value under a key that is no longer read.
		return LAST_SYNCED_KEY + "_" + type.name();
	}

	public synchronized void reset() {
		SharedPreferences prefs = getPreferences();
		// Removes every key in this file, so every type reads -1 afterwards.
		SharedPreferences.Editor editor = prefs.edit().clear();
		editor.apply();
	}

}
