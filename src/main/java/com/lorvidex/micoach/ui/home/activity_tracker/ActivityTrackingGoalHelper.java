/*
 * Shows the goal-achieved screen once for each time the daily goal is reached. The first
 * checkForATGoalAchieved acts only when the data flags the daily goal as achieved. It computes
 * today's progress for the chosen method, starts GoalAchievedActivity, then clears the flag and
 * stores the time. The second overload reads the method from the user profile and delegates to the
 * first.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import java.util.Calendar;

public class ActivityTrackingGoalHelper
{

    public static void checkForATGoalAchieved(ActivityTrackingData activityTrackingData, ActivityTrackerMethod activityTrackerMethod,
            Context context, LocalSettingsService localSettingsService)
    {
        // Null data or a null method make this a silent no-op.
        if (activityTrackingData != null && activityTrackerMethod != null && activityTrackingData.isDailyGoalAchieved())
        {
            // 12000 steps against a 10000 goal gives 1.2, which the next line clamps to 1.
            float goalProgress = getTodayValue(activityTrackerMethod, activityTrackingData) / activityTrackingData.getDailyGoal();
            // there is a possibility goal progress to be > than 100%, using the Math.min to show 100%
            goalProgress = Math.min(1f, goalProgress);
            context.startActivity(GoalAchievedActivity.navigationIntent(
                      context,
                    // if the count value from getGoalCompletedCount is 0 use 1 instead
                      Math.max(activityTrackingData.getMonthsActivity().getGoalCompletedCount(), 1),
                      activityTrackingData.getDailySteps(),
                      activityTrackingData.getDailyCalories(),
                      activityTrackingData.getDailyDistance(),
                      goalProgress));
            // Clearing the flag keeps later calls with the same data object from starting the
            // screen again.
            activityTrackingData.setDailyGoalAchieved(false);
            localSettingsService.setGoalAchievedLastTimestamp(Calendar.getInstance().getTimeInMillis());
        }
    }

    public static void checkForATGoalAchieved(ActivityTrackingData activityTrackingData,
            UserProfileService userProfileService, Context context, LocalSettingsService localSettingsService)
    {
        ActivityTrackerMethod activityTrackerMethod = userProfileService.getUserProfile().getActivityTracking().getActivityTrackerTargetType();
        checkForATGoalAchieved(activityTrackingData, activityTrackerMethod, context, localSettingsService);
    }

    /**
     * Returns 0 for any method other than the three handled.
     */
    private static float getTodayValue(ActivityTrackerMethod trackingType, ActivityTrackingData data)
    {
        float toReturn = 0;
        switch (trackingType)
        {
            case CALORIES:
                toReturn = data.getDailyCalories();
                break;
            case DISTANCE:
                toReturn = data.getDailyDistance();
                break;
            case STEPS:
                toReturn = data.getDailySteps();
                break;
        }
        return toReturn;
    }

}
