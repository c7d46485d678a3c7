/*
 * Builds the rows of the workouts drawer from the plan cardio workouts, plan Sf workouts and
 * custom workouts passed in through the setters. generatePlannedListItems makes a row for each
 * workout with a scheduled date, expanding each custom workout into one cloned row per schedule
 * date, and sorts the rows by date. generateListItems takes the soonest date of the first eligible
 * planned row and, when one exists, lists the workouts on that day under a day header. These are
 * followed by a more-planned row and an other header, then the FREE row and every custom workout
 * sorted by type and name. Lists left null by the setters are skipped.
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
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WorkoutsDrawerFactory {

    private SfPlan sfPlan;
    private CardioPlan cardioPlan;
    private List<BaseWorkout> customWorkouts;
    private List<BaseIntervalWorkout> cardioWorkouts;
    private List<BaseSfWorkout> sfWorkouts;
    private LocalSettingsService localSettingsService;
    /**
     * Set by generateListItems and used only to choose the label of the next workout's header.
     */
    private DateUtils.CalendarDate today;

    public WorkoutsDrawerFactory(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    /**
     * Fills the cleared list with cardio rows, then Sf rows, then custom rows, each only when
     * getScheduledDate is non-null, and finally sorts the whole list by that date.
     */
    public void generatePlannedListItems(List<WorkoutsListItem> workoutsListItems) {
        workoutsListItems.clear();

        if (cardioWorkouts != null) {
            for (BaseIntervalWorkout baseIntervalWorkout : cardioWorkouts) {
                if (baseIntervalWorkout.getScheduledDate() != null) {
                    workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, baseIntervalWorkout));
                }
            }
        }

        if (sfWorkouts != null) {
            for (BaseSfWorkout baseSfWorkout : sfWorkouts) {
                if (baseSfWorkout.getScheduledDate() != null) {
                    workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, baseSfWorkout));
                }
            }
        }

        // Adding an item if the user has custom cardio/sf workouts
        if (customWorkouts != null) {
            // A custom workout is expanded into one row per schedule date, each row holding a
            // clone carrying only that date, so a workout scheduled on three days yields three
            // rows; a failed clone prints its stack trace and skips that date.
            for (BaseWorkout baseWorkout : customWorkouts) {
                if (baseWorkout.getScheduledDate() != null) {
                    for (Date date : baseWorkout.getScheduleDates()) {
                        try {
                            BaseWorkout customWorkout = (BaseWorkout) baseWorkout.clone();
                            customWorkout.setScheduleDates(Arrays.asList(date));
                            if (customWorkout instanceof BaseSfWorkout) {
                                workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, customWorkout));
                            } else if (baseWorkout instanceof BaseIntervalWorkout) {
                                workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, customWorkout));
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (!workoutsListItems.isEmpty()) {
            // Collections.sort is stable, so rows with equal dates keep their cardio, Sf, custom
            // insertion order.
            Collections.sort(workoutsListItems, new WorkoutDateComparator());
        }
    }

    /**
     * @param context context
     * @param workoutsListItems workouts list items
     */
    public void generateListItems(Context context, List<WorkoutsListItem> workoutsListItems) {
        // The caller's list is rebuilt from scratch on each call.
        workoutsListItems.clear();

        // get "today"
        Calendar todayCal = Calendar.getInstance();
        CustomDate.clearTimeInCalendar(todayCal);
        // The current default-zone day with its time cleared, converted to a CalendarDate for the
        // daysBetween calls below.
        today = DateUtils.CalendarDate.fromDate(todayCal.getTime());

        boolean moreWorkoutsAdded = false;

        DateUtils.CalendarDate nextWorkoutDate = null;
        List<BaseWorkout> neededWorkouts = new ArrayList<BaseWorkout>();
        List<WorkoutsListItem> tempList = new ArrayList<WorkoutsListItem>();

        generatePlannedListItems(tempList);

        // nextWorkoutDate becomes the soonest date of the first eligible row in the date-sorted
        // planned list, and every eligible workout whose soonest date is zero days from it is
        // collected. For example, eligible rows with soonest dates Mon, Mon and Wed give a Mon
        // header followed by two workouts.
        for (WorkoutsListItem item : tempList) {
            BaseWorkout workout = item.getWorkout();
            if (isWorkoutEligable(workout)) {
                DateUtils.CalendarDate bw = workout.getSoonestDate();
                if (bw != null) {
                    if (nextWorkoutDate == null) {
                        nextWorkoutDate = bw;
                    }
                    if (DateUtils.daysBetween(bw, nextWorkoutDate) == 0) {
                        neededWorkouts.add(workout);
                    }
                }
            }
        }

        if (nextWorkoutDate != null) {
            String header;
            // The header reads today when the target is 0 days from today and tomorrow when it is
            // 1 day away; otherwise it shows the date formatted for the user's language.
            switch (DateUtils.daysBetween(today, nextWorkoutDate)) {
                case 0:
                    header = context.getString(R.string.home_workout_today);
                    break;
                case 1:
                    header = context.getString(R.string.home_workout_tomorrow);
                    break;
                default:
                    header = DateUtils.format(nextWorkoutDate.toDate(), localSettingsService.getLanguageCode());
                    break;
            }

            workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.HEADER, header));

            for (BaseWorkout baseWorkout : neededWorkouts) {
                if (baseWorkout instanceof BaseIntervalWorkout) {
                    workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, baseWorkout));
                } else {
                    workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, baseWorkout));
                }
            }

            // The more-planned row follows the day's workouts; the upper-cased other header then
            // separates this section from the FREE row and the custom list.
            workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.MORE_PLANNED_WORKOUTS));
            moreWorkoutsAdded = true;

            workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.HEADER, context.getString(
                    R.string.activity_type_name_other).toUpperCase()));
        }

        workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.FREE));

        // Without a next date, the more-planned row still follows the FREE row when any plan list
        // is non-empty or any custom workout has schedule dates, for example when every planned
        // workout is completed.
        if (!moreWorkoutsAdded && hasAnyScheduledWorkout()) {
            workoutsListItems.add(new WorkoutsListItem(WorkoutAdapterItemType.MORE_PLANNED_WORKOUTS));
        }

        addCustomWorkouts(workoutsListItems);
    }

    private boolean hasAnyScheduledWorkout() {
        boolean res = false;

        // Plan lists count as soon as they are non-empty, without checking dates or completion;
        // custom workouts are examined only when neither plan list has entries.
        res = (cardioWorkouts != null) && !cardioWorkouts.isEmpty() || (sfWorkouts != null) && !sfWorkouts.isEmpty();

        if (!res && (customWorkouts != null)) {
            // check for scheduled custom workout

            for (BaseWorkout w : customWorkouts) {
                if ((w.getScheduleDates() != null) && !w.getScheduleDates().isEmpty()) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }

    private boolean isWorkoutEligable(BaseWorkout workout) {
        // Excludes null, completed and unscheduled workouts; getScheduleDates must not return null
        // here.
        return workout != null && !workout.getIsCompleted() && !workout.getScheduleDates().isEmpty();
    }

    /**
     * Sorts the workouts by type and by name.
     * 
     * @param workoutsListItems
     */
    private void sortCustomWorkoutsListByTypeAndName(List<WorkoutsListItem> workoutsListItems) {
        // sort the list by the type id and then by the workout name

        if (workoutsListItems == null || workoutsListItems.size() <= 0) {
            return;
        }

        // Equal type ids are ordered by workout name. Otherwise the lower id comes first. Within a
        // type, a workout with no name comes after named ones, and two unnamed ones count as equal.
        Collections.sort(workoutsListItems, new Comparator<WorkoutsListItem>() {
            @Override
            public int compare(WorkoutsListItem item1, WorkoutsListItem item2) {
                if (item1.getType().getId() != item2.getType().getId()) {
                    return (item1.getType().getId() > item2.getType().getId() ? 1 : -1);
                }
                String name1 = item1.getWorkout().getWorkoutName();
                String name2 = item2.getWorkout().getWorkoutName();
                if ((name1 != null) && (name2 != null)) {
                    return name1.compareTo(name2);
                }
                // if a workout name is missing it goes last; two missing names retain order
                return (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
            }
        });
    }

    /**
     * Method to add the custom cardio and sf workouts into the list, sorted by type and name.
     * 
     * @param workoutsListItems
     */
    private void addCustomWorkouts(List<WorkoutsListItem> workoutsListItems) {
        // the custom workouts are sorted before they are put into the workoutsListItems
        List<WorkoutsListItem> customWorkoutsSorted = new ArrayList<WorkoutsListItem>();

        // Unlike generatePlannedListItems, each custom workout appears here once regardless of its
        // schedule dates, and entries that are neither cardio nor Sf are left out.
        if (customWorkouts != null) {
            for (BaseWorkout baseWorkout : customWorkouts) {
                if (baseWorkout instanceof BaseIntervalWorkout) {
                    customWorkoutsSorted.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, baseWorkout));
                } else if (baseWorkout instanceof BaseSfWorkout) {
                    customWorkoutsSorted.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, baseWorkout));
                }
            }

            // sort the list, then add it
            sortCustomWorkoutsListByTypeAndName(customWorkoutsSorted);

            // add the sorted list to the list of items that are coming in
            workoutsListItems.addAll(customWorkoutsSorted);
        }
    }

    /**
     * The list is stored as given, so later changes by the caller show up in the next generate
     * call.
     */
    public void setCustomWorkouts(List<BaseWorkout> customWorkouts) {
        this.customWorkouts = customWorkouts;
    }

    public void setCardioWorkouts(List<BaseIntervalWorkout> cardioWorkouts) {
        this.cardioWorkouts = cardioWorkouts;
    }

    public void setSfWorkouts(List<BaseSfWorkout> sfWorkouts) {
        this.sfWorkouts = sfWorkouts;
    }

    public void setSfPlan(SfPlan sfPlan) {
        this.sfPlan = sfPlan;
    }

    public void setCardioPlan(CardioPlan cardioPlan) {
        this.cardioPlan = cardioPlan;
    }

    /**
     * Orders rows by getScheduledDate; when either side's date is null, the pair counts as equal.
     */
    private static final class WorkoutDateComparator implements Comparator<WorkoutsListItem> {

        @Override
        public int compare(WorkoutsListItem lhs, WorkoutsListItem rhs) {
            int toRet = 0;

            Date lhsWorkoutDate = lhs.getWorkout().getScheduledDate();
            Date rhsWorkoutDate = rhs.getWorkout().getScheduledDate();

            if (lhsWorkoutDate != null && rhsWorkoutDate != null) {
                toRet = lhsWorkoutDate.compareTo(rhsWorkoutDate);
            }
            return toRet;
        }

    }
}
