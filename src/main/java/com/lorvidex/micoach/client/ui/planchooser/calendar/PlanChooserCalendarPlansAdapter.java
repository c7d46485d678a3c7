package com.lorvidex.micoach.client.ui.planchooser.calendar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.planchooser.PlansHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Class to implement logic from {@link com.lorvidex.micoach.client.ui.planchooser.calendar.PlanChooserCalendarViewAdapter} interface
 */
public class PlanChooserCalendarPlansAdapter implements PlanChooserCalendarViewAdapter {
    /**
     * List of planned workouts mapped by date
     */
    private HashMap<HashMapItem, List<BaseWorkout>> mapWorkouts = new HashMap<HashMapItem, List<BaseWorkout>>();

    /**
     * List of completed workouts, mapped by date
     */
    private HashMap<HashMapItem, List<BaseWorkout>> mapCompletedWorkouts = new HashMap<HashMapItem, List<BaseWorkout>>();

    /**
     * Plan types of the planned workouts, mapped by date
     */
    private HashMap<HashMapItem, List<PlanType>> mapPlannedTypes = new HashMap<HashMapItem, List<PlanType>>();
    private Calendar calendar;

    /**
     * Plan begin date
     */
    private HashMapItem planBeginDate;

    /**
     * Plan end date
     */
    private HashMapItem planEndDate;

    /**
     * Builds all maps once from the planned plans. Nothing is added to them later.
     */
    public PlanChooserCalendarPlansAdapter(PlansData plansData) {
        calendar = Calendar.getInstance();
        List<BasePlan<? extends BaseWorkout>> plannedPlans = PlansHelper.getPlannedPlans(plansData);
        initializeStartingDate();
        init(plannedPlans);
    }

    private void initializeStartingDate() {
        Calendar.getInstance().set(Calendar.DAY_OF_MONTH, 1);
        Calendar.getInstance().roll(Calendar.MONTH, false);
    }

    /**
     * Prepare the data structures, set beginning and ending date
     *
     * @param plannedPlans plans
     */
    private void init(List<BasePlan<? extends BaseWorkout>> plannedPlans) {
        // Null or empty input leaves all maps empty and both plan dates null. Both getters then
        // return null, getIcons returns null and getItems returns an empty list.
        if (plannedPlans == null || plannedPlans.size() <= 0) {
            return;
        }

        // Plan bounds are split into fields with the default time zone of Calendar.
        Calendar beginCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        for (BasePlan<? extends BaseWorkout> p : plannedPlans) {
            beginCal.setTime(new Date(p.getBeginDate()));
            endCal.setTime(new Date(p.getEndDate()));

            HashMapItem tempBegin = new HashMapItem(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH), beginCal
                    .get(Calendar.DAY_OF_MONTH));
            HashMapItem tempEnd = new HashMapItem(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal
                    .get(Calendar.DAY_OF_MONTH));

            // Keeps the earliest begin date and the latest end date over all plans.
            if (planBeginDate == null) {
                planBeginDate = tempBegin;
            } else {
                if (tempBegin.compareTo(planBeginDate) == -1) {
                    planBeginDate = tempBegin;
                }
            }

            if (planEndDate == null) {
                planEndDate = tempEnd;
            } else {
                if (tempEnd.compareTo(planEndDate) == 1) {
                    planEndDate = tempEnd;
                }
            }
        }

        // Runs after the loop because completed workouts are filtered against planBeginDate, which
        // is non-null by now.
        generateHashMapPlannedWorkouts(plannedPlans);
    }

    /**
     * Get the earliest date with planned or completed workouts.
     *
     * @return the earliest date, or null if there are no workouts
     */
    public HashMapItem getBeginningDate() {
        HashMapItem[] res = new HashMapItem[2];
        // True when the current pick is later than the key, so the scan keeps the smallest key.
        getHashMapItem(new MonthFilter() {
            @Override
            public boolean passed(HashMapItem item1, HashMapItem item2) {
                return item1.compareTo(item2) > 0;
            }
        }, res);

        HashMapItem min = null;
        // Either map can be empty. Its null result is ignored, so null is returned only when both
        // maps are empty.
        if (res[0] == null || res[1] == null) {
            min = (res[0] != null) ? res[0] : res[1];
        } else {
            min = (res[0].compareTo(res[1]) == -1) ? res[0] : res[1];
        }

        return min;
    }

    /**
     * Get the latest date with planned or completed workouts.
     *
     * @return the latest date, or null if there are no workouts
     */
    public HashMapItem getEndingMonth() {
        HashMapItem[] res = new HashMapItem[2];
        getHashMapItem(new MonthFilter() {
            @Override
            public boolean passed(HashMapItem item1, HashMapItem item2) {
                // True when the current pick is not later than the key, so the scan keeps the
                // largest key.
                return item1.compareTo(item2) < 1;
            }
        }, res);

        HashMapItem max = null;
        if (res[0] == null || res[1] == null) {
            max = (res[0] != null) ? res[0] : res[1];
        } else {
            max = (res[0].compareTo(res[1]) == 1) ? res[0] : res[1];
        }

        return max;
    }

    /**
     * Store the found item into array.
     *
     * @param filter the filter
     * @param res    array, 2 items long
     */
    private void getHashMapItem(MonthFilter filter, HashMapItem[] res) {
        res[0] = getMonthFromHashMap(mapWorkouts, filter);
        res[1] = getMonthFromHashMap(mapCompletedWorkouts, filter);
    }

    /**
     * Go through hashmap and get the key that passed the filter
     *
     * @param hashMap the hash map to get month from
     * @param filter  the filter
     */
    private <T> HashMapItem getMonthFromHashMap(HashMap<HashMapItem, T> hashMap, MonthFilter filter) {
        HashMapItem search = null;

        if (hashMap != null) {
            for (Map.Entry<HashMapItem, T> entry : hashMap.entrySet()) {
                HashMapItem key = entry.getKey();

                // The first key seeds the search, and comparing it with itself does not change the
                // result. HashMap iteration order does not matter because only the extreme key is
                // kept.
                if (search == null) {
                    search = key;
                }

                if (filter.passed(search, key)) {
                    search = key;
                }
            }
        }

        return search;
    }

    /**
     * Generate hash map with workouts. The data structure is for quick searching of given date and its workouts
     *
     * @param plans plans to add to the hashmap
     */
    private void generateHashMapPlannedWorkouts(List<BasePlan<? extends BaseWorkout>> plans) {
        for (BasePlan<? extends BaseWorkout> p : plans) {
            Collection<? extends BaseWorkout> workouts = p.getPlannedWorkouts();
            for (BaseWorkout w : workouts) {
                // A completed workout is placed on its first scheduled date only. It is dropped if
                // that date is before the plan begin date.
                if (w.getIsCompleted()) {
                    Date date = w.getScheduleDates().get(0);
                    calendar.setTime(new Date(date.getTime()));

                    CustomDate customDate = new CustomDate(date.getTime(), TimeZone.getTimeZone("GMT"));
                    HashMapItem workoutDate = new HashMapItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                    if (planBeginDate.compareTo(workoutDate) <= 0) {
                        insertCompletedToHashMap(customDate.getYear(), customDate.getMonth(), customDate.getDay(), w);
                    }
                } else {
                    // A workout not yet completed is placed on every scheduled date, tagged with
                    // its plan's type.
                    for (Date d : w.getScheduleDates()) {
                        CustomDate customDate = new CustomDate(d.getTime(), TimeZone.getTimeZone("GMT"));
                        insertPlannedToHashmap(p.getPlanType(), customDate.getYear(), customDate.getMonth(), customDate
                                .getDay(), w);
                    }
                }
            }
        }
    }

    /**
     * Class represent hash map item
     */
    public static class HashMapItem {
        /**
         * Year
         */
        private int year;

        /**
         * Month
         */
        private int month;

        /**
         * Day
         */
        private int day;

        /**
         * Constructor
         *
         * @param year  year
         * @param month month
         * @param day   day
         */
        public HashMapItem(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof HashMapItem) {
                HashMapItem b = (HashMapItem) o;
                // Equal fields give an equal hashCode, as HashMap requires.
                return year == b.year && month == b.month && day == b.day;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Encodes the date as one decimal number. For example, year 2015, month 2, day 14
            // gives 20150214. Ordering by this number matches date order as long as month and day
            // stay below 100.
            return year * 10000 + month * 100 + day;
        }

        /**
         * Returns only -1, 0 or 1, which the == -1 and == 1 checks elsewhere rely on.
         */
        public int compareTo(HashMapItem item) {
            int thisHashCode = hashCode();
            int itemHashCode = item.hashCode();
            return thisHashCode < itemHashCode ? -1 : thisHashCode > itemHashCode ? 1 : 0;
        }

        @Override
        public String toString() {
            // The month is printed as stored, e.g. 14.2.2015.
            return day + "." + month + "." + year;
        }
    }

    /**
     * Interface to compare two dates
     */
    private interface MonthFilter {
        /**
         * Check filter of the two dates
         *
         * @param first  first date
         * @param second second date
         * @return true if result passed specific rule
         */
        boolean passed(HashMapItem first, HashMapItem second);
    }

    /**
     * Save all completed workouts to HashMap
     *
     * @param year       workout year
     * @param month      workout month
     * @param day        workout day
     * @param newWorkout workout to add
     */
    private void insertCompletedToHashMap(int year, int month, int day, BaseWorkout newWorkout) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<BaseWorkout> workouts = mapCompletedWorkouts.get(key);
        if (workouts == null) {
            workouts = new ArrayList<BaseWorkout>();
            mapCompletedWorkouts.put(key, workouts);
        }

        workouts.add(newWorkout);
    }

    /**
     * Save all planned workouts to HashMap
     *
     * @param planType   plan type
     * @param year       workout year
     * @param month      workout month
     * @param day        workout day
     * @param newWorkout workout to add
     */
    private void insertPlannedToHashmap(PlanType planType, int year, int month, int day, BaseWorkout newWorkout) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<BaseWorkout> workouts = mapWorkouts.get(key);
        if (workouts == null) {
            workouts = new ArrayList<BaseWorkout>();
            mapWorkouts.put(key, workouts);
        }

        workouts.add(newWorkout);

        List<PlanType> planTypes = mapPlannedTypes.get(key);
        if (planTypes == null) {
            planTypes = new ArrayList<PlanType>();
            mapPlannedTypes.put(key, planTypes);
        }

        // Each plan type appears at most once per day, so getIcons shows at most one planned icon
        // per type.
        if (!planTypes.contains(planType)) {
            planTypes.add(planType);
        }
    }

    @Override
    public List<Integer> getIcons(int year, int month, int day) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<PlanType> plannedTypes = mapPlannedTypes.get(key);
        List<BaseWorkout> completedWorkouts = mapCompletedWorkouts.get(key);

        int size = 0;
        if (plannedTypes != null) {
            size += plannedTypes.size();
        }
        if (completedWorkouts != null) {
            size += completedWorkouts.size();
        }

        List<Integer> ret = null;
        // Returns null, not an empty list, when the day has no entries.
        if (size != 0) {
            boolean cardioAdded = false;
            boolean sfAdded = false;
            ret = new ArrayList<Integer>();
            if (plannedTypes != null) {
                for (PlanType p  : plannedTypes) {
                    // Any type other than CARDIO gets the sf icon.
                    if (p == PlanType.CARDIO) {
                        ret.add(R.drawable.icon_cardio);
                        cardioAdded = true;
                    } else {
                        ret.add(R.drawable.icon_sf);
                        sfAdded = true;
                    }
                }
            }

            // Completed workouts add at most one accent icon per kind. They add it only for a kind
            // that no planned entry has already shown.
            if (!cardioAdded || !sfAdded) {
                if (completedWorkouts != null) {
                    for (BaseWorkout w  : completedWorkouts) {
                        // Interval workouts count as cardio, and everything else counts as sf.
                        boolean isCardio = w instanceof BaseIntervalWorkout;
                        int icon = isCardio ? R.drawable.icon_cardio_accent : R.drawable.icon_sf_accent;

                        if (isCardio && !cardioAdded) {
                            ret.add(icon);
                            cardioAdded = true;
                        } else if (!isCardio && !sfAdded) {
                            ret.add(icon);
                            sfAdded = true;
                        }
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public List<Object> getItems(int year, int month, int day) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<BaseWorkout> planned = mapWorkouts.get(key);
        List<BaseWorkout> completed = mapCompletedWorkouts.get(key);
        // Never returns null. Planned workouts come first, then completed ones.
        List<Object> ret = new ArrayList<Object>();
        if (planned != null) {
            ret.addAll(planned);
        }

        if (completed != null) {
            ret.addAll(completed);
        }

        return ret;
    }
}
