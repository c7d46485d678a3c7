/*
 * Shows the current week: a weekly chart plus the week's total and daily average for the chosen
 * metric. setData gives the week's day list to the chart taken from the layout, then formats the
 * two figures. Distances arrive in meters and are shown in km or miles; the other metrics are
 * shown as whole numbers. The total's label comes from getTotalText for the metric. runAnimation
 * only replays the chart once setData has bound it.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.ui.home.AnimationFragment;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.List;

public class ActivityTrackerThisWeek extends LinearLayout implements AnimationFragment
{

    /**
     * Divisor that turns the meter totals into kilometers.
     */
    private static final float METERS_TO_KILOMETERS = 1000.0f;

    private ActivityTrackerWeeklyChart chart;

    public ActivityTrackerThisWeek(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public ActivityTrackerThisWeek(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ActivityTrackerThisWeek(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.activity_tracker_this_week, this);
    }

    public void setData(ActivityTrackingData trackerData, ActivityTrackerMethod method, boolean isMetricSelected)
    {
        TextView tvTotalValue = (TextView) findViewById(R.id.activity_tracker_week_total_steps_value);
        TextView tvTotalUnit = (TextView) findViewById(R.id.activity_tracker_week_total_steps_text);
        TextView dailyAvgValue = (TextView) findViewById(R.id.activity_tracker_week_daily_avg_value);
        chart = (ActivityTrackerWeeklyChart) findViewById(R.id.activity_tracker_weekly_chart);

        List<ActivityTrackingDayData> weeksActivity = trackerData.getWeeksActivity();
        chart.setData(weeksActivity, method, isMetricSelected);

        if (method == ActivityTrackerMethod.DISTANCE)
        {
            // For example 12500 m becomes 12.5 km, then converted to miles when metric is not
            // selected.
            float distanceKm = trackerData.getDailyTotal(method) / METERS_TO_KILOMETERS;
            tvTotalValue.setText(UnitFormatter.formatDistance(isMetricSelected ? distanceKm : UtilsMath
                            .kmToMiles(distanceKm)));
        }
        else
        {
            // Steps and calories show the raw total.
            tvTotalValue.setText(String.valueOf(trackerData.getDailyTotal(method)));
        }
        tvTotalUnit.setText(getTotalText(method));

        // Without a week list the average is left blank, while the total above is still shown.
        if (weeksActivity == null)
        {
            dailyAvgValue.setText("");
        }
        else
        {
            if (method == ActivityTrackerMethod.DISTANCE)
            {
                float avgDistanceKm = (float) (trackerData.getDailyAverage(method) / METERS_TO_KILOMETERS);
                dailyAvgValue.setText(UnitFormatter.formatDistance(isMetricSelected ? avgDistanceKm : UtilsMath
                                .kmToMiles(avgDistanceKm)));
            }
            else
            {
                // Non-distance averages are truncated, e.g. 8432.7 shows as 8432.
                dailyAvgValue.setText(String.valueOf((int) trackerData.getDailyAverage(method)));
            }
        }
    }

    /**
     * Returns the label for the metric's total; any value other than the three listed cases
     * returns null.
     */
    private String getTotalText(ActivityTrackerMethod method)
    {
        String text = null;
        switch (method)
        {
        case DISTANCE:
            text = getContext().getString(R.string.activity_tracker_total_distance);
            break;
        case CALORIES:
            text = getContext().getString(R.string.activity_tracker_total_calories);
            break;
        case STEPS:
            text = getContext().getString(R.string.activity_tracker_total_steps_4_0);
            break;
        }
        return text;
    }

    @Override
    public void runAnimation()
    {
        // chart is only bound in setData, so before the first setData this does nothing.
        if(chart != null)
        {
            chart.runAnimation();
        }
    }
}
