package com.lorvidex.micoach.persistency.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Implementation of helper class for manipulating shared preferences.
 */
public class DataSyncPreferencesHelper {

	/**
	 * Each collection gets its own key made of this prefix, "_" and the cacheId, so cacheId "blog"
	 * is stored under "last_updated_key_blog".
	 */
	private static final String LAST_SYNCED_KEY = "last_updated_key";
	private static final String PREFS_NAME = "data_storage_prefs";

	private final Context context;

	@Inject
	public DataSyncPreferencesHelper(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Sets last synced timestamp for specified collection.
	 * 
	 * @param cacheId
	 *            collection for which date is set
	 * @param timestamp
	 *            the date to save
	 */
	public synchronized void saveLastSynced(String cacheId, long timestamp) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(getKeyForCacheId(cacheId), timestamp);
		// commit writes synchronously before returning, so a later getLastSynced sees this value.
		editor.commit();
	}

	/**
	 * Retrieves the date when specified collection was synced lately.
	 * 
	 * @param cacheId
	 *            collection identifier
	 * @return the date or -1 if no date set for specified collection
	 */
	public synchronized long getLastSynced(String cacheId) {
		// -1 means the collection was never synced and must be checked before comparing
		// timestamps.
		return getPreferences().getLong(getKeyForCacheId(cacheId), -1);
	}

	private String getKeyForCacheId(String cacheId) {
		return String.format("%s_%s", LAST_SYNCED_KEY, cacheId);
	}

	/**
	 * Resets values in shared preferences.
	 */
	public synchronized void reset() {
		SharedPreferences prefs = getPreferences();
		// clear drops every key in this preferences file, so all collections read -1 afterwards.
		SharedPreferences.Editor editor = prefs.edit().clear();
		editor.commit();
	}

}
