/*
 * Indexes plan workouts by calendar day so a calendar view can ask, per day, for its workouts and
 * its icons. The constructor reads the planned plans and tracks the earliest begin day and latest
 * end day among them. It then fills three maps keyed by HashMapItem: uncompleted workouts,
 * completed workouts, and the distinct plan types planned for each day. getItems and getIcons only
 * read these maps, while getBeginningDate and getEndingMonth scan their keys for the earliest and
 * latest day. Workout day keys are built from each timestamp read in GMT, so a lookup only matches
 * when it uses the same year, month and day values.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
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

public class TrainCalendarPlansAdapter implements TrainCalendarViewAdapter
{
    /**
     * Earliest plan begin day and latest plan end day seen in init; both stay null when there are
     * no planned plans.
     */
    private HashMapItem planBeginDate;
    private HashMapItem planEndDate;

    /**
     * Uncompleted workouts per day, filled only through insertPlannedToHashmap, which keeps
     * mapPlannedTypes in step with this map.
     */
    private HashMap<HashMapItem, List<ScheduledWorkout>> mapWorkouts = new HashMap<HashMapItem, List<ScheduledWorkout>>();
    /**
     * Completed workouts per day, filled only through insertCompletedToHashMap.
     */
    private HashMap<HashMapItem, List<ScheduledWorkout>> mapCompletedWorkouts =
            new HashMap<HashMapItem, List<ScheduledWorkout>>();

    /**
     * Distinct plan types planned on each day, in first-seen order; getIcons draws one icon per
     * entry.
     */
    private HashMap<HashMapItem, List<PlanType>> mapPlannedTypes = new HashMap<HashMapItem, List<PlanType>>();

    private Calendar calendar = Calendar.getInstance();

    /**
     * Every map is built here, because the insert methods are private and only reached from init,
     * so a change to the plans needs a new adapter.
     */
    public TrainCalendarPlansAdapter(PlansData plansData)
    {
        initializeStartingDate();
        init(plansData);
    }

    private void initializeStartingDate()
    {
        Calendar.getInstance().set(Calendar.DATE, 1);
        Calendar.getInstance().roll(Calendar.MONTH, false);
    }

    private void init(PlansData plansData)
    {
        List<BasePlan<? extends BaseWorkout>> plannedPlans = PlansHelper.getPlannedPlans(plansData);

        // With no planned plans the maps stay empty, so every getItems call returns an empty list
        // and every getIcons call returns null.
        if (null != plannedPlans && 0 < plannedPlans.size())
        {
            // The two calendars are reused across the loop and are set for each plan before their
            // fields are read.
            Calendar beginCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();

            // find beginning and ending date from plans
            for (BasePlan<? extends BaseWorkout> p : plannedPlans)
            {
                // Begin and end days are read in the device's default time zone here, unlike the
                // GMT-based day keys of the workout maps.
                beginCal.setTime(new Date(p.getBeginDate()));
                endCal.setTime(new Date(p.getEndDate()));

                HashMapItem tempBegin =
                        new HashMapItem(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH),
                                beginCal.get(Calendar.DATE));

                HashMapItem tempEnd =
                        new HashMapItem(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE));

                if (null == planBeginDate)
                {
                    planBeginDate = tempBegin;
                }
                else
                {
                    // compareTo returns exactly -1, 0 or +1, so -1 means this plan starts earlier
                    // than the earliest day seen so far.
                    if (-1 == tempBegin.compareTo(planBeginDate))
                    {
                        planBeginDate = tempBegin;
                    }
                }

                if (null == planEndDate)
                {
                    planEndDate = tempEnd;
                }
                else
                {
                    // Keeps the latest end day; an equal day leaves the stored item in place.
                    if (1 == tempEnd.compareTo(planEndDate))
                    {
                        planEndDate = tempEnd;
                    }
                }
            }

            // generate maps for plans and completed workouts
            generateHashMapPlannedWorkouts(plansData);
        }
    }

    /**
     * Returns null rather than an empty list for a day with neither planned types nor completed
     * workouts. Planned types come first, one icon each, and any type other than CARDIO is shown
     * with the strength icon. Completed workouts then add an accent icon only for a kind that has
     * no icon yet, so there is at most one per kind. Example: planned [SF] and completed
     * [interval, interval] give [icon_sf, icon_cardio_accent].
     */
    @Override
    public List<Integer> getIcons(int year, int month, int day)
    {
        HashMapItem key = new HashMapItem(year, month, day);

        List<PlanType> plannedTypes = mapPlannedTypes.get(key);
        List<ScheduledWorkout> completedWorkouts = mapCompletedWorkouts.get(key);

        int size = 0;
        if (null != plannedTypes)
        {
            size += plannedTypes.size();
        }
        if (null != completedWorkouts)
        {
            size += completedWorkouts.size();
        }

        if (0 == size)
        {
            return null;
        }

        boolean cardioAdded = false;
        boolean sfAdded = false;

        List<Integer> ret = new ArrayList<Integer>();
        if (null != plannedTypes)
        {
            for (PlanType p : plannedTypes)
            {
                if (p == PlanType.CARDIO)
                {
                    ret.add(R.drawable.icon_cardio);
                    cardioAdded = true;
                }
                else
                {
                    ret.add(R.drawable.icon_sf);
                    sfAdded = true;
                }
            }
        }
        // Skips the completed list once both kinds already have an icon.
        if (!cardioAdded || !sfAdded)
        {
            if (null != completedWorkouts)
            {
                for (ScheduledWorkout w : completedWorkouts)
                {
                    // A completed workout counts as cardio when its template is an interval
                    // workout, the same test used to type scheduled workouts.
                    boolean isCardio = w.getTemplateWorkout() instanceof BaseIntervalWorkout;
                    int icon = isCardio ? R.drawable.icon_cardio_accent : R.drawable.icon_sf_accent;

                    if (isCardio && !cardioAdded)
                    {
                        ret.add(icon);
                        cardioAdded = true;
                    }
                    else if (!isCardio && !sfAdded)
                    {
                        ret.add(icon);
                        sfAdded = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Planned workouts come before completed ones in the result, and a day with neither yields an
     * empty list, never null. The returned list is new, so callers can change it without touching
     * the maps.
     */
    @Override
    public List<Object> getItems(int year, int month, int day)
    {
        HashMapItem key = new HashMapItem(year, month, day);

        List<ScheduledWorkout> planned = mapWorkouts.get(key);
        List<ScheduledWorkout> completed = mapCompletedWorkouts.get(key);

        List<Object> ret = new ArrayList<Object>();
        if (null != planned)
        {
            ret.addAll(planned);
        }
        if (null != completed)
        {
            ret.addAll(completed);
        }

        return ret;
    }

    /**
     * Returns the earliest day key across both workout maps, or null when both are empty. The
     * filter replaces the running candidate whenever the candidate compares greater than the next
     * key, so each map yields its minimum, and the smaller of the two minimums wins. Example:
     * planned minimum (y, 4, 3) and completed minimum (y, 3, 28) give (y, 3, 28).
     */
    public HashMapItem getBeginningDate()
    {
        final HashMapItem[] res = new HashMapItem[2];
        getHashMapItem(new MonthFilter()
        {
            @Override
            public boolean passed(HashMapItem item1, HashMapItem item2)
            {
                return 1 == item1.compareTo(item2);
            }
        }, res);

        return (res[0] != null && res[1] != null) ? (res[0].compareTo(res[1]) == -1 ? res[0] : res[1])
                : (res[0] != null) ? res[0] : res[1];
    }

    /**
     * Returns the latest day key across both maps, or null when both are empty. The filter accepts
     * the next key whenever the candidate compares less than or equal to it, so each map yields
     * its maximum, and the larger of the two is returned.
     */
    public HashMapItem getEndingMonth()
    {
        final HashMapItem[] res = new HashMapItem[2];
        getHashMapItem(new MonthFilter()
        {
            @Override
            public boolean passed(HashMapItem item1, HashMapItem item2)
            {
                return 1 > item1.compareTo(item2);
            }
        }, res);

        return (res[0] != null && res[1] != null) ? (res[0].compareTo(res[1]) == 1 ? res[0] : res[1])
                : (res[0] != null) ? res[0] : res[1];
    }

    /**
     * Puts the planned map's result in res[0] and the completed map's result in res[1]; either can
     * be null when its map is empty.
     */
    private void getHashMapItem(MonthFilter filter, HashMapItem[] res)
    {
        res[0] = getMonthFromHashMap(mapWorkouts, filter);
        res[1] = getMonthFromHashMap(mapCompletedWorkouts, filter);
    }

    /**
     * Returns null for a null or empty map. The first key seeds the search and is then tested
     * against itself, which changes nothing. HashMap iteration order is arbitrary, which does not
     * matter because the filters pick a minimum or a maximum.
     */
    private <T> HashMapItem getMonthFromHashMap(HashMap<HashMapItem, T> hashMap, MonthFilter filter)
    {
        HashMapItem search = null;
        if (null != hashMap)
        {
            for (Map.Entry<HashMapItem, T> entry : hashMap.entrySet())
            {
                HashMapItem key = entry.getKey();

                if (null == search)
                {
                    search = key;
                }

                if (filter.passed(search, key))
                {
                    search = key;
                }
            }
        }
        return search;
    }

    /**
     * The day's list is created on first use, so every key in the map points to a non-empty list.
     */
    private void insertCompletedToHashMap(int year, int month, int day, ScheduledWorkout scheduledWorkout)
    {
        HashMapItem key = new HashMapItem(year, month, day);
        List<ScheduledWorkout> workouts = mapCompletedWorkouts.get(key);
        if (null == workouts)
        {
            workouts = new ArrayList<ScheduledWorkout>();
            mapCompletedWorkouts.put(key, workouts);
        }
        workouts.add(scheduledWorkout);
    }

    /**
     * Takes one of two sources. When plansData carries scheduled workouts, those are used
     * directly; otherwise workouts are built from each planned plan's templates. It is only called
     * from init after a non-empty planned plan list was found, and the fallback branch reads that
     * list again.
     */
    private void generateHashMapPlannedWorkouts(PlansData plansData)
    {

        List<ScheduledWorkout> plansScheduledWorkouts = plansData.getScheduledWorkouts();
        if (null != plansScheduledWorkouts && !plansScheduledWorkouts.isEmpty())
        {
            for (ScheduledWorkout scheduledWorkout : plansScheduledWorkouts)
            {
                // Null entries are skipped.
                if (null != scheduledWorkout)
                {
                    Date scheduledDate = scheduledWorkout.getScheduledDate();

                    calendar.setTime(scheduledDate);
                    // Day key fields come from the timestamp read in GMT, not in the device zone.
                    CustomDate customDate = new CustomDate(scheduledDate.getTime(), TimeZone.getTimeZone("GMT"));

                    // Completed workouts are stored whatever their ids are.
                    if (scheduledWorkout.isCompleted())
                    {
                        insertCompletedToHashMap(customDate.getYear(), customDate.getMonth(), customDate.getDay(),
                                scheduledWorkout);
                    }
                    else
                    {
                        // An uncompleted scheduled workout is stored only when its own id equals
                        // its template id; other uncompleted entries are dropped. Its type comes
                        // from the template's class rather than from a plan.
                        if (null != scheduledWorkout.getScheduledWorkoutId()
                                && scheduledWorkout.getScheduledWorkoutId().equals(
                                        scheduledWorkout.getScheduledTemplateWorkoutId()))
                        {
                            BaseWorkout templateWorkout = scheduledWorkout.getTemplateWorkout();
                            insertPlannedToHashmap(
                                    templateWorkout instanceof BaseIntervalWorkout ? PlanType.CARDIO : PlanType.SF,
                                    customDate.getYear(), customDate.getMonth(), customDate.getDay(), scheduledWorkout);
                        }
                    }
                }
            }
        }
        else
        {
            // Fallback with no scheduled workouts: each plan's template workouts are wrapped in
            // new ScheduledWorkout objects.
            List<BasePlan<? extends BaseWorkout>> plans = PlansHelper.getPlannedPlans(plansData);

            for (BasePlan<? extends BaseWorkout> p : plans)
            {
                Collection<? extends BaseWorkout> workouts = p.getPlannedWorkouts();

                for (BaseWorkout w : workouts)
                {
                    ScheduledWorkout scheduledWorkout = new ScheduledWorkout();
                    scheduledWorkout.setTemplateWorkout(w);

                    // A completed template is placed once, on its first schedule date; without
                    // schedule dates it does not appear at all.
                    if (w.getIsCompleted())
                    {
                        List<Date> scheduleDates = w.getScheduleDates();
                        if (null != scheduleDates && !scheduleDates.isEmpty())
                        {
                            Date date = scheduleDates.get(0);

                            calendar.setTime(new Date(date.getTime()));
                            CustomDate customDate = new CustomDate(date.getTime(), TimeZone.getTimeZone("GMT"));

                            scheduledWorkout.setScheduledDateTS(date.getTime());
                            insertCompletedToHashMap(customDate.getYear(), customDate.getMonth(), customDate.getDay(),
                                    scheduledWorkout);
                        }
                    }
                    else
                    {
                        List<Date> dates = w.getScheduleDates();
                        // An uncompleted plan workout is placed on every one of its schedule
                        // dates, each with its own ScheduledWorkout instance.
                        for (Date d : dates)
                        {
                            ScheduledWorkout dayWorkout = new ScheduledWorkout();
                            dayWorkout.setTemplateWorkout(w);
                            CustomDate customDate = new CustomDate(d.getTime(), TimeZone.getTimeZone("GMT"));
                            dayWorkout.setScheduledDateTS(d.getTime());
                            // Here the type comes from the owning plan, not from the template's
                            // class.
                            insertPlannedToHashmap(p.getPlanType(), customDate.getYear(), customDate.getMonth(),
                                    customDate.getDay(), dayWorkout);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the workout to the day's list and records its plan type for that day only once. A
     * second workout of the same type is added to mapWorkouts but not to mapPlannedTypes, so
     * getIcons still shows one icon per type.
     */
    private void insertPlannedToHashmap(PlanType planType, int year, int month, int day,
            ScheduledWorkout scheduledWorkout)
    {
        HashMapItem key = new HashMapItem(year, month, day);
        List<ScheduledWorkout> workouts = mapWorkouts.get(key);
        if (null == workouts)
        {
            workouts = new ArrayList<ScheduledWorkout>();
            mapWorkouts.put(key, workouts);
        }
        workouts.add(scheduledWorkout);

        List<PlanType> planTypes = mapPlannedTypes.get(key);
        if (null == planTypes)
        {
            planTypes = new ArrayList<PlanType>();
            mapPlannedTypes.put(key, planTypes);
        }
        if (!planTypes.contains(planType))
        {
            planTypes.add(planType);
        }
    }

    /**
     * Decides whether the candidate key item2 replaces the current choice item1 during a map scan.
     */
    private interface MonthFilter
    {
        boolean passed(HashMapItem item1, HashMapItem item2);
    }

    /**
     * Day key compared by value: equal year, month and day give equal keys and equal hash codes,
     * which lets a freshly built key find existing map entries.
     */
    public static class HashMapItem
    {
        private int year;
        private int month;
        private int day;

        public HashMapItem(int year, int month, int day)
        {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getMonth()
        {
            return month;
        }

        public int getYear()
        {
            return year;
        }

        @Override
        public boolean equals(Object o)
        {
            boolean result = false;

            if (o instanceof HashMapItem)
            {
                HashMapItem other = (HashMapItem) o;
                if (year == other.year && month == other.month && day == other.day)
                {
                    result = true;
                }
            }

            return result;
        }

        @Override
        public int hashCode()
        {
            // Packs the fields into one number; for example year y, month 11, day 30 gives y*10000
            // + 1130. While month and day stay below 100 the packing keeps day order, which
            // compareTo relies on, and the int product only overflows for years beyond about
            // 214000.
            return year * 10000 + month * 100 + day;
        }

        /**
         * Orders keys by their packed hash code and returns exactly -1, 0 or +1, which callers
         * test with ==.
         */
        public int compareTo(HashMapItem item)
        {
            int thisHashCode = hashCode();
            int itemHashCode = item.hashCode();

            return thisHashCode < itemHashCode ? -1 : thisHashCode > itemHashCode ? +1 : 0;
        }

        @Override
        public String toString()
        {
            // Formats as day.month.year, with the stored month value left as it is.
            return day + "." + month + "." + year;
        }

    }

}
