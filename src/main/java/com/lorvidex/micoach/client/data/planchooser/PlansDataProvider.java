/*
 * Loads the user's SF and cardio plans from PlanService and packs them with their planned workouts
 * into a PlansData. getTaskData supplies the Intent describing the "getUserPlans" process for the
 * AbstractDataProvider base. getDataFromService reads the local store in two independent try
 * blocks: a failure reading plans still yields a PlansData with empty workout lists, and a failure
 * reading scheduled workouts leaves only that field unset. Missed counts are derived locally by
 * getMissedWorkoutsCount from each list's scheduled workouts.
 */
package com.lorvidex.micoach.client.data.planchooser;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlansDataProvider extends AbstractDataProvider<PlansData> {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PlansDataProvider.class);

	@Inject
	private PlanService planService;
	@Inject
	private ScheduledWorkoutListService scheduledWorkoutListService;

	public PlansDataProvider(Context context, boolean forceLoad, DataProviderListener<PlansData> dataListener) {
		super(context, dataListener, forceLoad);
	}

	@Override
	protected Intent getTaskData() {
		Intent intent = new Intent();
		intent.putExtra("CommProcessName", "getUserPlans");
		return intent;
	}

	@Override
	protected PlansData getDataFromService() {
		List<BaseIntervalWorkout> cardioWorkouts = new ArrayList<BaseIntervalWorkout>();
		List<BaseSfWorkout> sfWorkouts = new ArrayList<BaseSfWorkout>();
		SfPlan sfPlan = null;
		CardioPlan cardioPlan = null;

		try {
			// If getSfPlan throws, both plans stay null; if getCardioPlan throws, sfPlan is kept
			// but sfWorkouts stays the empty list from above.
			sfPlan = planService.getSfPlan();
			cardioPlan = planService.getCardioPlan();

			if (cardioPlan!=null) {
				// Copies the plan's collection into a new list, so later changes to the returned
				// list do not touch the plan's own collection.
				cardioWorkouts = new ArrayList<BaseIntervalWorkout>(cardioPlan.getPlannedWorkouts());
			}else{
				cardioWorkouts = new ArrayList<BaseIntervalWorkout>();;
			}
			
			if (sfPlan!=null) {
				sfWorkouts = new ArrayList<BaseSfWorkout>(sfPlan.getPlannedWorkouts());
			}else{
				sfWorkouts = new ArrayList<BaseSfWorkout>();;
			}
		} catch (DataAccessException e) {
			final String errorMessage = "Error fetching plans.";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
		
		PlansData pagedData = new PlansData();
		pagedData.setCardioPlan(cardioPlan);
		pagedData.setSfPlan(sfPlan);
		
		pagedData.setCardioWorkouts(cardioWorkouts);
		pagedData.setSfWorkouts(sfWorkouts);
		
		// Runs even after a DataAccessException; empty lists give a count of 0.
		pagedData.setMissedCardioWorkoutsCount(getMissedWorkoutsCount(cardioWorkouts));
		pagedData.setMissedSfWorkoutsCount(getMissedWorkoutsCount(sfWorkouts));
		
		try {
			// Scheduled workouts are fetched only if either plan passes PlansHelper.isPlanActive;
			// otherwise the field stays null.
			if (PlansHelper.isPlanActive(sfPlan) || PlansHelper.isPlanActive(cardioPlan)) {
				pagedData.setScheduledWorkouts(scheduledWorkoutListService.getScheduledWorkouts(ScheduledWorkoutType.Plan));
			}
		} catch (DataAccessException e) {
			final String errorMessage = "Unable to retrieve scheduled workouts.";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
		
		return pagedData;
	}

	/**
	 * Counts scheduled entries that are not completed and whose date is before the todayUTC
	 * calendar, summed over every workout in the list. For example, two workouts with one open
	 * entry dated before today and one completed entry give 1.
	 */
	private int getMissedWorkoutsCount(List<? extends BaseWorkout> listOfWorkouts) {
		int returnVal = 0;
		Calendar todayUTC = DateUtils.localtimeTodayToUTCCalendar();
		// One calendar is reused; setTime overwrites its instant on each entry, and cloning keeps
		// the time zone of todayUTC for the comparison.
		Calendar workoutDateCalendar = (Calendar) todayUTC.clone(); //No need to initialize this more than once
		for (BaseWorkout workout : listOfWorkouts) {
			// Iterates over a copy of the scheduled workouts collection, not the collection
			// itself.
			for (ScheduledWorkout scheduledWorkout : new ArrayList<ScheduledWorkout>(workout.getScheduledWorkouts())) {
				if(!scheduledWorkout.isCompleted()){
					workoutDateCalendar.setTime(scheduledWorkout.getScheduledDate());
					// Strictly earlier only: an entry at exactly the todayUTC instant is not
					// counted.
					if(workoutDateCalendar.compareTo(todayUTC) < 0){
						returnVal++;
					}
				}
			}
		}
		return returnVal;
	}
}
