/*
 * Shows one day's activity against a goal: an arc filling toward the goal, the goal and current
 * value texts, two secondary values, an active/passive calorie split, a trophy image and a daily
 * chart. setData picks the target type (steps, calories or distance) and swaps field values and
 * labels so that the `steps` field and the large text carry the chosen metric. It then calls
 * initUI, which formats the texts, clamps the arc and picks the trophy. The constructors' init
 * also runs initUI once with targetType still null, so that first render treats values as counts.
 * themeChanged animates the shared accent color, and changeAccentColor repaints the tinted parts
 * on each frame.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.drawables.CircleDrawable;
import com.lorvidex.micoach.ui.home.AnimationFragment;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.SortedMap;

public class ActivityTrackerProgress extends LinearLayout implements ThemeChangeListener, AnimationFragment
{

    private ArcProgress arcProgress;

    private TextView stepsText;

    private TextView goalText;

    private TextView kmTextView;

    private TextView calsTextView;

    private TextView stepsTextView;

    private TextView totalCaloriesText;

    private TextView passiveCaloriesText;

    private TextView goalTextView;

    private View passiveCaloriesLayout;

    private TextView kmValue;

    private TextView calsValue;

    /**
     * Trophy image, kept only while the goal is reached; a non-null value is what makes
     * changeAccentColor retint it.
     */
    private ImageView imageView;

    /**
     * Value for the arc and the large text; after setData it holds whichever metric is the target,
     * so in distance mode it is a distance in km or miles, not a step count.
     */
    private float steps;

    /**
     * Secondary calories value; after a calories swap in setData it holds the step count instead.
     */
    private float cals;

    /**
     * Passive calories, updated by setData only in calories mode and otherwise left from the
     * previous call.
     */
    private int passiveCals;

    /**
     * Distance in km or miles; after a distance swap in setData it holds the step count instead.
     */
    private float distance;

    /**
     * Goal for the arc; in distance mode it is in thousandths of the displayed unit, which is why
     * initUI multiplies the distance by 1000 and divides the goal by 1000 for display.
     */
    private float goal;

    /**
     * Accent used for the trophy tint and the calorie circles; during a theme change it is
     * overwritten on each animation frame.
     */
    private int accentColor;

    private ActivityChartLinearLayout dailyChartLayout;

    /**
     * Created and added to dailyChartLayout on the first setData only.
     */
    private ActivityTrackerDailyChart dailyChart;

    /**
     * Chosen metric; null until setData runs, so earlier renders take the non-distance branches.
     */
    private ActivityTrackerMethod targetType;

    /**
     * Read from the styled attribute at index 0; in dark mode the goal and target type come from
     * the day's data instead of the profile, and passive calories are never drawn.
     */
    private boolean isDarkTheme;

    /**
     * Bounds of the calorie legend circles, built in initUI and reused by changeAccentColor.
     */
    private Rect sizeRect;

    /**
     * Text and icon tint for dark mode; only assigned when isDarkTheme is set.
     */
    private int darkColor;

    public ActivityTrackerProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public ActivityTrackerProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ActivityTrackerProgress(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    /**
     * Reads the initial goal, value and dark flag from XML attributes, inflates the layout and
     * binds its views, tints the texts for dark mode, registers for theme changes and renders
     * once. The typed array is recycled as soon as its values are read.
     */
    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActivityTrackerProgress,
                        defStyle, 0);
        goal = typedArray.getInteger(2, 0);
        steps = typedArray.getInteger(1, 0);
        isDarkTheme = typedArray.getBoolean(0, false);
        typedArray.recycle();
        View.inflate(getContext(), R.layout.activity_tracker_progress, this);
        goalText = (TextView) findViewById(R.id.activity_tracker_goal_value);
        goalTextView = (TextView) findViewById(R.id.activity_tracker_goal_text);
        stepsText = (TextView) findViewById(R.id.activity_tracker_value);
        arcProgress = (ArcProgress) findViewById(R.id.activity_tracker_arc_progress);
        dailyChartLayout = (ActivityChartLinearLayout) findViewById(R.id.activity_tracker_progress_chart_layout);
        passiveCaloriesText = (TextView) findViewById(R.id.activity_tracker_passive_calories_value);
        totalCaloriesText = (TextView) findViewById(R.id.activity_tracker_total_calories_value);
        passiveCaloriesLayout = findViewById(R.id.activity_tracker_passive_calories_layout);
        calsValue = (TextView) findViewById(R.id.activity_tracker_cals_value);
        kmValue = (TextView) findViewById(R.id.activity_tracker_km_value);
        stepsTextView = (TextView) findViewById(R.id.activity_tracker_steps_text);
        kmTextView = (TextView) findViewById(R.id.activity_tracker_cals_text);
        calsTextView = (TextView) findViewById(R.id.activity_tracker_km_text);

        if (isDarkTheme)
        {
            darkColor = UIHelper.getColor(context, R.color.activity_summary_dark);
            goalText.setTextColor(darkColor);
            stepsText.setTextColor(darkColor);
            goalText.setTextColor(darkColor);

            passiveCaloriesText.setTextColor(darkColor);
            totalCaloriesText.setTextColor(darkColor);

            calsValue.setTextColor(darkColor);
            kmValue.setTextColor(darkColor);

            stepsTextView.setTextColor(darkColor);
            kmTextView.setTextColor(darkColor);
            calsTextView.setTextColor(darkColor);

            goalTextView.setTextColor(darkColor);

            arcProgress.setDarkTheme();
        }

        accentColor = AdidasTheme.accentColor;

        AdidasTheme.addThemeChangeListener(this);

        initUI();
    }

    private void initUI()
    {
        // Skips everything when the layout has no arc view; otherwise every text, the arc and the
        // trophy are refreshed from the fields.
        if (arcProgress != null)
        {
            // A zero goal shows a dash, and further down it never counts as reached.
            String goalT = "--";
            if (goal != 0)
            {
                if (targetType == ActivityTrackerMethod.DISTANCE)
                {
                    // Distance goals are kept in thousandths of the unit, so a goal of 5000 is
                    // shown as 5 with its unit.
                    goalT = UnitFormatter.formatDistance(goal / 1000, true);
                }
                else
                {
                    goalT = String.valueOf((int) goal);
                }
            }

            String stepsT = "";
            // A zero value is shown as 0 rather than as a formatted distance.
            if (steps != 0)
            {
                if (targetType == ActivityTrackerMethod.DISTANCE)
                {
                    stepsT = UnitFormatter.formatDistance(steps);
                }
                else
                {
                    stepsT = String.valueOf((int) steps);
                }
            }
            else
            {
                stepsT = String.valueOf(0);
            }

            String calsT = String.valueOf((int) cals);

            String distanceT = "";
            // In distance mode the distance field holds the swapped-in step count, so it prints as
            // an integer; in the other modes it is a real distance.
            if (targetType == ActivityTrackerMethod.DISTANCE)
            {
                distanceT = String.valueOf((int) distance);
            }
            else
            {
                distanceT = UnitFormatter.formatDistance(distance);
            }

            goalText.setText(goalT);
            stepsText.setText(stepsT);

            int arcValue = 0;
            // Scales distance to the goal's thousandths, e.g. 3.2 km becomes 3200 against a goal
            // of 5000; the next line clamps the value so the arc never passes its maximum.
            if (targetType == ActivityTrackerMethod.DISTANCE)
            {
                arcValue = (int) (steps * 1000);
            }
            else
            {
                arcValue = (int) steps;
            }
            arcValue = arcValue > (int) goal ? (int) (goal) : arcValue;

            // Computed before the setters overwrite the arc's state, so the arc only animates when
            // its maximum or value really changes.
            boolean animateArcProgress = arcProgress.getMaxValue() != (int) goal || arcValue != arcProgress.getValue();

            arcProgress.setMaxValue((int) goal);

            arcProgress.setValue(arcValue);

            // Passive calories are drawn as an extra arc segment only in light calories mode.
            arcProgress.setAdditionalValue((targetType == ActivityTrackerMethod.CALORIES && !isDarkTheme) ? passiveCals : 0);

            passiveCaloriesText.setText(String.valueOf(passiveCals));
            // In calories mode `steps` holds total calories, so this shows active calories floored
            // at zero: 2000 total with 1500 passive gives 500.
            totalCaloriesText.setText(String.valueOf((Math.max((int) (steps - passiveCals), 0))));

            // Both legend circles use one square of the circle-size dimension; the total circle is
            // filled with the accent and the passive one is an outline of the skipped-stroke
            // width.
            sizeRect = new Rect(0, 0, getResources().getDimensionPixelSize(R.dimen.home_plan_circle_size), getResources()
                            .getDimensionPixelSize(R.dimen.home_plan_circle_size));
            totalCaloriesText.setCompoundDrawables(new CircleDrawable(sizeRect, accentColor, accentColor, 0), null,
                            null, null);
            passiveCaloriesText.setCompoundDrawables(
                            new CircleDrawable(sizeRect, 0, accentColor, getResources().getDimensionPixelSize(
                                            R.dimen.home_plan_skipped_stroke_width)), null, null, null);

            // Uses the same distance scaling as the arc; the goal must be positive, so an unset
            // goal never shows the completed trophy.
            if ((targetType == ActivityTrackerMethod.DISTANCE ? steps * 1000 : steps) >= goal && goal > 0)
            {
                // Keeping this reference lets changeAccentColor retint the trophy while it stays
                // earned.
                imageView = (ImageView) findViewById(R.id.activity_tracker_progress_trophy_image);
                if (isDarkTheme)
                {
                    imageView.setImageResource(R.drawable.activity_tracking_completed_black);
                }
                else
                {
                    imageView.setImageResource(R.drawable.activity_tracking_completed);
                }
                imageView.setColorFilter(accentColor);
            }
            else
            {
                if (isDarkTheme)
                {
                    ((ImageView) findViewById(R.id.activity_tracker_progress_trophy_image)).setImageResource(R.drawable.activity_tracking_progress_black);
                }
                else
                {
                    ((ImageView) findViewById(R.id.activity_tracker_progress_trophy_image)).setImageResource(R.drawable.activity_tracking_progress);
                }
                // Clears the tint left by an earlier earned trophy, then drops the reference so
                // later accent changes leave the progress image alone.
                if (imageView != null)
                    imageView.clearColorFilter();
                imageView = null;
            }

            calsValue.setText(calsT);
            kmValue.setText(distanceT);

            if (animateArcProgress)
                arcProgress.runAnimation(true);
        }
    }

    /**
     * Sets the primary value directly and re-renders; the value is read in the current target
     * type's unit.
     */
    public void setSteps(int steps)
    {
        this.steps = steps;
        initUI();
    }

    public float getSteps()
    {
        return steps;
    }

    /**
     * Loads one day's data and settings, decides the target type and goal, maps the chosen metric
     * into the `steps` field and its labels, feeds the chart and re-renders.
     */
    public void setData(ActivityTrackingData data, UserProfile userProfile,
                    LocalSettingsService settingsService, boolean isToday)
    {
        ActivityTracking activityTracking = userProfile.getActivityTracking();
        targetType = activityTracking.getActivityTrackerTargetType();
        // Dark mode uses the goal type stored with the day's data instead of the profile's current
        // setting.
        if (isDarkTheme)
        {
            targetType = data.getDailyGoalType();
        }

        // The chart is built and attached only once; later calls just give it new data.
        if (dailyChart == null)
        {
            dailyChart = new ActivityTrackerDailyChart(getContext());
            dailyChart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            dailyChart.setChartLayout(dailyChartLayout);
            dailyChartLayout.addView(dailyChart);

            dailyChartLayout.setHidingDisabled(isDarkTheme);

            if (isDarkTheme)
            {
                dailyChart.setDarkTheme(isToday);
            }
        }

        // Values are truncated to whole numbers before any swap.
        steps = (int) data.getDailySteps();
        cals = (int) data.getDailyCalories();
        if(targetType == ActivityTrackerMethod.CALORIES)
        {
            passiveCals = data.getPassiveCalories();
        }

        boolean isMetric = settingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        String stepsT = UnitFormatter.getUnitAsString(9);
        String calsT = UnitFormatter.getUnitAsString(6);
        String distanceT = UnitFormatter.getUnitAsString(5, isMetric);
        // Daily distance arrives in meters, e.g. 3200 becomes 3.2 km, then converted to miles when
        // the preference is not metric.
        distance = data.getDailyDistance() / 1000.0f;
        if (!isMetric)
        {
            distance = UtilsMath.kmToMiles(distance);
        }

        // Keeps the steps label so it can move into the slot that a swapped metric leaves.
        String tmpt = stepsT;

        // Sets the default icons for steps, calories and distance, tinted in dark mode.
        if (isDarkTheme)
        {
            ImageView stepImg = (ImageView) findViewById(R.id.activity_tracer_step_img);
            ImageView calsImg = (ImageView) findViewById(R.id.activity_tracker_cals_img);
            ImageView kmImg = (ImageView) findViewById(R.id.activity_tracker_km_img);
            stepImg.setImageResource(R.drawable.activity_tracking_steps_circle_black);
            calsImg.setImageResource(R.drawable.activity_tracking_calories_black);
            kmImg.setImageResource(R.drawable.activity_tracking_distance_black);

            stepImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
            calsImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
            kmImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);

        }
        else
        {
            ((ImageView) findViewById(R.id.activity_tracer_step_img)).setImageResource(R.drawable.activity_tracking_steps_circle);
            ((ImageView) findViewById(R.id.activity_tracker_cals_img)).setImageResource(R.drawable.activity_tracking_calories);
            ((ImageView) findViewById(R.id.activity_tracker_km_img)).setImageResource(R.drawable.activity_tracking_distance);
        }

        // Calories target: calories move into the primary slot and steps into the calories slot,
        // together with their labels and icons.
        if (targetType == ActivityTrackerMethod.CALORIES)
        {
            float tmp = steps;
            steps = cals;
            cals = tmp;

            stepsT = calsT;
            calsT = tmpt;

            stepsTextView.setText(stepsT);
            kmTextView.setText(calsT);

            if (isDarkTheme)
            {
                ImageView stepImg = (ImageView) findViewById(R.id.activity_tracer_step_img);
                ImageView calsImg = (ImageView) findViewById(R.id.activity_tracker_cals_img);
                stepImg.setImageResource(R.drawable.activity_tracking_calories_circle_black);
                calsImg.setImageResource(R.drawable.activity_tracking_steps_black);

                stepImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
                calsImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                ((ImageView) findViewById(R.id.activity_tracer_step_img)).setImageResource(R.drawable.activity_tracking_calories_circle);
                ((ImageView) findViewById(R.id.activity_tracker_cals_img)).setImageResource(R.drawable.activity_tracking_steps);
            }
        }
        else if (targetType == ActivityTrackerMethod.DISTANCE)
        {
            // Distance target: distance moves into the primary slot and steps into the distance
            // slot, together with their labels and icons.
            float tmp = steps;
            steps = distance;
            distance = tmp;

            stepsT = distanceT;
            distanceT = tmpt;

            stepsTextView.setText(stepsT);
            calsTextView.setText(distanceT);

            if (isDarkTheme)
            {
                ImageView stepImg = (ImageView) findViewById(R.id.activity_tracer_step_img);
                ImageView kmImg = (ImageView) findViewById(R.id.activity_tracker_km_img);
                stepImg.setImageResource(R.drawable.activity_tracking_distance_circle_black);
                kmImg.setImageResource(R.drawable.activity_tracking_steps_black);

                stepImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
                kmImg.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                ((ImageView) findViewById(R.id.activity_tracer_step_img)).setImageResource(R.drawable.activity_tracking_distance_circle);
                ((ImageView) findViewById(R.id.activity_tracker_km_img)).setImageResource(R.drawable.activity_tracking_steps);
            }
        }

        // Writes the final labels for all three slots after any swap.
        stepsTextView.setText(stepsT);
        kmTextView.setText(calsT);
        calsTextView.setText(distanceT);

        // The passive calorie legend appears only in light calories mode, and the primary unit
        // label is hidden in that case.
        passiveCaloriesLayout.setVisibility((targetType == ActivityTrackerMethod.CALORIES && !isDarkTheme) ? View.VISIBLE : View.GONE);
        stepsTextView.setVisibility((targetType == ActivityTrackerMethod.CALORIES && !isDarkTheme) ? View.GONE : View.VISIBLE);

        // Goal comes from the profile, or from the day's data in dark mode.
        goal = activityTracking.getActivityTrackerGoal();
        if (isDarkTheme)
        {
            goal = data.getDailyGoal();
        }

        // Converts an imperial distance goal with the same conversion as the distance, so it stays
        // in thousandths of the displayed unit.
        if (!isMetric && targetType == ActivityTrackerMethod.DISTANCE)
        {
            goal = UtilsMath.kmToMiles(goal);
        }

        // Chart series follows the target type and falls back to step records.
        SortedMap<Integer, Long> points = data.getDailyStepRecords();
        if (targetType == ActivityTrackerMethod.DISTANCE)
        {
            points = data.getDailyDistanceRecords();
        }
        else if (targetType == ActivityTrackerMethod.CALORIES)
        {
            points = data.getDailyCaloriesRecords();
        }

        dailyChart.setData(points, targetType, data.wasSyncedToday());

        // Renders only after every field above has been set.
        initUI();

    }

    /**
     * Lifecycle calls reach the chart only after setData has created it; before that they do
     * nothing.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        if (dailyChart != null)
        {
            dailyChart.onCreate(savedInstanceState);
        }
    }

    public void onPause()
    {
        if (dailyChart != null)
        {
            dailyChart.onPause();
        }
    }

    public void onResume()
    {
        if (dailyChart != null)
        {
            dailyChart.onResume();
        }
    }

    public void onDestroy()
    {
        if (dailyChart != null)
        {
            dailyChart.onDestroy();
        }
    }

    /**
     * Applies one color to the earned trophy and rebuilds both legend circles using the sizeRect
     * from the last initUI; called on each frame of the theme transition.
     */
    private void changeAccentColor(int color)
    {
        accentColor = color;
        if (imageView != null)
        {
            imageView.setColorFilter(accentColor);
        }

        totalCaloriesText.setCompoundDrawables(new CircleDrawable(sizeRect, accentColor, 0, 0), null, null, null);
        passiveCaloriesText.setCompoundDrawables(
                        new CircleDrawable(sizeRect, 0, accentColor, getResources().getDimensionPixelSize(
                                R.dimen.home_plan_skipped_stroke_width)), null, null, null);
    }

    @Override
    public void themeChanged()
    {
        // Animates from the previous accent to the theme's new accent over the configured
        // duration, repainting through changeAccentColor at each step.
        int oldColor = accentColor;
        accentColor = AdidasTheme.accentColor;
        new ColorValueAnimator(oldColor, accentColor, getResources()
                        .getInteger(R.integer.theme_transition_animation_duration))
        {
            @Override
            protected void changeColor(int color)
            {
                ActivityTrackerProgress.this.changeAccentColor(color);
            }
        }.start();
    }

    @Override
    public void runAnimation()
    {
        // Replays the arc, then the chart if setData has created it.
        arcProgress.runAnimation(false);
        if (dailyChart != null)
        {
            dailyChart.runAnimation();
        }
    }

}
