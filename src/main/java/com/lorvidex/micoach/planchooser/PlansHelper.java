package com.lorvidex.micoach.planchooser;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers over plan data; not instantiable.
 */
public final class PlansHelper
{

	/**
	 * Private Constructor.
	 */
	private PlansHelper()
	{
		// do nothing
	}

	/**
	 * Returns only the plans which are planned (active).
	 * @return list of plans
	 */
	public static List<BasePlan<? extends BaseWorkout>> getPlannedPlans(PlansData plansData)
	{
		// Cardio plan comes first, then the SF plan. The list is empty when neither plan is
		// active.
		List<BasePlan<? extends BaseWorkout>> plans = new ArrayList<>();
		CardioPlan cardioPlan = plansData.getCardioPlan();
		SfPlan sfPlan = plansData.getSfPlan();
		if (PlansHelper.isPlanActive(cardioPlan))
		{
			plans.add(cardioPlan);
		}
		if (PlansHelper.isPlanActive(sfPlan))
		{
			plans.add(sfPlan);
		}
		return plans;
	}

	/**
	 * Checks if the given plan is active.
	 * @param plan to check
	 * @return true if its active
	 */
	public static boolean isPlanActive(BasePlan plan)
	{
		// A null plan or a plan with id 0 counts as not planned.
		return plan != null && plan.getId() != 0;
	}

	/**
	 * Checks if the given plan alias is one of the aliases identified as Champions League plans.
	 *
	 * @param planAlias - The alias of the checked plan
	 * @return true if its Champions League plan.
	 */
	public static boolean isAliasChampionLeagueAlias(String planAlias, Context context)
	{
		boolean result = false;

		// Aliases match exactly, case-sensitively. A null planAlias never matches, so the result
		// is false.
		String[] championsLeagueAliases = context.getResources().getStringArray(R.array.planchooser_champion_league_aliases);
		for (String alias : championsLeagueAliases)
		{
			if (alias.equals(planAlias))
			{
				// we found a Champions League plan
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the weeks from today to the date of the last incomplete workout. Returns 0 for an
	 * empty list, when no incomplete workout or date is found, or when weeksBetween throws.
	 */
	public static int getNumberOfWeeksTillLastIncompleteWorkout(List<? extends BaseWorkout> listOfWorkouts)
	{
		int result = 0;
		if (listOfWorkouts.size() > 0)
		{
			BaseWorkout lastIncompleteWorkout = null;
			for (int i = listOfWorkouts.size() - 1; i >= 0; i--)
			{
				BaseWorkout workout = listOfWorkouts.get(i);
				if (!workout.isPlanWorkoutCompleted())
				{
					lastIncompleteWorkout = workout;
					break;
				}
			}
			if (lastIncompleteWorkout != null)
			{
				Date lastIncompleteDate = lastIncompleteWorkout.getScheduledDate();

				// When the workout has no date of its own, the date comes from the first matching
				// incomplete scheduled workout. If none matches, the date stays null and the
				// result stays 0.
				if (lastIncompleteDate == null)
				{
					// Iterates over a snapshot of the scheduled workouts.
					List<ScheduledWorkout> scheduledWorkoutList = new ArrayList<>(lastIncompleteWorkout.getScheduledWorkouts());
					for (ScheduledWorkout scheduledWorkout : scheduledWorkoutList)
					{
						// Take the first incomplete scheduled workout whose id matches its template workout id
						if (!scheduledWorkout.isCompleted()
								&& scheduledWorkout.getScheduledWorkoutId() != null
								&& scheduledWorkout.getScheduledWorkoutId().equals(
								scheduledWorkout.getScheduledTemplateWorkoutId()))
						{
							lastIncompleteDate = scheduledWorkout.getScheduledDate();
							break;
						}

					}
				}

				if (lastIncompleteDate != null)
				{
					// "Today" comes from the device clock when this is called.
					DateUtils.CalendarDate today = DateUtils.CalendarDate.fromDate(Calendar.getInstance().getTime());
					DateUtils.CalendarDate endDate = DateUtils.CalendarDate.fromDate(lastIncompleteDate);
					try
					{
						// If weeksBetween throws, result keeps its 0 default.
						result = DateUtils.weeksBetween(today, endDate);
					} catch (IllegalArgumentException e)
					{
						//Do nothing.
					}
				}
			}
		}
		return result;
	}

}
