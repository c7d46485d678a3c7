/*
 * Shows a summary of one completed workout: a circle holding a single headline value, a line
 * saying when the workout happened, a route map preview when one exists, and a row of up to four
 * stat items. The constructors inflate the layout and look up the child views. setData then stores
 * the workout and settings service, fills every child from them, and picks which metric goes in
 * the circle so the stat row mostly leaves that metric out. createSharingImage reads the stored
 * workout and settings, so setData must run first. runAnimation scales the score area into view.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.ui.home.stats.HackSwipeToRefreshScrollView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.DecelerateValueAnimator;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.MapRoutePreview;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.home.stats.LastWorkoutStatsItem;
import com.lorvidex.micoach.ui.home.stats.LastWorkoutsStatsViewGroup;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LastWorkoutStatsLayout extends HackSwipeToRefreshScrollView implements AnimationFragment, HomeStatsShareNotifier
{
    /**
     * Workouts 2 to 28 days old are described with a day count; older ones get a formatted date.
     */
    private static final int MAX_DAYS = 28;

    private static final int SECONDS_IN_HOUR = 60 * 60;

    /**
     * Only checked before the heart rate item. The four generators before it add at most one item
     * each, so the list never holds more than four.
     */
    private static final int MAX_LIST_ELEMENTS = 4;

    private RunScoreCircleView heroValueCircle;

    private TextView tvWorkoutFrom;

    private MapRoutePreview mapPreview;

    private LastWorkoutsStatsViewGroup lastWorkoutsStatsViewGroup;

    private CompletedWorkout completedWorkout;

    private CompletedWorkoutDetailsData lastWorkout;

    /**
     * When true, time, distance and calories show the no-data string, and items that would be
     * skipped for zero values are still added.
     */
    private boolean fillEmptyData;

    private LinearLayout tvInfoHolder;

    /**
     * Assigned only when setData receives a workout; generateInfoText's date branch and sharing
     * both read it.
     */
    private LocalSettingsService settingsService;

    private View runScoreHolder;

    public LastWorkoutStatsLayout(Context context)
    {
        this(context, null);
    }

    public LastWorkoutStatsLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LastWorkoutStatsLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private String getString(@StringRes int id)
    {
        return getResources().getString(id);
    }

    private void init()
    {
        // Attaches the inflated views to this view, so the findViewById lookups that follow can
        // find them.
        inflate(getContext(), R.layout.last_workout_stats_item, this);
        setWidgetConnections();
    }

    private void setWidgetConnections()
    {
        heroValueCircle = (RunScoreCircleView) findViewById(R.id.runScoreView);
        runScoreHolder = findViewById(R.id.runScoreHolder);
        tvWorkoutFrom = (TextView) findViewById(R.id.tvInfo);
        mapPreview = (MapRoutePreview) findViewById(R.id.mapPreview);
        lastWorkoutsStatsViewGroup = (LastWorkoutsStatsViewGroup) findViewById(R.id.statsItems);
        tvInfoHolder = (LinearLayout) findViewById(R.id.tvInfoHolder);

    }

    /**
     * The first true flag wins, in the order run score, coached score, weight, distance, calories;
     * otherwise duration is shown with a 3.5 divider instead of 3.0. For example, 5400 s gives
     * durationHrs 1 and the hours label, while 1800 s gives 0 and the minutes label.
     */
    private void showHeroValue(WorkoutStatistics statistics, boolean runScore, boolean coachedScore,
            boolean useWeight, boolean useDistance, boolean showCal, boolean isDistanceMetric,
            boolean isWeightMetric)
    {
        String value = null;
        String bottomText = null;
        String topText = null;
        float heroValueDividerValue = 3.0f;
        if (runScore)
        {
            value = UnitFormatter.formatRunScore(completedWorkout);
            // Only this branch sets a top text; the others pass null, which replaces any earlier
            // top text.
            topText = "run";
            bottomText = "score";
        }
        else if (coachedScore)
        {
            value = UIHelper.getWorkoutScoreText(completedWorkout.getSuccess());
            bottomText = "score";
        }
        else if (useWeight)
        {
            value = WorkoutUtils.getWeightString(isWeightMetric, completedWorkout);
            bottomText = UnitFormatter.getUnitAsString(7, isWeightMetric);
        }
        else if (useDistance)
        {
            bottomText = UnitFormatter.getUnitAsString(5, isDistanceMetric);
            float distance =
                    statistics.getTotalDistanceCalibrated(isDistanceMetric, statistics.getCalibrationFactor());
            value = UnitFormatter.formatDistance(distance, true);
        }
        else if (showCal)
        {
            value = UnitFormatter.formatInteger(statistics.getTotalCaloriesInt());
            bottomText = UnitFormatter.getUnitAsString(6);
        }
        else
        {
            heroValueDividerValue = 3.5f;
            long duration = statistics.getTotalWorkoutDurationSecs();
            value = UnitFormatter.formatDurationShort(duration);
            int durationHrs = (int) (duration / SECONDS_IN_HOUR);
            bottomText = getString(durationHrs > 0 ? R.string.home_stats_hours_up : R.string.home_stats_minutes_up);
        }
        heroValueCircle.setTopText(topText);
        heroValueCircle.setValue(value);
        heroValueCircle.setBottomText(bottomText);
        heroValueCircle.setHeroTextDividerValue(heroValueDividerValue);
        // Redraws once, after all four properties are set.
        heroValueCircle.reDraw();
    }

    /**
     * A null workout, or one without a completed workout, updates the stored lastWorkout and
     * fillEmptyData fields and then returns, leaving every child view as it was.
     */
    public void setData(CompletedWorkoutDetailsData lastWorkout, LocalSettingsService localSettingsService,
            TimeProvider timeProvider, boolean isDistanceMetric, boolean isWeightMetric, boolean fillEmptyData)
    {
        this.lastWorkout = lastWorkout;
        this.fillEmptyData = fillEmptyData;
        if (lastWorkout == null || lastWorkout.getCompletedWorkout() == null)
        {
            return;
        }
        this.settingsService = localSettingsService;

        // A route needs at least two points, so a single point counts as no route and also selects
        // the other top margin.
        boolean routeIsAvailable = lastWorkout.getMapData() != null && lastWorkout.getMapData().size() > 1;

        int topMargin =
                getResources().getDimensionPixelSize(routeIsAvailable ? R.dimen.top_margin_route_present
                        : R.dimen.top_margin_route_not_present);

        // The info holder and the stats group get the same top margin; only the top value changes,
        // and requestLayout makes the new margin take effect.
        LayoutParams lp = (LayoutParams) tvInfoHolder.getLayoutParams();
        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
        tvInfoHolder.requestLayout();

        lp = (LayoutParams) lastWorkoutsStatsViewGroup.getLayoutParams();
        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
        lastWorkoutsStatsViewGroup.requestLayout();

        completedWorkout = lastWorkout.getCompletedWorkout();
        WorkoutStatistics statistics = completedWorkout.getStatistics();

        boolean isStrengthsAndFlexibility =
                completedWorkout.getActivityTypeId() == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId();
        boolean showRunScore = completedWorkout.showRunScore();
        boolean showCoachedScore = completedWorkout.showScore();
        // Distance can lead the circle only for non-strength workouts with a positive calibrated
        // distance. Weight can lead only for strength and flexibility workouts.
        boolean useDistance =
                !isStrengthsAndFlexibility
                        && completedWorkout.hasDistance()
                        && statistics.getTotalDistanceCalibrated(isDistanceMetric, statistics.getCalibrationFactor()) > 0;
        boolean useWeight =
                isStrengthsAndFlexibility
                        && WorkoutUtils.getWeight(isDistanceMetric, completedWorkout) > 0;
        boolean showCal = completedWorkout.hasCalories();

        showHeroValue(statistics, showRunScore, showCoachedScore, useWeight, useDistance, showCal, isDistanceMetric,
                isWeightMetric);

        // The info line is blank when filling empty data, instead of saying when the workout
        // happened.
        tvWorkoutFrom.setText(fillEmptyData ? "" : generateInfoText(timeProvider, completedWorkout));

        if (routeIsAvailable)
        {
            mapPreview.setData(lastWorkout.getMapData());
            mapPreview.setVisibility(VISIBLE);
        }
        else
        {
            mapPreview.setVisibility(GONE);
        }

        // Each metric below is skipped exactly when it is the one in the circle, unless
        // fillEmptyData is set. For example, a run with distance but no score puts distance in the
        // circle, so the list gets time, calories, pace or speed, and heart rate if fewer than
        // four items are present.
        ArrayList<LastWorkoutStatsItem> listOfItems = new ArrayList<>();

        if (showRunScore || showCoachedScore || useDistance || useWeight || showCal || fillEmptyData)
        {
            // Left out only when all flags are false, which is when duration fills the circle.
            listOfItems.add(generateTimeStatsItem(statistics.getTotalWorkoutDurationSecs()));
        }

        // When useDistance is true and there is no score, distance is in the circle (useWeight is
        // false for these workouts), so the item is skipped.
        if (!isStrengthsAndFlexibility && (showRunScore || showCoachedScore || !useDistance || fillEmptyData))
        {
            generateDistanceStatsItem(listOfItems, isDistanceMetric, statistics);
        }
        // Left out when calories or duration fills the circle.
        if (showRunScore || showCoachedScore || useDistance || useWeight || fillEmptyData)
        {
            generateCaloriesStatsItem(listOfItems, statistics.getTotalCaloriesInt());
        }

        if (!isStrengthsAndFlexibility)
        {
            generatePaceOrSpeedStatsItem(listOfItems, completedWorkout, statistics, lastWorkout.isSpeedWorkout(),
                    isDistanceMetric);
        }

        generateHeartRateStatsItem(listOfItems, completedWorkout.getAvgHeartRate());
        lastWorkoutsStatsViewGroup.setData(listOfItems, -1, false);
    }

    /**
     * Values under one hour use the minutes label, and one hour or more the hours label.
     */
    private LastWorkoutStatsItem generateTimeStatsItem(long duration)
    {
        int durationHrs = (int) (duration / SECONDS_IN_HOUR);
        return new LastWorkoutStatsItem(getEmptyOfFullValue(UnitFormatter.formatDurationShort(duration)),
                getString(durationHrs > 0 ? R.string.home_stats_hours_up : R.string.home_stats_minutes_up),
                getString(R.string.mini_view_time), R.drawable.ic_me_time_list);
    }

    private void generateDistanceStatsItem(ArrayList<LastWorkoutStatsItem> list, boolean isDistanceMetric,
            WorkoutStatistics statistics)
    {
        float distance =
                statistics.getTotalDistanceCalibrated(isDistanceMetric, statistics.getCalibrationFactor());
        // When distance is not in the circle it is still left out if zero, unless filling empty
        // data.
        if (distance > 0 || (fillEmptyData))
        {
            String distanceUnit = UnitFormatter.getUnitAsString(5, isDistanceMetric);
            String distanceString = UnitFormatter.formatDistance(distance, true);
            list.add(new LastWorkoutStatsItem(getEmptyOfFullValue(distanceString), distanceUnit,
                    getString(R.string.mini_view_distance), R.drawable.distance_right_align));
        }
    }

    private void generateHeartRateStatsItem(ArrayList<LastWorkoutStatsItem> list, int avgHeartRate)
    {
        // Added only if room remains and the rate is positive. The value does not go through
        // getEmptyOfFullValue, so a real rate shows even when filling empty data.
        if (list.size() < MAX_LIST_ELEMENTS && avgHeartRate > 0)
        {
            String heartRateUnit = UnitFormatter.getUnitAsString(1);
            String heartRateString = String.valueOf(avgHeartRate);
            list.add(new LastWorkoutStatsItem(heartRateString, heartRateUnit,
                    getString(R.string.settings_metrics_heart_rate), R.drawable.heart_rate_white));

        }
    }

    private void generateCaloriesStatsItem(ArrayList<LastWorkoutStatsItem> list, int totalCalories)
    {
        // Zero calories are left out unless filling empty data, in which case the no-data string
        // replaces the value.
        if (totalCalories > 0 || (fillEmptyData))
        {
            String caloriesUnit = UnitFormatter.getUnitAsString(6);
            String caloriesString = String.valueOf(totalCalories);
            list.add(new LastWorkoutStatsItem(getEmptyOfFullValue(caloriesString), caloriesUnit,
                    getString(R.string.settings_metrics_calories), R.drawable.calories_center));
        }
    }

    private void generatePaceOrSpeedStatsItem(ArrayList<LastWorkoutStatsItem> list, CompletedWorkout completedWorkout,
            WorkoutStatistics statistics, boolean isSpeed, boolean isDistanceMetric)
    {
        // Without an average pace, nothing is added unless filling empty data, and then it is a
        // pace-labelled item holding the no-data string.
        if (!completedWorkout.hasAvgPace())
        {
            if (fillEmptyData)
            {
                list.add(new LastWorkoutStatsItem(getEmptyOfFullValue(""), getPaceUnit(isDistanceMetric),
                        getString(R.string.settings_metrics_average_pace), R.drawable.avg_pace));
            }
            return;
        }

        // The statistics calibration factor is passed to both the speed and the pace checks.
        float bikeWheelSize =
                completedWorkout.getStatistics().getCalibrationFactor();
        String paceValueText;

        // Comes from lastWorkout.isSpeedWorkout. Whichever of speed or pace applies, an item is
        // added only if its validity check passes; an invalid value adds nothing.
        if (isSpeed)
        {
            if (statistics.isSpeedValid(isDistanceMetric, bikeWheelSize, false))
            {
                paceValueText =
                        UnitFormatter.formatSpeed(statistics.getTotalAvgSpeedCalibrated(isDistanceMetric,
                                bikeWheelSize, false), false);
                list.add(new LastWorkoutStatsItem(paceValueText, getSpeedUnit(isDistanceMetric),
                        getString(R.string.settings_metrics_average_speed), R.drawable.avg_pace));
            }
        }
        else
        {
            if (statistics.isPaceValid(isDistanceMetric, bikeWheelSize, false))
            {
                paceValueText =
                        statistics
                                .toStringTotalAvgPace(isDistanceMetric, bikeWheelSize, false, false);
                list.add(new LastWorkoutStatsItem(paceValueText, getPaceUnit(isDistanceMetric),
                        getString(R.string.settings_metrics_average_pace), R.drawable.avg_pace));
            }
        }
    }

    private String getPaceUnit(boolean isDistanceMetric)
    {
        return UnitFormatter.getUnitAsString(3, isDistanceMetric);
    }

    private String getSpeedUnit(boolean isDistanceMetric)
    {
        return UnitFormatter.getUnitAsString(4, isDistanceMetric);
    }

    /**
     * Every value passed through here becomes the no-data string while fillEmptyData is set.
     */
    private String getEmptyOfFullValue(String value)
    {
        return (fillEmptyData ? getContext().getString(R.string.workout_summary_no_data) : value);
    }

    /**
     * Subtracts the provider's offset from the workout timestamp, then counts whole days between
     * that date and today at midnight. 0 gives today, 1 gives yesterday, and 2 to 28 give the
     * days-ago text. For example, 3 yields the arguments (name, 3). Anything else, including a
     * negative count, uses a date formatted in GMT with the stored language code, which needs
     * settingsService from setData.
     */
    public String generateInfoText(TimeProvider timeProvider, CompletedWorkout workout)
    {
        long workoutDate = workout.getWorkoutTs();
        long offset = timeProvider.getOffset(workoutDate);
        Date date = new Date(workoutDate - offset);
        Calendar calendar = Calendar.getInstance();
        // Clears the time so today stands for the current day's midnight.
        CustomDate.clearTimeInCalendar(calendar);
        DateUtils.CalendarDate today = DateUtils.CalendarDate.fromDate(calendar.getTime());
        DateUtils.CalendarDate cal1 = DateUtils.CalendarDate.fromDate(date);
        int daysDiff = DateUtils.daysBetween(cal1, today);
        // Lowercased so the activity name reads naturally inside the sentence.
        String activityName =
                ActivityTypeMapper.getActivityTypeNameUpperCase(ActivityTypeId.fromInt(workout.getActivityTypeId()),
                        getContext()).toLowerCase();
        int stringId;
        Object[] stringArgs;
        if (daysDiff == 0)
        {
            stringId = R.string.activity_tracker_your_running_workout_today;
            stringArgs = new Object[] { activityName };
        }
        else if (daysDiff == 1)
        {
            stringId = R.string.activity_tracker_your_running_workout_yesterday;
            stringArgs = new Object[] { activityName };
        }
        else if (daysDiff <= MAX_DAYS && daysDiff > 1)
        {
            stringId = R.string.activity_tracker_your_running_workout_days_ago;
            stringArgs = new Object[] { activityName, daysDiff };
        }
        else
        {
            String formattedDate =
                    DateUtils.formatUsingTimeZone(date, settingsService.getLanguageCode(),
                            TimeZone.getTimeZone("GMT"));
            stringId = R.string.activity_tracker_your_running_workout_date_ago;
            stringArgs = new Object[] { activityName, formattedDate };
        }
        // The format string picked above decides how many arguments it uses: one for today and
        // yesterday, two otherwise.
        return String.format(Locale.getDefault(), getString(stringId), stringArgs);
    }

    @Override
    public void runAnimation()
    {
        // Scales the score holder from 0.7 to full size on both axes, over the duration set in
        // resources.
        new DecelerateValueAnimator(
                getResources().getInteger(R.integer.homescreen_animation_duration_faster), 0.7F, 1F)
        {

            @Override
            protected void valueAnimated(float value)
            {
                runScoreHolder.setScaleX(value);
                runScoreHolder.setScaleY(value);
            }
        }.start();
    }

    /**
     * The share screen is started directly, so the listener is not needed.
     */
    @Override
    public void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener)
    {
        createSharingImage();
    }

    /**
     * Opens the share screen with the stored workout, details and settings, all of which are set
     * by setData.
     */
    public void createSharingImage()
    {
        getContext().startActivity(
                ImprovedSharingActivity.createWorkoutShareIntent(completedWorkout, lastWorkout, getContext(),
                        settingsService, false));
    }
}
