/*
 * Base for data providers that find one completed workout in local storage, either by a completed
 * workout id and timestamp or, for a negative timestamp, as the latest workout of an activity
 * type. Subclasses call getWorkoutFromService for each lookup and read the keys through getters.
 * The timestamp is fixed at construction, while the id and activity type can be replaced through
 * setters, so any later lookup uses the new values.
 */
package com.lorvidex.micoach.client.data.completed_workout;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.util.SecTruncateUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CompletedWorkoutBaseProvider<T> extends AbstractDataProvider<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkoutBaseProvider.class);
	/**
	 * Final, and its sign picks the lookup mode: below zero means "latest of activityTypeId",
	 * otherwise the id and timestamp chain is used.
	 */
	private final long ts;
	private int cwid;
	private int activityTypeId;

    @Inject
	private CompletedWorkoutService completedWorkoutService;

    @Inject
    private UserTrainingsProvider userTrainingsProvider;

	public CompletedWorkoutBaseProvider(long ts, int cwid, int activityTypeId, Context context, boolean forceLoad, DataProviderListener<T> listener) {
		super(context, listener, forceLoad);
		this.ts = ts;
		this.cwid = cwid;
		this.activityTypeId = activityTypeId;
	}

	/**
	 * @return completed workout
	 */
	protected CompletedWorkout getWorkoutFromService() {
		CompletedWorkout completedWorkout = null;
		try {
			// In latest mode, cwid is ignored and only activityTypeId selects the workout.
			if (ts < 0) {
				completedWorkout = completedWorkoutService.getLatestWorkoutByLatestTsAndActivityType(activityTypeId);
			} else {
				// Fallback chain: id, exact timestamp, timestamp passed through truncateToSeconds,
				// then the uploaded workout with this id; each step runs only when the previous
				// one returned null.
				completedWorkout = completedWorkoutService.findWorkoutByCompletedWorkoutId(cwid);
				if (completedWorkout == null) {
					completedWorkout = completedWorkoutService.findWorkoutByTimestamp(ts);
					if (completedWorkout == null) {
						completedWorkout = completedWorkoutService.findWorkoutByTimestamp(SecTruncateUtil.truncateToSeconds(ts));
						if (completedWorkout == null) {
							completedWorkout = completedWorkoutService.findUploadedWorkoutByCompletedWorkoutId(cwid);
						}
					}
				}
			}
		} catch (DataAccessException e) {
			String errorMessage = "Unable to find completed workout."; //$NON-NLS-1$
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
		// Only a found workout gets the training component metadata, and this is repeated on every
		// call because nothing here keeps the result.
		if (completedWorkout != null) {
			TrainingComponentConverter.createTrainingComponentMetaData(completedWorkout);
		}
		return completedWorkout;
	}

	/**
	 * @return the ts
	 */
	public long getTs() {
		return ts;
	}

	/**
	 * @return the cwid
	 */
	public int getCwid() {
		return cwid;
	}

	/**
	 * @return the activityTypeId
	 */
	public int getActivityTypeId() {
		return activityTypeId;
	}

	/**
	 * @return the completedWorkoutService
	 */
	public CompletedWorkoutService getCompletedWorkoutService() {
		return completedWorkoutService;
	}

    public UserTrainingsProvider getUserTrainingsProvider() {
        return userTrainingsProvider;
    }



    public void setActivityTypeId(int actTypeId) {
        this.activityTypeId = actTypeId;
    }

	public void setCompletedWorkoutId(int cwid) {
        this.cwid = cwid;
    }
}
