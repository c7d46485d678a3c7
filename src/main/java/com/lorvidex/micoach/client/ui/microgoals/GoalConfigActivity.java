/*
 * Lets the user pick one of a goal's difficulty plans with a slider and then stores it as the
 * active goal. onCreateEx picks the goal, which is the active one if there is one and otherwise
 * the one named in the launching intent. It also chooses between creating and updating, and
 * restores the plan and mode saved by onSaveInstanceState. Each slider move runs updateCharts,
 * which maps the position to a plan and, through setCurrentPlan and setSelectedPlan, refreshes the
 * zone chart and the approximate calorie and distance text. Saving writes the goal, nudges the
 * home sync, then waits for the next achievements value or error before hiding progress and
 * finishing with result 701.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.microgoals.MicroCalorieCalculator;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.components.drawables.AdidasSeekBarDrawable;
import com.lorvidex.micoach.ui.components.drawables.CircleShapeDrawable;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Activity for choosing a weekly goal plan and saving (or updating it). This should set up the active goal
 */

public class GoalConfigActivity extends AdidasToolbarActivity implements ThemeChangeListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GoalConfigActivity.class);

    /**
     * Intent extra key for the goal name chosen on the previous screen; it is read only when no
     * goal is already active.
     */
    private static final String GOAL_NAME = "com.lorvidex.micoach.client.ui.microgoals.GoalName";

    /**
     * Bundle key under which the chosen plan's name is kept across recreation so onCreateEx can
     * reselect that plan.
     */
    private static final String SELECTED_PLAN_NAME = "com.lorvidex.micoach.client.ui.microgoals.SelectedPlan";

    /**
     * Bundle key for the UpdateMode; the stored value is the enum constant name, read back with
     * UpdateMode.valueOf.
     */
    private static final String UPDATE_MODE = "com.lorvidex.micoach.client.ui.microgoals.UpdateMode";

    /**
     * Pause in milliseconds between the achievements callback and hiding the progress indicator
     * and closing the screen.
     */
    private static final int HIDE_PROGRESS_DELAY_MS = 300;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private MicroGoalsService microGoalsService;

    /**
     * Goals offered by the service, or an empty list if loading failed; searched only for the goal
     * named in the intent.
     */
    private List<MicroGoal> goals;

    /**
     * Goal being configured; if it is still null at the end of goal selection the screen closes,
     * so later methods rely on it being set.
     */
    private MicroGoal selectedGoal;

    private SeekBar seekBar;

    /**
     * Plan matching the slider position; in Create mode it stays null until updateCharts first
     * runs, which save tolerates.
     */
    private CardioPlan selectedPlan;

    private ZonePieChart zoneBar;

    private TextView approxText;

    /**
     * Create for a new goal, Update when editing the active one; it decides the button label, the
     * notification type and which setActiveGoal arguments save uses.
     */
    private UpdateMode updateMode;

    @Inject
    private UserAchievementsProviderService userAchievementsProvider;

    @Inject
    private UserProfileService userProfileService;

    /**
     * Handler and runnable for the pending hide-and-finish step, kept so a later callback can
     * cancel the earlier post before posting again.
     */
    private Handler hideProgressHandler;

    private Runnable hideProgressRunnable;

    /**
     * Achievements subscription opened on save; cleared before resubscribing and when the activity
     * is destroyed.
     */
    private Disposable disposableAchievementsObserver;

    /**
     * Creates an {@link Intent} for this activity.
     * 
     * @param context The context for the {@link Intent}.
     * @param goalName The name of the selected goal.
     * @return An {@link Intent} for this activity.
     */
    public static Intent createIntent(Context context, String goalName)
    {
        Intent intent = new Intent(context, GoalConfigActivity.class);
        // Only the goal name is set here; callers such as GoalObjectiveActivity add the next-day
        // flag themselves.
        intent.putExtra(GOAL_NAME, goalName);
        return intent;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_goal_config;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        // Registered so themeChanged can rebuild the slider's progress drawable with the new
        // accent colour.
        AdidasTheme.addThemeChangeListener(this);

        seekBar = (SeekBar) findViewById(R.id.difficultySeekBar);
        zoneBar = (ZonePieChart) findViewById(R.id.zoneBar);
        approxText = (TextView) findViewById(R.id.approxTargetsText);

        // Retrieve goals from service
        try
        {
            goals = microGoalsService.getAvailableMicroGoals();
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Could not load goals", e);
            // With an empty list the name lookup below finds nothing, so unless a goal is active
            // the screen closes.
            goals = Collections.emptyList();
        }

        // Try and retrieve goal from active goal
        selectedGoal = microGoalsService.getActiveGoal();

        if (selectedGoal == null)
        {
            // No active goal. Check for passed in goal
            String goalName = getIntent().getExtras().getString(GOAL_NAME);
            for (MicroGoal g : goals)
            {
                String gName = g.getName();
                // Names are compared exactly; if none matches, selectedGoal stays null and
                // updateMode stays unset until the check below ends the screen.
                if (gName.equals(goalName))
                {
                    selectedGoal = g;

                    // Set update mode
                    updateMode = UpdateMode.Create;
                    break;
                }
            }
        }
        else
        {
            // Set the selected plan
            selectedPlan = selectedGoal.getSelectedPlan();

            // Set the update mode
            updateMode = UpdateMode.Update;
        }

        // The next-day flag forces Create even when a goal is active, so save starts the goal
        // tomorrow instead of keeping its old start time.
        if (isSetGoalOnNextDay())
        {
            updateMode = UpdateMode.Create;
        }

        // Make sure we have a goal to work from.
        if (selectedGoal == null)
        {
            // Nothing can be shown without a goal: the error is logged and reported, any active
            // goal is stopped, and the home screen is opened with the goals fragment tag.
            String error = "Goal is not set";

            LOGGER.error(error);

            ReportUtil.logHandledException(new IllegalStateException(error));

            microGoalsService.stopActiveGoal();

            finish();

            startActivity(intentFactory
                    .createHomeScreen("com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.TAG"));
            return;
        }

        // Check if is there any state passed in from restore
        if (savedInstanceState != null)
        {
            // Saved state overrides the mode computed above, including the next-day override.
            if (savedInstanceState.containsKey(UPDATE_MODE))
            {
                updateMode = UpdateMode.valueOf(savedInstanceState.getString(UPDATE_MODE));
            }

            if (savedInstanceState.containsKey(SELECTED_PLAN_NAME))
            {
                // Retrieve passed in plan name
                String planName = savedInstanceState.getString(SELECTED_PLAN_NAME);
                // The name is set on the goal and then read back through getSelectedPlan, which is
                // how the plan object is obtained here.
                selectedGoal.setSelectedPlanName(planName);

                // Set selected plan
                selectedPlan = selectedGoal.getSelectedPlan();
            }
        }

        // Set active plan
        if (selectedPlan != null)
        {
            // The slider position is the plan's index in the goal's plan list, e.g. the third plan
            // puts the thumb at 2.
            seekBar.setProgress(selectedGoal.getPlans().indexOf(selectedPlan));
        }

        // Create progress bar drawables
        seekBar.setProgressDrawable(createProgressDrawable());
        // Thumb is a white circle with a one-dp black border, sized from the thumb dimension
        // resource.
        seekBar.setThumb(createThumbDrawable());

        // Update charts when slider available
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser)
            {
                // Fires for both user drags and programmatic setProgress calls, so every position
                // change reselects the plan.
                updateCharts();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Update the charts after the medium animation time has passed.
        Handler h = new Handler();
        // Charts are refreshed after the system's medium animation time; updateCharts also resets
        // the slider maximum from the goal's plan count.
        h.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                updateCharts();
                updateApproximateTargets();
            }

        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        setTitle(GoalsUtils.getGoalTranslationFromName(this, selectedGoal.getName()));
        TextView saveGoal = (TextView) findViewById(R.id.saveGoalButton);
        // Label depends on updateMode as it stands at resume time, which already reflects any
        // restored state.
        saveGoal.setText(updateMode == UpdateMode.Create ? R.string.set_goal : R.string.save_goal);
        saveGoal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The mode is read when the button is tapped, so the notification type matches the
                // current mode.
                saveAndOpenProgressActivity(updateMode == UpdateMode.Create ? NotificationType.GoalCreated
                        : NotificationType.GoalUpdated);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Save the update mode
        outState.putString(UPDATE_MODE, updateMode.name());

        // Save the selected plan
        if (selectedPlan != null)
        {
            // Only the plan name is stored; onCreateEx turns it back into a plan object through
            // the goal.
            outState.putString(SELECTED_PLAN_NAME, selectedPlan.getPlanName());
        }
    }

    /**
     * Goes back when the home button was clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
        // The toolbar up arrow behaves like the back key; the item is still passed on to the
        // superclass.
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the UI with the approx cals and distance targets for the chosen plan.
     */
    public void updateApproximateTargets()
    {
        // Per-zone duration totals summed over every interval of every planned workout; zone
        // colour ids 1 to 4 go to blue, green, yellow and red, and any other id is ignored. E.g.
        // intervals (id 2, 300), (id 2, 120) and (id 4, 60) give green 420 and red 60; with no
        // plan all four stay 0.
        int green = 0;
        int blue = 0;
        int yellow = 0;
        int red = 0;

        if (selectedPlan != null)
        {
            for (BaseIntervalWorkout interval : selectedPlan.getPlannedWorkouts())
            {
                IntervalDefinition intervalDef = interval.getIntervalDefinition();
                for (Interval i : intervalDef.getIntervals())
                {
                    int duration = i.getDuration();
                    switch (i.getZoneColorId())
                    {
                    case 1:
                        blue += duration;
                        break;
                    case 2:
                        green += duration;
                        break;
                    case 3:
                        yellow += duration;
                        break;
                    case 4:
                        red += duration;
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        // Pattern "#" with HALF_UP yields a whole number, e.g. 12.5 becomes "13" and 12.4 becomes
        // "12", which is parsed back to a number for the format string.
        DecimalFormat df = new DecimalFormat("#");
        df.setRoundingMode(RoundingMode.HALF_UP);

        // Imperial users get the kilometre distance converted to miles before rounding; otherwise
        // the kilometre value is rounded directly.
        if (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL)
        {
            approxText.setText(String.format(
                getString(R.string.approximate_targets_cals_mi),
                Integer.parseInt(df.format(MicroCalorieCalculator.caloriesForZones(userProfileService, green, blue,
                    yellow, red))),
                Integer.parseInt(df.format(UtilsMath.kmToMiles((float) MicroCalorieCalculator.distanceForZones(
                    userProfileService, green, blue, yellow, red))))));
        }
        else
        {
            approxText.setText(String.format(
                getString(R.string.approximate_targets_cals_km),
                Long.parseLong(df.format(MicroCalorieCalculator.caloriesForZones(userProfileService, green, blue,
                    yellow, red))),
                Long.parseLong(df.format(MicroCalorieCalculator.distanceForZones(userProfileService, green, blue,
                    yellow, red)))));
        }
    }

    /**
     * Update the charts, using the value of the slider to select and display the correct plan.
     */
    protected void updateCharts()
    {
        List<CardioPlan> plans = selectedGoal.getPlans();
        // The maximum is reset on each call to the plan count minus one, so a goal with 4 plans
        // gives positions 0 to 3 and the progress indexes the list directly.
        seekBar.setMax(selectedGoal.getPlans().size() - 1);
        int index = seekBar.getProgress();
        CardioPlan cardioPlan = plans.get(index);
        setCurrentPlan(cardioPlan);
    }

    /**
     * Update the UI for the chosen plan.
     * 
     * @param cardioPlan The chosen plan.
     */
    public void setCurrentPlan(CardioPlan cardioPlan)
    {
        // Storing the plan recomputes the approximate targets; the zone pie chart is then redrawn
        // for the same plan.
        setSelectedPlan(cardioPlan);
        zoneBar.setPlan(cardioPlan);
    }

    /**
     * Set the selected plan for the micro-goal.
     * 
     * @param selectedPlan The plan.
     */
    public void setSelectedPlan(CardioPlan selectedPlan)
    {
        this.selectedPlan = selectedPlan;
        updateApproximateTargets();
    }

    private void saveAndOpenProgressActivity(NotificationType nt)
    {
        Intent intent = new Intent();
        // The notification type travels as its ordinal under the enum's class name, so the
        // receiver must decode it against the same constant order.
        intent.putExtra(NotificationType.class.getName(), nt.ordinal());
        // Result code for a created or updated goal
        setResult(701, intent);

        // The goal is written before the progress indicator appears and before subscribing, so the
        // wait covers the sync that save starts.
        save();

        showProgress(true);

        // Any earlier subscription is dropped first so that repeated taps leave a single observer.
        removeDisposable();
        disposableAchievementsObserver =
            userAchievementsProvider.subscribe(new ObserverImpl<UserAchievementsData>(
                new Action<UserAchievementsData>()
                {

                    @Override
                    public void onNext(UserAchievementsData t)
                    {
                        // Either the next achievements value or an error ends the wait; both paths
                        // hide progress and finish.
                        hideProgressAndFinish();
                    }

                }, new Action<UserAchievementsData>()
                {
                    @Override
                    public void onError(int errorMessage, Throwable ex)
                    {
                        hideProgressAndFinish();
                    }

                }));
    }

    private void hideProgressAndFinish()
    {
        // Cancels a still-pending run so a second callback restarts the delay instead of finishing
        // twice.
        if (hideProgressHandler != null)
        {
            hideProgressHandler.removeCallbacks(hideProgressRunnable);
        }

        // Bound to the main looper so the hide-and-finish step runs on the UI thread whatever
        // thread the callback came from.
        hideProgressHandler = new Handler(Looper.getMainLooper());
        hideProgressRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                showProgress(false);
                finish();
            }
        };
        hideProgressHandler.postDelayed(hideProgressRunnable, HIDE_PROGRESS_DELAY_MS);

    }

    private void removeDisposable()
    {
        UIHelper.clearDisposable(disposableAchievementsObserver);
        disposableAchievementsObserver = null;
    }

    private void save()
    {
        // Update keeps the goal's existing start time and passes true; Create starts now, or at
        // the computed next-day time when the flag is set, and passes false.
        if (updateMode == UpdateMode.Update)
        {
            microGoalsService.setActiveGoal(selectedGoal.getName(),
                selectedPlan.getPlanName(),
                selectedGoal.getStart(), true);
        }
        else
        {
            long startingDate = System.currentTimeMillis();
            if (isSetGoalOnNextDay())
            {
                startingDate = getTomorrowDate();
            }

            microGoalsService.setActiveGoal(selectedGoal.getName(),
                selectedPlan != null ? selectedPlan.getPlanName() : null, startingDate, false);
        }

        // Achievements are flagged as changed with the home sync manager, and the manager is then
        // resumed.
        homeSyncManager.handleDataChanged(HomeSyncType.UserAchievements, false);
        homeSyncManager.resume();
    }

    private long getTomorrowDate()
    {
        // Computed in UTC: one day is added to the current instant, and DateUtils.dateToMidnight
        // then adjusts that calendar before its milliseconds are returned.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        DateUtils.dateToMidnight(calendar);
        return calendar.getTimeInMillis();
    }

    private Drawable createProgressDrawable()
    {
        // Progress layer in the theme accent colour with an inner white line; it is wrapped in a
        // ClipDrawable clipped from the left so the fill grows with the slider position.
        Drawable d1 = new AdidasSeekBarDrawable(AdidasTheme.accentColor, getResources()
                .getDimension(R.dimen.activity_tracker_line),
                0.0f, getResources().getColor(R.color.white),
                getResources().getDimension(R.dimen.activity_tracker_line_inner));
        // Background track in the edit-goal icon background colour, drawn under the progress
        // layer.
        Drawable d0 = new AdidasSeekBarDrawable(getResources()
                .getColor(R.color.edit_goal_icon_background), getResources().getDimension(R.dimen.activity_tracker_line));

        Drawable[] layers = new Drawable[2];
        layers[0] = d0;
        layers[1] = new ClipDrawable(d1, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // These ids let the SeekBar find its background and progress layers; the progress layer is
        // the one whose clip level follows the position.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    private Drawable createThumbDrawable()
    {
        float borderWidth = getResources().getDimension(R.dimen.one_dp);
        int size = getResources().getDimensionPixelSize(R.dimen.weekly_goal_progress_bar_thumb_size);
        return new CircleShapeDrawable(size, size, Color.WHITE, Color.BLACK, borderWidth);
    }

    @Override
    public void themeChanged()
    {
        // seekBar is null until onCreateEx has looked it up, so a theme change before then is
        // ignored.
        if (seekBar != null)
        {
            seekBar.setProgressDrawable(createProgressDrawable());
        }
    }

    public boolean isSetGoalOnNextDay()
    {
        // Flag forwarded by GoalObjectiveActivity; false when the extra is absent.
        return getIntent().getBooleanExtra(GoalObjectiveActivity.SET_GOAL_ON_NEXT_DAY, false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops the achievements subscription so its callbacks stop once the activity is
        // destroyed.
        removeDisposable();
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Weekly Goals Setup Screen";
    }
}
