/*
 * Holds one micro goal: its name, its candidate level plans with the chosen plan's name, and the
 * start timestamp from which its weekly windows are derived. Goal weeks begin at local midnight on
 * the weekday of the start timestamp. getCurrentStartDate, getPrevStartDate and getDaysRemaining
 * are built on getStartDay, and getWorkoutFor maps a calendar day to a planned workout by weekday.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class MicroGoal {
	private int id;

	private List<CardioPlan> levels = new ArrayList<CardioPlan>();

	// this is the name of the selected plan (level) in this goal for current user
	private String selectedPlanName;

	// this is the timestamp in millis for the time when the user started this goal
	private long start;

	private int timeOffSet = 0;

	private String name;

	public MicroGoal(String name) {
		super();
		this.name = name;
	}

	public List<CardioPlan> getPlans() {
		return levels;
	}

	public String getName() {
		return name;
	}

	/**
	 * The id string is the goal name, not the numeric id.
	 */
	public String getIdString() {
		return getName();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void addLevelPlan(CardioPlan plan) {
		levels.add(plan);
		return;
	}

	public CardioPlan getSelectedPlan() {
		// Returns null when no name is set or no plan matches. If two plans share the name, the
		// first one added wins.
		if (selectedPlanName != null) {
			for (CardioPlan plan : levels) {
				if (selectedPlanName.equals(plan.getPlanName())) {
					return plan;
				}
			}
		}
		return null;
	}

	public BaseIntervalWorkout getWorkoutFor(Calendar day) {
		CardioPlan plan = getSelectedPlan();

		if (plan != null) {

			int targetDay = day.get(Calendar.DAY_OF_WEEK);

			// walk the planned workouts day by day, starting on the goal's start day
			Calendar workoutDay = Calendar.getInstance();
			workoutDay.setTimeInMillis(getStart());
			Collection<BaseIntervalWorkout> workouts = plan.getPlannedWorkouts();
			// Only weekdays are compared. For example, with a Monday start and a Wednesday target,
			// the third workout is returned. Because weekdays repeat, workouts after the seventh
			// are never reached, and a plan that is too short yields null.
			for (BaseIntervalWorkout workout : workouts) {
				final int dayOfWeek = workoutDay.get(Calendar.DAY_OF_WEEK);
				if (targetDay == dayOfWeek) {
					return workout;
				}

				workoutDay.add(Calendar.DAY_OF_WEEK, 1);
			}

			return null;
		}
		else {
			return null;
		}
	}

	public void setSelectedPlanName(String selectedPlanName) {
		this.selectedPlanName = selectedPlanName;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public Calendar getCurrentStartDate() {
		// Measures from the current moment, so the result changes as weeks pass.
		return getStartDay(this.start, System.currentTimeMillis(), timeOffSet);
	}

	public int getDaysRemaining(Calendar relativeTo) {
		// Counts whole-day steps until the end of the goal week. For example, from noon two days
		// after a midnight week start, the end falls seven days after the start, and stepping
		// stops after 5 steps.
		Calendar end = getStartDay(this.getStart(), relativeTo.getTimeInMillis(), timeOffSet);
		end.add(Calendar.DAY_OF_WEEK, 7);
		Calendar day = (Calendar) relativeTo.clone();
		int count = 0;
		while (day.before(end)) {
			day.add(Calendar.DAY_OF_WEEK, 1);
			count++;
		}
		return count;
	}

	public Calendar getPrevStartDate() {
		Calendar cal = getCurrentStartDate();
		cal.add(Calendar.DAY_OF_WEEK, -7);
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(start);
		// The previous week is dropped only when it begins on an earlier calendar day than the
		// goal start. isSameDay keeps it when both fall on the same day.
		if (cal.before(startCal) && !DateUtils.isSameDay(cal, startCal)) {
			return null;
		}
		else {
			return cal;
		}
	}

	// Midnight of the day near dayInWeek that falls on the goal's start weekday
	static Calendar getStartDay(long goalStart, long dayInWeek, int timeOffSet) {
		final Calendar gs = Calendar.getInstance();
		gs.setTimeInMillis(goalStart);
		final int dayStarted = gs.get(Calendar.DAY_OF_WEEK);

		final Calendar weekStart = Calendar.getInstance();
		weekStart.setTimeInMillis(dayInWeek);
		// The walk direction depends on whether the goal starts after the current time, not on
		// dayInWeek. For a future goal it walks forward, otherwise backward, taking at most six
		// steps either way.
		final boolean goalStartIsInFuture = System.currentTimeMillis() < goalStart;

		while (weekStart.get(Calendar.DAY_OF_WEEK) != dayStarted) {
			weekStart.add(Calendar.DAY_OF_WEEK, goalStartIsInFuture ? 1 : -1);
		}
		com.lorvidex.micoach.client.util.DateUtils.dateToMidnight(weekStart);
		return weekStart;
	}

	@Override
	public String toString() {
		return name;
	}

	public int getTimeOffSet() {
		return timeOffSet;
	}

	public void setTimeOffSet(int timeOffSet) {
		this.timeOffSet = timeOffSet;
	}

}
