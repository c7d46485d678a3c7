/*
 * Holds a snapshot of activity figures: today's totals for steps, calories and distance, the goal
 * settings, per-key step, calorie and distance records, and a list of day entries used for weekly
 * sums. Apart from the derived methods, the class stores whatever it is given. getDailyProgress
 * reads today's totals, while getDailyTotal and getDailyAverage walk weeksActivity, which must be
 * set first. Collections and the profile are stored by reference, so later changes by the caller
 * show up here, and some setters return this for chaining while others return void.
 */
package com.lorvidex.micoach.client.activitytracker;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class ActivityTrackingData
{
    /**
     * This is a double so that dividing a long total by it yields a fractional average instead of
     * an integer division.
     */
    private static final double DAYS_IN_WEEK = 7.0;

    private float dailyDistance;

    private long dailySteps;

    private long dailyCalories;

    private int passiveCalories;

    private int dailyGoal;

    private boolean dailyGoalAchieved;

    private boolean wasSyncedToday;

    private ActivityTrackerMethod dailyGoalType;

    /**
     * SortedMap keeps its entries in ascending key order, so iterating yields the records ordered
     * by their Integer key.
     */
    private SortedMap<Integer, Long> dailyStepRecords;

    private SortedMap<Integer, Long> dailyCaloriesRecords;

    private SortedMap<Integer, Long> dailyDistanceRecords;

    private List<ActivityTrackingDailyGoal> dailyGoalList;

    private ActivityTrackingDailyGoal previousMonthLastDailyGoal;

    private List<ActivityTrackingDayData> weeksActivity;

    private ActivityTrackingMonthData monthsActivity;

    /** the profile the daily goal was read from; null when no profile service was given */
    private UserProfile userProfile;

    public long getDailySteps()
    {
        return this.dailySteps;
    }

    public void setDailySteps( final long dailySteps )
    {
        this.dailySteps = dailySteps;
    }

    public long getDailyCalories()
    {
        return dailyCalories;
    }

    public void setDailyCalories( final long dailyCalories )
    {
        this.dailyCalories = dailyCalories;
    }

    public float getDailyDistance()
    {
        return dailyDistance;
    }

    public void setDailyDistance( final float dailyDistance )
    {
        this.dailyDistance = dailyDistance;
    }

    /**
     * Picks one of today's totals by method and widens it to float. STEPS and any unlisted
     * constant both fall to steps, and a null method throws NullPointerException from the switch.
     * Long counts beyond about 16.7 million lose precision in float.
     */
    public float getDailyProgress( final ActivityTrackerMethod m )
    {
        float result;
        switch( m )
        {
            case CALORIES:
                result = getDailyCalories();
                break;

            case DISTANCE:
                result = getDailyDistance();
                break;

            case STEPS:
            default:
                result = getDailySteps();
                break;
        }

        return result;
    }

    public int getPassiveCalories()
    {
        return passiveCalories;
    }

    public void setPassiveCalories( final int passiveCalories )
    {
        this.passiveCalories = passiveCalories;
    }

    public void setDailyStepRecords( final SortedMap<Integer, Long> steps )
    {
        this.dailyStepRecords = steps;
    }

    public SortedMap<Integer, Long> getDailyStepRecords()
    {
        return this.dailyStepRecords;
    }

    public void setDailyCaloriesRecords( final SortedMap<Integer, Long> calories )
    {
        this.dailyCaloriesRecords = calories;
    }

    public SortedMap<Integer, Long> getDailyCaloriesRecords()
    {
        return this.dailyCaloriesRecords;
    }

    public void setDailyDistanceRecords( final SortedMap<Integer, Long> distance )
    {
        this.dailyDistanceRecords = distance;
    }

    public SortedMap<Integer, Long> getDailyDistanceRecords()
    {
        return this.dailyDistanceRecords;
    }

    public List<ActivityTrackingDayData> getWeeksActivity()
    {
        return weeksActivity;
    }

    public ActivityTrackingData setWeeksActivity( List<ActivityTrackingDayData> weeksActivity )
    {
        this.weeksActivity = weeksActivity;

        return this;
    }

    public ActivityTrackingMonthData getMonthsActivity()
    {
        return monthsActivity;
    }

    public ActivityTrackingData setMonthsActivity( ActivityTrackingMonthData monthsActivity )
    {
        this.monthsActivity = monthsActivity;

        return this;
    }

    /**
     * Always divides by 7 however many entries weeksActivity holds, e.g. 70000 steps over seven
     * entries give 10000.0, and the same 70000 over only five entries still give 10000.0.
     */
    public double getDailyAverage( final ActivityTrackerMethod trackerMethod )
    {
        return getDailyTotal( trackerMethod ) / DAYS_IN_WEEK;
    }

    /**
     * Sums one field across every entry of weeksActivity. It throws NullPointerException if the
     * list was never set or if trackerMethod is null, and it returns 0 for an empty list or for a
     * method outside the three cases.
     */
    public long getDailyTotal( final ActivityTrackerMethod trackerMethod )
    {
        long dailyTotal = 0;

        for( int i = 0; i < weeksActivity.size(); i++ )
        {
            ActivityTrackingDayData dayRecord = weeksActivity.get( i );

            long count = 0;

            switch( trackerMethod )
            {
                case STEPS:
                    count = dayRecord.getTotalSteps();
                    break;

                case CALORIES:
                    count = dayRecord.getTotalCalories();
                    break;

                case DISTANCE:
                    count = dayRecord.getTotalDistance();
                    break;

                default:
                    break;
            }

            // The sum uses plain long addition, so it wraps on overflow instead of failing.
            dailyTotal += count;
        }

        return dailyTotal;
    }

    public int getDailyGoal()
    {
        return dailyGoal;
    }

    public void setDailyGoal( int dailyGoal )
    {
        this.dailyGoal = dailyGoal;
    }

    /**
     * Accepts only an ArrayList but stores and returns it as a List, keeping the caller's instance
     * rather than a copy.
     */
    public void setDailyGoalList( final ArrayList<ActivityTrackingDailyGoal> dailyGoalList )
    {
        this.dailyGoalList = dailyGoalList;
    }

    public List<ActivityTrackingDailyGoal> getDailyGoalList()
    {
        return dailyGoalList;
    }

    public void setPreviousMonthLastDailyGoal( final ActivityTrackingDailyGoal goal )
    {
        this.previousMonthLastDailyGoal = goal;
    }

    public ActivityTrackingDailyGoal getPreviousMonthLastDailyGoal()
    {
        return previousMonthLastDailyGoal;
    }

    public boolean isDailyGoalAchieved()
    {
        return dailyGoalAchieved;
    }

    public void setDailyGoalAchieved( boolean dailyGoalAchieved )
    {
        this.dailyGoalAchieved = dailyGoalAchieved;
    }

    public void setWasSyncedToday( boolean wasSyncedToday )
    {
        this.wasSyncedToday = wasSyncedToday;
    }

    /**
     * Named without the is or get prefix, unlike the other boolean getter isDailyGoalAchieved.
     */
    public boolean wasSyncedToday()
    {

        return wasSyncedToday;
    }

    public void setDailyGoalType( final ActivityTrackerMethod type )
    {
        this.dailyGoalType = type;
    }

    public ActivityTrackerMethod getDailyGoalType()
    {
        return dailyGoalType;
    }

    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    public void setUserProfile( final UserProfile userProfile )
    {
        this.userProfile = userProfile;
    }
}
