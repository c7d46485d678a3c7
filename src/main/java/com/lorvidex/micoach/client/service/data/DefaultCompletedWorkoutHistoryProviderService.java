/*
 * Singleton history service backed by a WorkoutHistoryProvider built on the application context.
 * Updating one workout moves it to the front of the cached list and notifies observers. Forcing a
 * refresh sets the provider's last-modified value to 0.
 */
package com.lorvidex.micoach.client.service.data;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.workout.history.WorkoutHistoryPagedData;
import com.lorvidex.micoach.client.data.workout.history.WorkoutHistoryProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultCompletedWorkoutHistoryProviderService extends CompletedWorkoutHistoryProviderService {

	private static Logger LOGGER = LoggerFactory.getLogger(DefaultCompletedWorkoutHistoryProviderService.class);

	private final Context context;

	@Inject
	public DefaultCompletedWorkoutHistoryProviderService(Application context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected AbstractDataProvider<WorkoutHistoryPagedData> createDataProvider(
			DataProviderListener<WorkoutHistoryPagedData> dataListener) {
		return new WorkoutHistoryProvider(context, false, false, dataListener);
	}

	@Override
	public void updateWorkoutCachedData(CompletedWorkout cw) {
		CompletedWorkout localCache = findItem(cw.getWorkoutTs());
		long ts = cw.getWorkoutTs();
		if (localCache != null) {
			remove(ts);
			// An entry already in the cache is removed and re-added at the front, so an updated
			// workout moves to the top. An unknown workout is inserted at the front without an
			// immediate notification.
			addItem(cw, true);
		} else {
			addItem(cw, false);
		}
		LOGGER.debug("***CompletedWorkout updated cached data {}", localCache != null ? localCache.getSuccess() : null );
		// Observers are notified in both cases. For an existing entry this is a second
		// notification, since addItem already sent one.
		updateData(getCachedData());
	}

	@Override
	public void forceRefreshOnNextLoad() {
		AbstractDataProvider<WorkoutHistoryPagedData> provider = getDataProvider();
		if(provider == null) {
			// With no provider yet, a temporary one with no listener is created only to set the
			// value.
			new WorkoutHistoryProvider(context, false, false, null).setLastModified(0);
		} else {
			provider.setLastModified(0);
		}
	}
}
