/*
 * Draws a 30-day activity chart ending today: a row of day dots with date labels on week starts, a
 * goal line drawn as steps, and a trophy marker at the final goal's height. Callers set the chart
 * layout, then call setData, which stores the daily goals, the goal in force before the window and
 * the tracker method before passing the times to the base class. During setup the layout's empty
 * view is shown or hidden and range padding is computed, while getAdditionalLineSeries turns the
 * stored goals into a line series and places the trophy. dailyGoalList is shared by getMaxGoal,
 * the padding code and the series builder.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDailyGoal;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDataMapper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.PointStyle;
import com.shinobicontrols.charts.SimpleDataAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

/**
 * The window is fixed at 30 days, with x running from 0 to 29; init, createUi, setup and the goal
 * series each hardcode that count, so changing it means changing all of them together.
 */
public class ActivityTrackerMonthlyChart extends BaseActivityTrackerChartViewGroup {
    /**
     * Goal chart line size
     */
    private static final float GOAL_CHART_LINE_SIZE = 1.0f;
    /**
     * Goal chart line color
     */
    private static final int GRAPH_LINE_COLOR =
        R.color.activity_tracker_monthly_daily_goal_chart_line_color;
    /**
     * Set by setData and iterated with no null check by getMaxGoal and getAdditionalLineSeries, so
     * it must be set before either runs; an empty list is fine.
     */
    private List<ActivityTrackingDailyGoal> dailyGoalList;
    /**
     * Created on the first goal series build and reused after that; until then it is null, which
     * createPadding checks.
     */
    private MoveImageView trophyImage;

    /**
     * Goal entries recorded under any other method count as 0 on the goal line.
     */
    private ActivityTrackerMethod method;
    /**
     * Vertical range padding in y-axis data units, recomputed by createPadding.
     */
    private double padding;
    /**
     * Goal in force before the window starts; it becomes the line's starting value only when its
     * method matches.
     */
    private ActivityTrackingDailyGoal prevMonthLastDailyGoal;

    /**
     * Must be set through setChartLayout before setup runs, because setup calls showEmptyView on
     * it without a null check.
     */
    private ActivityChartLinearLayout chartLayout;

    public ActivityTrackerMonthlyChart(final Context context) {
        super(context);
    }

    public ActivityTrackerMonthlyChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityTrackerMonthlyChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        inflate(getContext(), R.layout.activity_tracker_monthly_chart, this);

        Calendar cal = Calendar.getInstance();

        // Thirty slots starting at index 0, matching the 30 dots built in createUi and the x range
        // 0 to 29 used by the goal line.
        super.setCalendarInterpolationCount(30);
        super.setCalendarInterpolationStart(0);

        // Set off before super.init and switched back on after it only when today is the first day
        // of the month.
        super.setShowMaxDot(false);

        super.init();

        if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
            setShowMaxDot(true);
        }

        createUi();
    }

    /**
     * Builds one fixed-size dot per day, with equal weight-1 spacers between dots so they spread
     * evenly across the row. Days on the locale's first day of the week get a light dot and their
     * own label row in timeLayout; every other day gets a dark dot.
     */
    private void createUi() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.activity_tracker_dots_layout);
        RelativeLayout timeLayout = (RelativeLayout) findViewById(R.id.activity_tracker_chart_time_layout);

        Typeface light = FontsProvider.roboto(AdidasTextStyle.LIGHT);

        layout.removeAllViews();

        Calendar cal = Calendar.getInstance();
        // Starting 29 days back means the loop, which advances one day per pass, ends on today at
        // i = 30.
        cal.add(Calendar.DAY_OF_MONTH, -29);

        int size = getResources().getDimensionPixelSize(R.dimen.activity_tracker_daily_chart_circle_size);

        boolean wasFirstDay = false;
        int firstDayOfWeek = cal.getFirstDayOfWeek();

        for (int i = 1; i <= 30; i++) {
            View separator = new View(getContext());
            separator.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));

            LinearLayout view = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            view.setLayoutParams(layoutParams);

            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            if (firstDayOfWeek != dayOfWeek) {
                view.setBackgroundResource(R.drawable.activity_tracker_daily_chart_circle_dark);
            } else {
                view.setBackgroundResource(R.drawable.activity_tracker_daily_chart_circle_light);

                LinearLayout textLayout = new LinearLayout(getContext());
                timeLayout.addView(textLayout);
                textLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                // A left spacer of weight i - 1 and a right spacer of weight 30 - i place the
                // label at its dot's fraction of the row. For example, if 29 days ago was a
                // Wednesday and weeks start on Monday, the first label falls at i = 6 with weights
                // 5 and 24.
                int weight = i - 1;
                if (weight > 0) {
                    View dailySeparator = createSeparatorView(weight);
                    textLayout.addView(dailySeparator);
                }

                DayTextView dayLabel = new DayTextView(getContext());
                textLayout.addView(dayLabel);

                dayLabel.setTypeface(light);
                dayLabel.setTextColor(Color.WHITE);
                dayLabel.setIndex(i);
                dayLabel.setMaxIndex(30);

                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                // Only the first week-start label carries the weekday name, e.g. "Mon 3"; later
                // labels show just the day number.
                if (!wasFirstDay) {
                    String dayOfWeekStr = getShortDayName(firstDayOfWeek);
                    dayLabel.setText(String.format("%s %d", dayOfWeekStr, dayOfMonth));
                    wasFirstDay = true;
                } else {
                    dayLabel.setText(String.valueOf(dayOfMonth));
                }

                weight = 30 - i;
                if (weight > 0) {
                    View dailySeparator = createSeparatorView(weight);
                    textLayout.addView(dailySeparator);
                }
            }

            layout.addView(view);
            // No spacer follows the last dot, so the 30 dots have 29 gaps.
            if (i != 30) {
                layout.addView(separator);
            }

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Maps a Calendar day-of-week constant to its short name string; any other value falls back to
     * the Monday string.
     */
    private String getShortDayName(int dayOfWeek) {
        int day = R.string.activity_tracker_mon;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                day = R.string.activity_tracker_sun;
                break;
            case Calendar.MONDAY:
                day = R.string.activity_tracker_mon;
                break;
            case Calendar.TUESDAY:
                day = R.string.activity_tracker_tue;
                break;
            case Calendar.WEDNESDAY:
                day = R.string.activity_tracker_wed;
                break;
            case Calendar.THURSDAY:
                day = R.string.activity_tracker_thu;
                break;
            case Calendar.FRIDAY:
                day = R.string.activity_tracker_fri;
                break;
            case Calendar.SATURDAY:
                day = R.string.activity_tracker_sat;
                break;
            default:
                break;
        }
        return getContext().getString(day);
    }

    /**
     * Zero-width spacer that takes its share of the parent's spare width according to its weight.
     */
    private View createSeparatorView(int weight) {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(0, 1, weight));
        return view;
    }

    @Override
    protected ChartView findChartView() {
        return (ChartView) findViewById(R.id.activity_tracker_monthly_chart_view);
    }

    @Override
    protected boolean setup() {
        // The point count is set to 30 before the base setup runs. A false base result shows the
        // empty view; otherwise the empty view is hidden, padding is recomputed and true is
        // returned.
        setLastPointNbr(30);

        boolean result = false;

        if (!super.setup()) {
            chartLayout.showEmptyView(true, wasSyncedToday);
        } else {
            chartLayout.showEmptyView(false, wasSyncedToday);
            createPadding();
            result = true;
        }
        return result;
    }

    /**
     * Adds range padding equal to a 1.7 dp dot, expressed in data units on each axis. It does
     * nothing while the view has no height or there is no user profile; onSizeChanged calls it
     * again once the size is known.
     */
    private void createPadding() {
        UserProfile userProfile = getUserProfile();
        if (getHeight() != 0 && userProfile != null) {

            float dotSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.7f, getResources().getDisplayMetrics());
            int goal = userProfile.getActivityTracking().getActivityTrackerGoal();
            int maxGoal = getMaxGoal(goal);
            // Takes the larger of the data maximum and the highest goal, so the padding scales
            // with whichever reaches higher.
            long max = Math.max(super.getMax(), maxGoal);

            // Converts pixels to y units. With max 10000, a height of 500 px and a 3.4 px dot,
            // padding is 10000 / 500 * 3.4 = 68. The x padding does the same with 30 units spread
            // across the width.
            padding = ((double) max / getHeight()) * dotSize;
            double leftPadding = (30.0 / getWidth()) * dotSize;

            super.setRangePaddingHigh(padding, leftPadding);
            super.setRangePaddingLow(padding, leftPadding);

            if (trophyImage != null) {
                trophyImage.setDefaultPadding(dotSize);
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding depends on both width and height, so it is recomputed on every size change.
        createPadding();
    }

    /**
     * Returns the largest value in dailyGoalList or the current goal, whichever is higher; with an
     * empty list it returns goal. Values under every tracker method are counted.
     */
    private int getMaxGoal(int goal) {
        int maxGoal = 0;
        for (ActivityTrackingDailyGoal item : dailyGoalList) {
            if (item.getValue() > maxGoal) {
                maxGoal = item.getValue();
            }
        }
        maxGoal = Math.max(goal, maxGoal);
        return maxGoal;
    }

    @Override
    protected LineSeries getAdditionalLineSeries(final Double startX, final Double endX) {
        UserProfile userProfile = getUserProfile();
        if (userProfile == null) {
            return null;
        }

        getYAxis().setDefaultRange(null);

        DataAdapter<Double, Long> dataAdapter = new SimpleDataAdapter<Double, Long>();

        int goal = userProfile.getActivityTracking().getActivityTrackerGoal();

        ActivityTrackingDailyGoal prevItem = null;
        double prevPosition = 0;
        long lastValue = 0;
        boolean hadLastGoal = false;

        // The line starts at startX with the earlier goal when that goal was set under the same
        // method, and at 0 otherwise.
        if (prevMonthLastDailyGoal != null && prevMonthLastDailyGoal.getTrackerMethod() == method) {
            dataAdapter.add(new DataPoint<Double, Long>(startX, (long) prevMonthLastDailyGoal.getValue()));
            prevItem = prevMonthLastDailyGoal;
            lastValue = prevMonthLastDailyGoal.getValue();
            hadLastGoal = true;
        } else {
            dataAdapter.add(new DataPoint<Double, Long>(startX, 0L));
            prevPosition = startX;
        }

        for (ActivityTrackingDailyGoal item : dailyGoalList) {

            int position = ActivityTrackingDataMapper.calculatePositionForLast30Days(getDailyCalendar(item));
            long value = 0;
            if (item.getTrackerMethod() == method) {
                value = item.getValue();
            }

            // A goal on day 0 replaces the starting point instead of adding a second point at the
            // same x.
            if (position == 0) {
                dataAdapter.remove(0);
            }

            // When days are skipped, a point on the previous day holds the old value, so the line
            // stays flat and then jumps instead of sloping. With startX 0, an earlier goal of 8000
            // and a 10000 goal at position 10, the points are (0, 8000), (9, 8000), (10, 10000)
            // and finally (29, 10000).
            if (position - prevPosition > 1) {
                dataAdapter.add(new DataPoint<Double, Long>(position - 1.0, lastValue));
            }

            dataAdapter.add(new DataPoint<Double, Long>((double) position, value));

            if (item.getTrackerMethod() == method) {
                hadLastGoal = true;
            } else {
                hadLastGoal = false;
            }
            lastValue = value;
            prevPosition = position;
        }

        double maxXAxis = (double) (super.getCalendarInterpolationCount() - 1);

        // The line is closed at the last x with the final value, or with 0 when the latest entry
        // used another method. goal is reassigned to that same value, and it decides below whether
        // the trophy is shown.
        if (lastValue != -1) {
            if (hadLastGoal) {
                dataAdapter.add(new DataPoint<Double, Long>(maxXAxis, lastValue));
                goal = (int) lastValue;
            } else {
                dataAdapter.add(new DataPoint<Double, Long>(maxXAxis, 0L));
                goal = 0;
            }
        } else {
            if (prevItem != null && dailyGoalList.size() == 0) {
                dataAdapter.add(new DataPoint<Double, Long>(maxXAxis, (long) goal));
            } else {
                dataAdapter.add(new DataPoint<Double, Long>(maxXAxis, 0L));
            }
        }

        LineSeries series = new LineSeries();
        LineSeriesStyle style = new LineSeriesStyle();
        PointStyle pointStyle = new PointStyle();
        pointStyle.setColor(getResources().getColor(GRAPH_LINE_COLOR));
        pointStyle.setInnerColor(getResources().getColor(GRAPH_LINE_COLOR));
        pointStyle.setRadius(4);
        pointStyle.setPointsShown(true);
        style.setSelectedPointStyle(pointStyle);
        style.setLineColor(getResources().getColor(GRAPH_LINE_COLOR));
        style.setLineWidth(GOAL_CHART_LINE_SIZE);
        series.setDataAdapter(dataAdapter);
        series.setStyle(style);

        LinearLayout trophyLayout = (LinearLayout) findViewById(R.id.activity_tracker_side_trophy_layout);
        View spacerView = findViewById(R.id.activity_tracker_side_trophy_view);

        // The trophy is built 10 dp wide and added to the side layout; later calls reuse it.
        if (trophyImage == null) {
            trophyImage = new MoveImageView(getContext());
            float size =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams((int) size, LinearLayout.LayoutParams.WRAP_CONTENT);
            trophyImage.setLayoutParams(params);
            trophyImage.setImageResource(R.drawable.activity_tracking_progress);
            trophyImage.setAdjustViewBounds(true);
            trophyLayout.addView(trophyImage);
        }

        // A zero goal hides the trophy.
        if (goal == 0) {
            trophyLayout.setVisibility(View.GONE);
        } else {
            trophyLayout.setVisibility(View.VISIBLE);

            // The spacer gets weight max - goal out of a weight sum of max, so it takes that
            // fraction of the layout. For example, goal 10000 and max 12000 give 2000 / 12000, one
            // sixth.
            long max = Math.max(getMaxGoal(goal), super.getMax());

            LinearLayout.LayoutParams relativeLayoutParams = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
            relativeLayoutParams.weight = Math.max(0, max - goal);
            trophyImage.setSpacerView(spacerView);

            trophyLayout.setWeightSum(Math.max(getMaxGoal(goal), super.getMax()));
        }

        return series;
    }

    /**
     * Moves the entry's date to 23:59:59 on the same day before its position in the 30-day window
     * is computed; milliseconds keep their existing value.
     */
    private Calendar getDailyCalendar(ActivityTrackingDailyGoal item) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(item.getDate());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal;
    }

    /**
     * Stores the goal list, the earlier goal and the method, which later padding and goal-line
     * builds read, then hands the times and the sync flag to the base class.
     */
    public void setData(final SortedMap<Integer, Long> times, TimeProvider timeProvider,
                        List<ActivityTrackingDailyGoal> dailyGoalList,
                        final ActivityTrackingDailyGoal prevMonthLastDailyGoal, ActivityTrackerMethod method,
                        boolean wasSyncedToday) {
        this.dailyGoalList = dailyGoalList;
        this.prevMonthLastDailyGoal = prevMonthLastDailyGoal;
        this.method = method;
        super.setData(times, wasSyncedToday);
    }

    public ActivityChartLinearLayout getChartLayout() {
        return chartLayout;
    }

    /**
     * Returns this so the call can be chained.
     */
    public ActivityTrackerMonthlyChart setChartLayout(final ActivityChartLinearLayout chartLayout) {
        this.chartLayout = chartLayout;
        return this;
    }
}
