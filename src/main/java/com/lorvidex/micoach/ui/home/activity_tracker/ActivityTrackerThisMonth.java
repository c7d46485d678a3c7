/*
 * Shows the current month's activity: how many goals were completed, a trophy layout that bounces
 * when animated, and a monthly chart. setData picks the month's series for the chosen metric and
 * passes it to the chart together with the daily goal history. The chart is created inside its
 * layout on the first setData and reused after that. The lifecycle calls and the trophy animation
 * only take effect once setData has run.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingMonthData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.animations.DecelerateValueAnimator;
import com.lorvidex.micoach.ui.home.AnimationFragment;

import java.util.SortedMap;

public class ActivityTrackerThisMonth extends LinearLayout implements AnimationFragment
{

    /**
     * Created by the first setData; while null the lifecycle methods do nothing.
     */
    private ActivityTrackerMonthlyChart monthlyChart;

    /**
     * Trophy layout scaled by runAnimation; bound in setData.
     */
    private View circleView;

    public ActivityTrackerThisMonth(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public ActivityTrackerThisMonth(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ActivityTrackerThisMonth(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.activity_tracker_this_month, this);
    }

    /**
     * Views are looked up on every call; the series starts as the month's steps and is replaced by
     * calories or distance when that metric is selected.
     */
    public void setData(ActivityTrackingData trackerData, ActivityTrackerMethod method,
                    TimeProvider timeProvider, UserProfile userProfile)
    {
        TextView goalsAchieved = (TextView) findViewById(R.id.activity_tracker_monthly_goals_achieved_value);

        ActivityChartLinearLayout monthlyViewLayout = (ActivityChartLinearLayout) findViewById(R.id.activity_tracker_monthly_chart_layout);

        if (monthlyChart == null)
        {
            monthlyChart = new ActivityTrackerMonthlyChart(getContext());
            monthlyChart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            monthlyChart.setChartLayout(monthlyViewLayout);
            monthlyViewLayout.addView(monthlyChart);
        }

        circleView = findViewById(R.id.activity_tracker_trophy_layout);
        ActivityTrackingMonthData monthsActivity = trackerData.getMonthsActivity();
        SortedMap<Integer, Long> weekPoints = monthsActivity.getSteps();

        if (method == ActivityTrackerMethod.CALORIES)
        {
            weekPoints = monthsActivity.getCalories();
        }
        else if (method == ActivityTrackerMethod.DISTANCE)
        {
            weekPoints = monthsActivity.getDistance();
        }

        // Number of goals completed this month, as counted by the month data.
        goalsAchieved.setText(String.valueOf(monthsActivity.getGoalCompletedCount()));

        monthlyChart.setUserProfile(userProfile);
        // Along with the series, the chart gets the daily goal list, the previous month's last
        // daily goal, the metric and whether a sync happened today.
        monthlyChart.setData(weekPoints, timeProvider, trackerData.getDailyGoalList(),
                        trackerData.getPreviousMonthLastDailyGoal(), method, trackerData.wasSyncedToday());
    }

    public void onCreate(Bundle savedInstanceState)
    {
        if (monthlyChart != null)
        {
            monthlyChart.onCreate(savedInstanceState);
        }
    }

    public void onPause()
    {
        if (monthlyChart != null)
        {
            monthlyChart.onPause();
        }
    }

    public void onResume()
    {
        if (monthlyChart != null)
        {
            monthlyChart.onResume();
        }
    }

    public void onDestroy()
    {
        if (monthlyChart != null)
        {
            monthlyChart.onDestroy();
        }
    }

    @Override
    public void runAnimation()
    {
        // Scales the trophy through 1.0, 1.1, 0.95, 1.03 and back to 1.0 over the home screen
        // duration, a bounce that ends at normal size; nothing moves until setData has bound
        // circleView.
        new DecelerateValueAnimator(getResources().getInteger(R.integer.homescreen_animation_duration), 1.0f, 1.1f, 0.95f,
                        1.03f, 1.0f)
        {
            @Override
            protected void valueAnimated(float value)
            {
                if (circleView != null)
                {
                    circleView.setScaleX(value);
                    circleView.setScaleY(value);
                }
            }
        }.start();
    }
}
