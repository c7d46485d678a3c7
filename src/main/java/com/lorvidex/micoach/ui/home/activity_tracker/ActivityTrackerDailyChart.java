/*
 * Draws the daily activity tracker chart on top of BaseActivityTrackerChartViewGroup. setData
 * records the target type and hands the hourly points to the base class. setup marks the current
 * hour as the last point, writes the max label, rebuilds a row of 25 hour dots and five hour
 * labels, and lines the max label up with the max point through layout weights. When the base
 * setup returns false and no dark theme is set, setup asks the ActivityChartLinearLayout given
 * through setChartLayout to show its empty message. Range and domain padding are recomputed from
 * the view size on each size change.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

public class ActivityTrackerDailyChart extends BaseActivityTrackerChartViewGroup {
    /**
     * Domain width used for padding: 25 hour slots, 0 through 24 inclusive, matching the 25 dots
     * drawn by addDots.
     */
    private static final double MAX_HOURS_IN_DAY_WITH_PLUS_ONE = 25;

    private TextView maxText;
    private View leftMaxView;
    /**
     * Built lazily by getTimeString; it maps each labelled hour to a pair of string ids, the first
     * for 12-hour clocks and the second for 24-hour clocks.
     */
    private HashMap<Integer, Pair<Integer, Integer>> hoursMap;
    /**
     * Must be set through setChartLayout before setup runs, since setup calls showEmptyView on it
     * in both branches.
     */
    private ActivityChartLinearLayout chartLayout;

    /**
     * Set in setData; only DISTANCE changes how the max label is formatted.
     */
    private ActivityTrackerMethod targetType;

    private boolean isDarkTheme;

    public ActivityTrackerDailyChart(Context context) {
        super(context);
    }

    public ActivityTrackerDailyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityTrackerDailyChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // The layout's children are inflated into this view first, so the max text and left spacer
        // can be found before the base init and the font setup run.
        inflate(getContext(), R.layout.activity_tracker_daily_chart, this);

        maxText = (TextView) findViewById(R.id.activity_tracker_chart_max_text);
        leftMaxView = findViewById(R.id.activity_tracker_max_left_view);

        super.init();
        setFont();
    }

    private void setFont() {
        TextView text = (TextView) findViewById(R.id.activity_tracker_chart_max_text);
        text.setTypeface(FontsProvider.adiHaus(AdidasTextStyle.BOLD));
    }

    private void addHours() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.activity_tracker_chart_time_layout);
        layout.removeAllViews();

        // Five labels at 0, 6, 12, 18 and 24 hours. Each label except the last is followed by a
        // weight-1 spacer, so the four gaps share the width equally and the labels line up with
        // the highlighted dots.
        List<String> hours = new ArrayList<String>();
        hours.add(getTimeString(0));
        hours.add(getTimeString(6));
        hours.add(getTimeString(12));
        hours.add(getTimeString(18));
        hours.add(getTimeString(24));

        for (int i = 0; i < hours.size(); i++) {
            View v = new View(getContext());
            v.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));

            DayTextView text = new DayTextView(getContext());
            text.setForward(true);
            text.setTypeface(FontsProvider.roboto(AdidasTextStyle.LIGHT));
            if(isDarkTheme) {
                text.setTextColor(0xFF000000);
            } else {
                text.setTextColor(0xFFFFFFFF);
            }
            text.setIndex(i);
            text.setMaxIndex(hours.size() - 1);
            text.setStart(0);
            text.setEnd(0);
            text.setText(hours.get(i));

            layout.addView(text);

            // The middle label gets margins of half its own measured width on each side;
            // measure(0, 0) asks for its unconstrained size, so a label 40 px wide gets 20 px on
            // each side.
            if (i == 2) {
                text.measure(0, 0);
                int margin = text.getMeasuredWidth() / 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                text.setLayoutParams(params);
            }

            if (i != 4) {
                layout.addView(v);
            }
        }
    }

    private String getTimeString(int hour) {
        if (hoursMap == null) {
            hoursMap = new HashMap<Integer, Pair<Integer, Integer>>();
            hoursMap.put(0, new Pair<Integer, Integer>(R.string.activity_tracker_daily_chart_12am,
                    R.string.activity_tracker_daily_chart_12am_24h));
            hoursMap.put(6, new Pair<Integer, Integer>(R.string.activity_tracker_daily_chart_6am,
                    R.string.activity_tracker_daily_chart_6am_24h));
            hoursMap.put(12, new Pair<Integer, Integer>(R.string.activity_tracker_daily_chart_12pm,
                    R.string.activity_tracker_daily_chart_12pm_24h));
            hoursMap.put(18, new Pair<Integer, Integer>(R.string.activity_tracker_daily_chart_6pm,
                    R.string.activity_tracker_daily_chart_6pm_24h));
            hoursMap.put(24, new Pair<Integer, Integer>(R.string.activity_tracker_daily_chart_12am,
                    R.string.activity_tracker_daily_chart_24_24h));
        }

        // Read on every call, so a change to the system clock setting shows on the next rebuild.
        // Only hours 0, 6, 12, 18 and 24 are in the map, and hour 24 reuses the 12am text on a
        // 12-hour clock.
        boolean is24 = DateFormat.is24HourFormat(getContext());

        return is24 ? getResources().getString(hoursMap.get(hour).second) : getResources().getString(hoursMap.get(hour).first);
    }

    private void addDots() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.activity_tracker_dots_layout);
        // Raises the dot row above the other children of its parent so the dots draw over them.
        layout.bringToFront();
        layout.removeAllViews();

        int dot = R.drawable.activity_tracker_daily_chart_circle_light;
        int dot2 = R.drawable.activity_tracker_daily_chart_circle_dark;
        if(isDarkTheme) {
            dot = R.drawable.activity_tracker_daily_chart_circle_dark_theme_light;
            dot2 = R.drawable.activity_tracker_daily_chart_circle_dark_theme_dark;
        }
        int dotSize = getResources().getDimensionPixelSize(R.dimen.activity_tracker_daily_chart_circle_size);

        // Draws 25 dots, one for each hour from 0 to 24, with 24 weight-1 spacers between them.
        // Dots 1, 7, 13, 19 and 25 (hours 0, 6, 12, 18 and 24) use the first drawable to mark the
        // labelled hours.
        for (int i = 1; i <= 25; i++) {
            View v = new View(getContext());
            v.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));

            LinearLayout view = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            view.setLayoutParams(params);

            if (i == 1 || i == 7 || i == 13 || i == 19 || i == 25) {
                view.setBackgroundResource(dot);
            } else {
                view.setBackgroundResource(dot2);
            }

            layout.addView(view);

            if (i != 25) {
                layout.addView(v);
            }
        }
    }

    @Override
    protected boolean setup() {
        boolean result = false;
        // The current hour of day, 0 to 23, becomes the last point number before the base setup
        // runs.
        setLastPointNbr(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        setShowMaxDot(true);
        // A dark theme forces this branch even when the base setup returns false, so the empty
        // message is then never shown.
        if (super.setup() || isDarkTheme) {
            chartLayout.showEmptyView(false, wasSyncedToday);
            // Distance values are divided by 1000 before UnitFormatter formats them, and other
            // methods print the raw max; a max of 0 leaves the label empty.
            String max = targetType == ActivityTrackerMethod.DISTANCE ? UnitFormatter
                .formatDistance((float) super.getMax() / 1000f) : String.valueOf(super.getMax());
            String maxValue = super.getMax() == 0 ? "" : max;
            maxText.setText(maxValue);
            addDots();
            addHours();

            LinearLayout layout = (LinearLayout) findViewById(R.id.activity_tracker_chart_max_layout);
            // The weight sum equals the point count and the left spacer's weight equals the max
            // point's index. The spacer therefore fills maxId/pointCount of the row and pushes the
            // max label over the max point; for example, 24 points with the max at 6 gives a
            // quarter of the width.
            layout.setWeightSum(super.getPointCount());

            leftMaxView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, super
                .getMaxId()));
            leftMaxView.invalidate();
            layout.invalidate();

            changePaddings();
            result = true;
        } else {
            chartLayout.showEmptyView(true, wasSyncedToday);
        }
        return result;
    }

    private void changePaddings() {
        // Skipped until the view has a height, which also avoids dividing by zero; onSizeChanged
        // calls it again once the size is known.
        if (getHeight() != 0) {
            double size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1.7f,
                getResources().getDisplayMetrics());

            // Converts 1.7 dp into data units on each axis with pRange = max / height * pixels.
            // For example, max 1000, height 200 px and 3.4 px (1.7 dp at density 2) give 17, which
            // is doubled to 34 for the range; pDomain scales the 25-hour span by the width the
            // same way.
            double pRange = super.getMax() / (double) getHeight() * size;
            double pDomain = MAX_HOURS_IN_DAY_WITH_PLUS_ONE / (double) getWidth() * size;

            super.setRangePaddingHigh(pRange * 2, pDomain);
            super.setRangePaddingLow(pRange * 2, pDomain);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        changePaddings();
    }

    public ActivityChartLinearLayout getChartLayout() {
        return chartLayout;
    }

    /**
     * Returns this so the call can be chained.
     */
    public ActivityTrackerDailyChart setChartLayout(ActivityChartLinearLayout chartLayout) {
        this.chartLayout = chartLayout;
        return this;
    }

    /**
     * Stores targetType for setup, which reads it when formatting the max label.
     */
    public void setData(SortedMap<Integer, Long> points, ActivityTrackerMethod targetType, boolean wasSyncedToday) {
        this.targetType = targetType;
        super.setData(points, wasSyncedToday);
    }

    @Override
    public void setDarkTheme(boolean isToday) {
        super.setDarkTheme(isToday);
    
        // The isToday argument goes only to the base class, and this view switches to dark in
        // every case. Later setup calls then pick the dark-theme dots and black hour labels and
        // skip the empty message.
        isDarkTheme = true;
        int summaryColor = UIHelper.getColor(getContext(), R.color.activity_summary_dark);
        maxText.setTextColor(summaryColor);
        ImageView moon = (ImageView) findViewById(R.id.activity_tracker_daily_chart_moon);
        ImageView moon2 = (ImageView) findViewById(R.id.activity_tracker_daily_chart_moon2);
        ImageView sun = (ImageView) findViewById(R.id.activity_tracker_daily_chart_sun);

        moon.setImageResource(R.drawable.activity_tracking_moon_black);
        moon2.setImageResource(R.drawable.activity_tracking_moon_black);
        sun.setImageResource(R.drawable.activity_tracking_sun_black);

        // Tints the moon and sun icons with the same summary color as the max text.
        moon.setColorFilter(summaryColor, PorterDuff.Mode.SRC_ATOP);
        moon2.setColorFilter(summaryColor, PorterDuff.Mode.SRC_ATOP);
        sun.setColorFilter(summaryColor, PorterDuff.Mode.SRC_ATOP);
    }
}
