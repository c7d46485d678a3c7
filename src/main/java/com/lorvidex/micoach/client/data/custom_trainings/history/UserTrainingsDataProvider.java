/*
 * Assembles a UserTrainingsData result from two local persistence services: custom workouts come
 * first and act as a gate, then the assessment workout and the custom-type scheduled workouts are
 * added. Each lookup has its own try block, so a DataAccessException in one step is logged and
 * reported through logException without stopping later steps. The services are field-injected, so
 * getDataFromService relies on injection having run before it is called. getTaskData supplies the
 * Intent that names the task for the AbstractDataProvider base.
 */
package com.lorvidex.micoach.client.data.custom_trainings.history;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserTrainingsDataProvider extends AbstractDataProvider<UserTrainingsData> {
	@Inject
	private CustomWorkoutListService customWorkoutListService;
	@Inject
	private ScheduledWorkoutListService scheduledWorkoutListService;
	
	protected static final Logger LOGGER = LoggerFactory
			.getLogger(UserTrainingsDataProvider.class);
	
	/**
	 * The callback receives the UserTrainingsData that getDataFromService returns, which may be
	 * null.
	 */
	public UserTrainingsDataProvider(Context context, boolean showWorkingDialog, DataProviderListener<UserTrainingsData> callback) {
		super(context, callback, showWorkingDialog);
	}

	@Override
	protected Intent getTaskData() {
		Intent intent = new Intent();
		// The task is identified only by this "CommProcessName" extra; the Intent has no component
		// or action set.
		intent.putExtra("CommProcessName", "GetUserTrainingsTask");
		return intent;
	}

	/**
	 * Sends each handled failure to both the local log and ReportUtil, so callers only need one
	 * call per catch.
	 */
	private void logException(String msg, Exception ex)
	    {
	        LOGGER.error(msg, ex);
	        ReportUtil.logHandledException(msg, ex);
	    }

	@Override
	protected UserTrainingsData getDataFromService() {
		// These start as null so that a failed lookup leaves the null value in place for the
		// checks and setters below.
		BaseIntervalWorkout assessmentWorkout = null;
		List<BaseWorkout> customWorkouts = null;
		UserTrainingsData result = null;
		 try
	     {
	         customWorkouts = customWorkoutListService.getAllWorkouts();
	     }
	     catch (com.lorvidex.micoach.persistency.exception.DataAccessException ex)
	     {
	         logException("Unable to retrieve custom workouts.", ex);
	     }

	     // A null here means the custom workouts failed to load, and the method then returns null
	     // rather than a partial object.
	     if (null != customWorkouts)
	     {
	         try
	         {
	             assessmentWorkout = customWorkoutListService.findAssessmentWorkout();
	         }
	         catch (com.lorvidex.micoach.persistency.exception.DataAccessException ex)
	         {
	             logException("Unable to retrieve assessment,", ex);
	         }
	         // The result is built even when the assessment lookup failed, with the assessment
	         // left null.
	         result = new UserTrainingsData();
	         result.setCustomWorkouts(customWorkouts);
	         result.setAssessmentWorkout(assessmentWorkout);
	         
	         try
	         {
	        	 List<ScheduledWorkout> scheduledWorkouts = null;
	             // Only ScheduledWorkoutType.Custom entries are fetched; if this throws,
	             // setScheduledWorkouts is skipped and that field stays null.
	             scheduledWorkouts = scheduledWorkoutListService.getScheduledWorkouts(ScheduledWorkoutType.Custom);
	             result.setScheduledWorkouts(scheduledWorkouts);
	         }
	         catch (com.lorvidex.micoach.persistency.exception.DataAccessException ex)
	         {
	             logException("Unable to retrieve scheduled workouts.", ex);
	         }
	     }
		
	     return result;
	}

}
