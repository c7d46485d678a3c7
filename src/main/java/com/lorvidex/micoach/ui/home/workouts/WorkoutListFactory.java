/*
 * Builds the home screen workout rows from the stored Sf and cardio plans and the custom workouts
 * given to the constructor. generateListItems first loads both plans and turns each planned
 * workout that is not completed into a pager item. It then adds one item for each upcoming
 * schedule date of each custom workout, merges Sf and cardio items that fall on the same day,
 * appends a day-off item when none is for today, and sorts the items by first schedule date. The
 * rows written to the caller's list depend on the adapter type, the custom workouts and the
 * returned item type. The today field must be set before condenseWorkouts runs, and
 * generateListItems sets it first.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

/**
 * A WorkoutListFactory for the home screen, creating the lists necessary to display a list of workouts and a page
 * adapter.
 */
@Deprecated
public class WorkoutListFactory {

    /**
     * A PlanService is requested from the provider on every generateListItems call rather than
     * kept in a field.
     */
    private final Provider<PlanService> planServiceProvider;
    /**
     * Feeds both the custom pager items and the suggested rows; this class reads the list but
     * never modifies it, since addCustomWorkouts changes only clones.
     */
    private List<BaseWorkout> customWorkouts;
    private CompletedWorkoutService completedWorkoutService;
    private LocalSettingsService localSettingsService;
    /**
     * The current day with its time cleared by CustomDate.clearTimeInCalendar, reset on each
     * generateListItems call; condenseWorkouts reads it and also switches its zone to GMT.
     */
    private Calendar today;

    public WorkoutListFactory(Provider<PlanService> planServiceProvider, List<BaseWorkout> customWorkouts,
            CompletedWorkoutService completedWorkoutService, LocalSettingsService localSettingsService) {
        this.planServiceProvider = planServiceProvider;
        this.customWorkouts = customWorkouts;
        this.completedWorkoutService = completedWorkoutService;
        this.localSettingsService = localSettingsService;
    }

    /**
     * Generate the workout lists.
     * 
     * @param context context
     * @param workoutsListItems list of workout items
     * @param adapterType adapter type
     */
    public WorkoutAdapterItemType generateListItems(Context context, List<WorkoutsListItem> workoutsListItems,
            WorkoutAdapterType adapterType) {
        // The caller's list is cleared first, so afterwards it holds only the rows from this call.
        workoutsListItems.clear();
        SfPlan sfPlan;
        CardioPlan cardioPlan;

        // If either read throws DataAccessException, both plans become fresh default instances,
        // even one that was already read, and PlansHelper.isPlanActive then decides whether they
        // contribute.
        try {
            PlanService planService = planServiceProvider.get();
            sfPlan = planService.getSfPlan();
            cardioPlan = planService.getCardioPlan();
        } catch (DataAccessException e) {
            cardioPlan = new CardioPlan();
            sfPlan = new SfPlan();
        }
        WorkoutAdapterItemType todaysWorkoutType = null;
        List<WorkoutPagerItem> workoutPagerItems = new ArrayList<WorkoutPagerItem>();

        // first fetch via plan. checking is completed.
        boolean completedWorkoutFetched = false;
        // Each non-null planned workout is passed to WorkoutUtils.checkForCompletedWorkout in list
        // order until one call returns true, after which the checks stop; each workout's completed
        // state is read only after its own check has run.
        if (PlansHelper.isPlanActive(sfPlan)) {
            List<BaseSfWorkout> plannedWorkoutsByDate = sfPlan.getPlannedWorkoutsByDate();
            for (BaseSfWorkout workout1 : plannedWorkoutsByDate) {
                if (workout1 != null && !completedWorkoutFetched) {
                    completedWorkoutFetched = WorkoutUtils.checkForCompletedWorkout(workout1,
                            2, completedWorkoutService);
                }
                if (workout1 != null && !workout1.getIsCompleted()) {
                    workoutPagerItems.add(new WorkoutPagerItem(workout1));
                }
            }
        }
        // The flag is reset so cardio gets its own round of checks, passing 1 instead of 2; here a
        // workout must also report isPlanned() to become a pager item.
        if (PlansHelper.isPlanActive(cardioPlan)) {
            List<BaseIntervalWorkout> plannedWorkoutsByDate = cardioPlan.getPlannedWorkoutsByDate();
            completedWorkoutFetched = false;
            for (BaseIntervalWorkout workout : plannedWorkoutsByDate) {
                if (!completedWorkoutFetched) {
                    completedWorkoutFetched = WorkoutUtils.checkForCompletedWorkout(workout,
                            1, completedWorkoutService);
                }
                if (workout.isPlanned() && !workout.getIsCompleted()) {
                    workoutPagerItems.add(new WorkoutPagerItem(workout));
                }
            }
        }
        // Set after the plans are read and before addCustomWorkouts and condenseWorkouts, both of
        // which compare against it.
        this.today = Calendar.getInstance();
        CustomDate.clearTimeInCalendar(this.today);
        addCustomWorkouts(this.today, this.customWorkouts, workoutPagerItems);
        // Merging comes before sorting, so a merged item is sorted by its combined workout, and an
        // appended day-off item goes through the same sort as the rest.
        workoutPagerItems = condenseWorkouts(workoutPagerItems);
        Collections.sort(workoutPagerItems, new WorkoutItemComparator());
        todaysWorkoutType = getPagerType(workoutPagerItems);
        switch (adapterType) {
            case TWO_ITEMS:
                addSuggestedWorkouts(workoutsListItems, this.customWorkouts, 2);
                break;
            // Adds a row of the returned type when it is non-null, then a "more workouts" header,
            // the FREE row and up to two suggested custom workouts.
            case TRAINING_PLAN_AND_SINGLE:
                if (todaysWorkoutType != null) {
                    WorkoutsListItem todaysWorkout = new WorkoutsListItem(todaysWorkoutType);
                    workoutsListItems.add(todaysWorkout);
                }

                WorkoutsListItem moreWorkouts = new WorkoutsListItem(WorkoutAdapterItemType.HEADER,
                        context.getString(R.string.home_workout_more_workouts));
                workoutsListItems.add(moreWorkouts);
                workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.FREE));
                addSuggestedWorkouts(workoutsListItems, this.customWorkouts, 2);
                break;
            // Lists every custom workout that is cardio or Sf, in list order; any other adapter
            // type leaves the cleared list empty.
            case ALL:
                for (BaseWorkout w : this.customWorkouts) {
                    if (w instanceof BaseIntervalWorkout) {
                        workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, w));
                    } else if (w instanceof BaseSfWorkout) {
                        workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, w));
                    }
                }
                break;
            default:
                break;
        }
        return todaysWorkoutType;
    }

    private WorkoutAdapterItemType getPagerType(List<WorkoutPagerItem> workoutPagerItems) {
        if (workoutPagerItems != null && !workoutPagerItems.isEmpty()) {
            for (WorkoutPagerItem item : workoutPagerItems) {
                if (item.getIntervalWorkout() != null && item.getSfWorkout() != null) {
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * Only the first maxNumberOfWorkouts entries are considered, so an entry that is neither
     * cardio nor Sf uses a slot without adding a row: with a limit of 2 and [other, cardio, sf],
     * only the cardio row is added.
     */
    private void addSuggestedWorkouts(List<WorkoutsListItem> allItems, List<BaseWorkout> baseWorkouts,
            int maxNumberOfWorkouts) {
        for (int i = 0; i < baseWorkouts.size() && i < maxNumberOfWorkouts; i++) {
            BaseWorkout workout = baseWorkouts.get(i);
            if (workout instanceof BaseIntervalWorkout) {
                allItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, workout));
            } else if (workout instanceof BaseSfWorkout) {
                allItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, workout));
            }
        }
    }

    /**
     * Each schedule date of each custom workout is read as a GMT calendar, and every date that
     * CustomDate.isDateAfter places after today becomes its own pager item. That item holds a
     * clone carrying just that date, so the later merging and sorting see one date per item. A
     * failed clone drops that date, and any workout that is not Sf goes in as the cardio side.
     */
    private void addCustomWorkouts(Calendar today, List<BaseWorkout> customWorkouts,
            List<WorkoutPagerItem> workoutPagerItems) {
        for (BaseWorkout tempWorkout : customWorkouts) {
            List<Date> scheduleDates = tempWorkout.getScheduleDates();
            for (Date cwDate : scheduleDates) {
                Calendar tempCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                tempCal.setTimeInMillis(cwDate.getTime());
                if (CustomDate.isDateAfter(tempCal, today)) {
                    try {
                        BaseWorkout tempWorkoutCopy = (BaseWorkout) tempWorkout.clone();
                        List<Date> tempList = new ArrayList<Date>();
                        tempList.add(cwDate);
                        tempWorkoutCopy.setScheduleDates(tempList);
                        WorkoutPagerItem workoutPagerItem;
                        if (tempWorkoutCopy instanceof BaseSfWorkout) {
                            workoutPagerItem = new WorkoutPagerItem(null, (BaseSfWorkout) tempWorkoutCopy);
                        } else {
                            workoutPagerItem = new WorkoutPagerItem((BaseIntervalWorkout) tempWorkoutCopy, null);
                        }
                        workoutPagerItems.add(workoutPagerItem);
                    } catch (CloneNotSupportedException e) {

                    }

                }
            }
        }

    }

    /**
     * Merges same-day pairs: for each item, later items are scanned for a workout of the other
     * kind on the same calendar day. A match is moved into the current item, and the later item is
     * removed from the input list in place. For example, [cardio Mon, Sf Tue, Sf Mon] becomes
     * [cardio+Sf Mon, Sf Tue]. Surviving items go into results in their original order.
     */
    private ArrayList<WorkoutPagerItem> condenseWorkouts(List<WorkoutPagerItem> originalList) {
        BaseSfWorkout sfWorkout;
        ArrayList<WorkoutPagerItem> results = new ArrayList<WorkoutPagerItem>();
        BaseWorkout workout;
        Date scheduleDate;
        Calendar tempCal;
        boolean todaysWorkoutIsInList = false;
        for (int i = 0; i < originalList.size(); i++) {
            sfWorkout = originalList.get(i).getSfWorkout();
            BaseIntervalWorkout intervalWorkout = originalList.get(i).getIntervalWorkout();
            if (sfWorkout == null) {
                Date cardioDate = intervalWorkout.getScheduledDate();
                for (int j = i + 1; j < originalList.size(); j++) {
                    BaseSfWorkout sfWorkout1 = originalList.get(j).getSfWorkout();
                    if (sfWorkout1 != null && DateUtils.isSameDay(cardioDate, sfWorkout1.getScheduledDate())) {
                        // Once the current item has gained an Sf workout, the next same-day match
                        // ends the scan, so at most one later item is merged into it.
                        if (originalList.get(i).getSfWorkout() != null) {
                            break;
                        }
                        originalList.get(i).setSfWorkout(sfWorkout1);
                        originalList.remove(j);
                    }
                }
            } else {
                Date sfDate = sfWorkout.getScheduledDate();
                for (int j = i + 1; j < originalList.size(); j++) {
                    BaseIntervalWorkout cardioWorkout1 = originalList.get(j).getIntervalWorkout();
                    if (cardioWorkout1 != null && DateUtils.isSameDay(sfDate, cardioWorkout1.getScheduledDate())) {
                        if (originalList.get(i).getIntervalWorkout() != null) {
                            break;
                        }
                        originalList.get(i).setIntervalWorkout(cardioWorkout1);
                        originalList.remove(j);
                    }
                }
            }
            // Items whose workout is null are skipped; otherwise the workout's first schedule
            // date, read in GMT, is compared with today by calendar day.
            workout = originalList.get(i).getWorkout();
            if (workout != null) {
                scheduleDate = workout.getScheduleDates().get(0);
                tempCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                tempCal.setTimeInMillis(scheduleDate.getTime());
                if (DateUtils.isSameDay(tempCal, today)) {
                    todaysWorkoutIsInList = true;
                }
            }
            results.add(originalList.get(i));
        }
        // When no item is for today and the list is not empty, a day-off item carrying a new
        // BaseIntervalWorkout dated today is appended; an empty list stays empty, so no day-off
        // page appears.
        if (!todaysWorkoutIsInList && !results.isEmpty()) {
            BaseIntervalWorkout tempIntervalWorkout = new BaseIntervalWorkout();
            List<Date> tempList = new ArrayList<Date>();
            today.setTimeZone(TimeZone.getTimeZone("GMT"));
            tempList.add(today.getTime());
            tempIntervalWorkout.setScheduleDates(tempList);
            WorkoutPagerItem dayOffItem = new WorkoutPagerItem(tempIntervalWorkout);
            dayOffItem.setDayOff(true);
            results.add(dayOffItem);
        }
        return results;
    }

    /**
     * Gives the first schedule date, or null when the list is null or empty, which the comparator
     * treats as having no date.
     */
    private Date getScheduledDateForWorkout(BaseWorkout workout) {
        Date toRet = null;
        List<Date> scheduleDates = workout.getScheduleDates();
        if (scheduleDates != null && !scheduleDates.isEmpty()) {
            toRet = scheduleDates.get(0);
        }
        return toRet;

    }

    /**
     * Orders pager items by first schedule date; if either item has no date, the two compare as
     * equal.
     */
    private class WorkoutItemComparator implements Comparator<WorkoutPagerItem> {

        @Override
        public int compare(WorkoutPagerItem lhs, WorkoutPagerItem rhs) {
            int toRet = 0;
            Date lhsWorkoutDate = getScheduledDateForWorkout(lhs.getWorkout());
            Date rhsWorkoutDate = getScheduledDateForWorkout(rhs.getWorkout());
            if (lhsWorkoutDate != null && rhsWorkoutDate != null) {
                toRet = lhsWorkoutDate.compareTo(rhsWorkoutDate);
            }
            return toRet;
        }

    }
}
