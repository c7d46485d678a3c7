/*
 * Draws a seven-day activity bar chart as a horizontal row of inflated day items. setData clears
 * the row and finds the largest of each day's value and goal. It then labels the last seven days
 * ending today and inflates one weighted column per day, recording the bars and goal circles that
 * runAnimation later grows and pulses. The chosen ActivityTrackerMethod decides whether steps,
 * calories or distance are plotted, and isMetric only affects the distance label. runAnimation has
 * to follow setData, because it works on the lists that setData fills.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.ui.animations.DecelerateValueAnimator;
import com.lorvidex.micoach.ui.common.views.RoundedVerticalBar;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.lib.util.DateUtil;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class ActivityTrackerWeeklyChart extends LinearLayout
{

    /**
     * Divisor that turns the stored distance, in meters, into kilometers for the label.
     */
    private static final float KILOMETER_TO_METER = 1000.0f;

    private static final int NUMBER_OF_DAYS_IN_WEEK = 7;

    /**
     * Pairs a column's label with its Calendar.DAY_OF_WEEK value so createDayItem can tell which
     * column is today.
     */
    private class DayItem
    {
        String dayText;

        int calendarValue;

        public DayItem(String dayText, int calendarValue)
        {
            this.dayText = dayText;
            this.calendarValue = calendarValue;
        }
    }

    /**
     * Goal circles of the current data; cleared in setData, filled in createDayItem, scaled in
     * runAnimation.
     */
    private List<View> circleList = new ArrayList<View>();

    /**
     * Each drawn bar with its achieved value, so runAnimation can grow its weight from 0 up to
     * that value; days with zero are left out.
     */
    private List<Pair<View, Long>> barList = new ArrayList<Pair<View, Long>>();

    public ActivityTrackerWeeklyChart(Context context)
    {
        super(context);
        init();
    }

    public ActivityTrackerWeeklyChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ActivityTrackerWeeklyChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds seven labels, oldest first, from six days before today up to today. Seven consecutive
     * days have seven distinct weekdays, so only the last entry matches today and gets the "today"
     * string; the others take their name from the weekday map.
     */
    private List<DayItem> initDayList()
    {
        TreeMap<Integer, String> dayMap = DateUtil.getCalendarDays(getContext());
        List<DayItem> dayList = new ArrayList<DayItem>();

        int dow, today;
        Calendar cal = Calendar.getInstance();
        today = cal.get(Calendar.DAY_OF_WEEK);
        // On a Wednesday this starts at the previous Thursday, so the list runs Thursday through
        // Wednesday.
        cal.add(Calendar.DAY_OF_YEAR, -6);
        for (int i = 0; i < NUMBER_OF_DAYS_IN_WEEK; i++)
        {
            dow = cal.get(Calendar.DAY_OF_WEEK);
            if (dow == today)
            {
                dayList.add(new DayItem(getContext().getString(R.string.home_workout_today), dow));
            }
            else
            {
                dayList.add(new DayItem(dayMap.get(dow), dow));
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return dayList;
    }

    /**
     * Entry i of weeksActivity is drawn under label i, so the list is read oldest to newest and
     * must hold at most seven entries, as dayList has exactly seven.
     */
    public void setData(List<ActivityTrackingDayData> weeksActivity, ActivityTrackerMethod method, boolean isMetric)
    {
        // clean the previous data
        removeAllViews();

        // search for the maximum value of activity tracking
        long max = 0;
        long val;
        for (int i = 0; i < weeksActivity.size(); i++)
        {
            ActivityTrackingDayData week = weeksActivity.get(i);
            val = getValue(method, week);

            // Goals count toward the maximum too, so a goal above every achieved value still fits
            // inside the column.
            if (week.getGoal() > val)
            {
                val = week.getGoal();
            }
            if (val > max)
            {
                max = val;
            }
        }

        // current day info
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_WEEK);
        int firstDay = cal.getFirstDayOfWeek();
        int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - firstDay;
        cal.add(Calendar.DAY_OF_WEEK, -currentDayOfWeek);

        // setup chart items
        List<DayItem> dayList = initDayList();
        ActivityTrackingDayData week;
        circleList.clear();
        barList.clear();
        for (int i = 0; i < weeksActivity.size(); i++)
        {
            week = weeksActivity.get(i);
            // Every column shares the same max, which keeps bar heights comparable across days.
            addView(createDayItem(getValue(method, week), max, dayList.get(i), today, week.getGoal(), method, isMetric));
        }
    }

    /**
     * Returns 0 for a null day and for any method other than the three handled.
     */
    private long getValue(ActivityTrackerMethod method, ActivityTrackingDayData dayData)
    {
        long value = 0;
        if (dayData != null)
        {
            switch (method)
            {
                case CALORIES:
                    value = dayData.getTotalCalories();
                    break;
                case DISTANCE:
                    value = dayData.getTotalDistance();
                    break;
                case STEPS:
                    value = dayData.getTotalSteps();
                    break;
            }
        }
        return value;
    }

    /**
     * Column heights are set through layout weights in the method's raw units: the goal bar gets
     * goal, the spacer above it gets maxValue - goal (never below 0), and the achieved bar gets
     * achievedValue. With max 10000, goal 8000 and achieved 5000 the weights are 8000, 2000 and
     * 5000.
     */
    private View createDayItem(long achievedValue, long maxValue, DayItem dayItem, int today, long goal, ActivityTrackerMethod method,
            boolean isMetric)
    {
        View view = inflate(getContext(), R.layout.activity_tracker_week_day_item, null);
        view.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        AdidasNewTextView dayText = (AdidasNewTextView) view.findViewById(R.id.activity_tracker_week_day_text);
        View defaultBarView = view.findViewById(R.id.activity_tracker_week_default_bar_view);
        View defaultBarViewTop = view.findViewById(R.id.activity_tracker_week_default_bar_view_top);
        RoundedVerticalBar barView = (RoundedVerticalBar) view.findViewById(R.id.activity_tracker_week_bar_view);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.activity_tracker_week_bar_layout);
        TextView goalView = (TextView) view.findViewById(R.id.activity_tracker_week_goal_text);

        ImageView unAchievedGoalIcon = (ImageView) view.findViewById(R.id.activity_tracker_week_goal_icon);

        dayText.setText(dayItem.dayText);
        // Only today's label follows theme changes.
        if (dayItem.calendarValue == today)
        {
            dayText.setIsThemeChangingEnabled(true);
        }

        // Nothing is printed for a zero day, so empty days stay unlabeled.
        if (achievedValue == 0)
        {
            goalView.setText("");
        }
        else if (method == ActivityTrackerMethod.DISTANCE)
        {
            // 2500 m becomes 2.5 km, which is then converted to miles when isMetric is false.
            float distanceKm = achievedValue / KILOMETER_TO_METER;
            goalView.setText(UnitFormatter.formatDistance(isMetric ? distanceKm : UtilsMath.kmToMiles(distanceKm)));
        }
        else
        {
            goalView.setText(String.valueOf(achievedValue));
        }

        // With no goal the goal bar is hidden, but it still gets its weight of 0 below.
        if (goal == 0)
        {
            defaultBarView.setVisibility(INVISIBLE);
        }
        ViewGroup.LayoutParams oldParams = defaultBarView.getLayoutParams();
        defaultBarView.setLayoutParams(new LinearLayout.LayoutParams(oldParams.width, oldParams.height, goal));

        oldParams = defaultBarViewTop.getLayoutParams();
        defaultBarViewTop.setLayoutParams(new LinearLayout.LayoutParams(oldParams.width, oldParams.height, Math.max(maxValue - goal, 0)));

        oldParams = barView.getLayoutParams();
        barView.setLayoutParams(new LinearLayout.LayoutParams(oldParams.width, oldParams.height, achievedValue));

        if (achievedValue != 0)
        {
            barList.add(new Pair<View, Long>(barView, achievedValue));
        }

        // Since max already includes every goal, this is normally maxValue, and a bar weighted
        // 5000 in it takes half of a 10000 sum. When everything is 0 the sum is 0, and
        // LinearLayout then uses the total of its children's weights.
        layout.setWeightSum(Math.max(maxValue, goal));
        barView.setForegroundColor(AdidasTheme.accentColor);
        barView.setThemeChangesEnabled(true);

        View circleBackground = view.findViewById(R.id.activity_tracker_circle_background);
        // The circle marks days that met a nonzero goal, including exactly meeting it; otherwise
        // the unachieved icon shows.
        if (achievedValue >= goal && goal != 0)
        {
            unAchievedGoalIcon.setVisibility(View.GONE);
            circleBackground.setVisibility(View.VISIBLE);
            circleList.add(circleBackground);
        }
        else
        {
            unAchievedGoalIcon.setVisibility(View.VISIBLE);
            circleBackground.setVisibility(View.GONE);
        }

        return view;
    }

    public void runAnimation()
    {
        // Grows every recorded bar from weight 0 to its full value over the home screen animation
        // duration.
        new DecelerateValueAnimator(getResources().getInteger(R.integer.homescreen_animation_duration), 0, 1)
        {
            @Override
            protected void valueAnimated(float value)
            {
                for (Pair<View, Long> bar : barList)
                {
                    ViewGroup.LayoutParams oldParams = bar.first.getLayoutParams();
                    bar.first.setLayoutParams(new LinearLayout.LayoutParams(oldParams.width, oldParams.height, bar.second * value));
                }
            }
        }.start();
        // Scales each goal circle up to 1.3 and back to 1 over the same duration.
        new DecelerateValueAnimator(getResources().getInteger(R.integer.homescreen_animation_duration), 1, 1.3f, 1)
        {
            @Override
            protected void valueAnimated(float value)
            {
                for (View view : circleList)
                {
                    view.setScaleX(value);
                    view.setScaleY(value);
                }
            }
        }.start();
    }
}
