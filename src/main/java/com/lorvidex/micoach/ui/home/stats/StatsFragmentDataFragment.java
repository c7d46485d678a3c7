package com.lorvidex.micoach.ui.home.stats;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.stats.StatsData;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.ActivityTrackerHelperMethods;
import com.lorvidex.micoach.client.ui.animations.DecelerateValueAnimator;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.lorvidex.micoach.ui.home.AnimationFragment;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentData;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * Fragment which represent each stats data
 */
public class StatsFragmentDataFragment extends MiCoachBaseFragment implements AnimationFragment
{
    /**
     * Bundle key for stats period
     */
    private static final String STATS_PERIOD = "statsPeriod";
    
    /**
     * Bundle key for activity type id
     */
    private static final String ACTIVITY_TYPE_ID = "activityTypeId";
    
    /**
     * Promilles
     */
    private static final float PROMIL = 0.001F;
    
    /**
     * One decimal place
     */
    private static final int MIN_ONE_DECIMAL_PLACE = 1;
    
    /**
     * Global user settings manager
     */
    @Inject
    private GlobalSettingsService globalSettingsService;
    
    /**
     * Service to query user profile
     */
    @Inject
    private UserProfileService userProfileService;
    
    /**
     * Local Settings Service
     */
    @Inject
    private LocalSettingsService localSettingsService;
    
    /**
     * Workout stats group
     */
    private LastWorkoutsStatsViewGroup lastWorkoutStatsGroup;
    
    /**
     * Flag used for knowing for which unit system data is shown
     */
    private boolean metricUnits;
    
    /**
     * Flag used for knowing for which unit system weight data is shown.
     */
    private boolean weightMetricUnits;
    
    /**
     * Data for stats
     */
    private StatsData dataSource;
    
    /**
     * Activity type
     */
    private ActivityTypeId activityTypeId = ActivityTypeId.RUN;
    
    /**
     * Circle view
     */
    private StrokeCircleView circleView;
    
    /**
     * Text view to hold period info
     */
    private TextView tvPeriod;
    
    /**
     * Text view to hold circle unit info
     */
    private TextView tvCircleUnit;
    
    /**
     * Text view to hold circle value info
     */
    private TextView tvCircleValue;
    
    /**
     * Text view to hold number of workouts info
     */
    private TextView tvNumberOfWorkouts;
    
    /**
     * Stats period
     */
    private LifetimeStatsPeriod statsPeriod = LifetimeStatsPeriod.LATEST;
    
    /**
     * Create new {@link StatsFragmentDataFragment} with {@code statsPeriod}
     * 
     * @param statsPeriod
     *            stats period to show
     * @param dataSource
     *            data source which will provide data to be shown in fragment
     * @param activityTypeId
     *            activity type for which stats are shown
     * @return fragment with {@code statsPeriod}
     */
    public static StatsFragmentDataFragment newInstance(LifetimeStatsPeriod statsPeriod,
                                                        StatsData dataSource,
                                                        ActivityTypeId activityTypeId)
    {
        StatsFragmentDataFragment fragment = new StatsFragmentDataFragment();
        // StatsData travels only in this field, not in the arguments; an instance re-created from
        // its arguments has no data, and setStatsData then leaves the views unset.
        fragment.setDataSource(dataSource);
        
        Bundle bundle = new Bundle();
        if (statsPeriod != null)
        {
            // Period is stored by ordinal; a missing key means lifetime (null), which onCreate
            // reads back the same way.
            bundle.putInt(STATS_PERIOD, statsPeriod.ordinal());
        }
        bundle.putInt(ACTIVITY_TYPE_ID, activityTypeId.ordinal());
        
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null)
        {
            if (getArguments().containsKey(STATS_PERIOD))
            {
                statsPeriod = LifetimeStatsPeriod.values()[getArguments().getInt(STATS_PERIOD)];
            }
            else
            {
                statsPeriod = null;
            }
            // Arguments use the ordinal, while getIsSpeedActivityType looks the type up by
            // getId().
            activityTypeId = ActivityTypeId.values()[getArguments().getInt(ACTIVITY_TYPE_ID)];
        }
        
        // Units are read once per instance. Since the pager recreates pages on every data change,
        // new pages pick up changed settings.
        metricUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        weightMetricUnits = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        if (statsPeriod != null)
        {
            // Saved state stores the day count, not the ordinal. onViewStateRestored decodes it
            // with fromValue, so the two must stay paired and differ from the argument encoding.
            outState.putInt(STATS_PERIOD, statsPeriod.getDays());
        }
        outState.putInt(ACTIVITY_TYPE_ID, activityTypeId.ordinal());
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_home_workout_stats, container, false);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setStatsData();
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        
        // Runs after onViewCreated, so restored values affect only later use, not the data already
        // shown.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(STATS_PERIOD))
            {
                statsPeriod = LifetimeStatsPeriod.fromValue(savedInstanceState.getInt(STATS_PERIOD));
            }
            else
            {
                statsPeriod = null;
            }
            activityTypeId = ActivityTypeId.values()[savedInstanceState.getInt(ACTIVITY_TYPE_ID)];
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    /**
     * Init widget connections
     * 
     * @param v
     *            View
     */
    private void setWidgetConnections(View v)
    {
        lastWorkoutStatsGroup = (LastWorkoutsStatsViewGroup) v.findViewById(R.id.statViewsHolder);
        tvPeriod = (TextView) v.findViewById(R.id.tvDate);
        tvCircleUnit = (TextView) v.findViewById(R.id.tvCircleUnit);
        tvCircleValue = (TextView) v.findViewById(R.id.tvCircleValue);
        tvNumberOfWorkouts = (TextView) v.findViewById(R.id.tvWorkoutsCount);
        circleView = (StrokeCircleView) v.findViewById(R.id.circle);
    }
    
    /**
     * Init view
     * 
     * @param view
     *            view to be used to init ui, connect, populate data and all tasks that have to do with preparing
     *            supplied view
     */
    private void initViews(View view)
    {
        setWidgetConnections(view);
    }
    
    /**
     * Set data
     */
    private void setStatsData()
    {
        // First check if fragment data is available and pass its data fragment.
        StatsFragmentData fragmentData = null;
        if (dataSource != null)
        {
            // A null period requests the lifetime figures.
            fragmentData = dataSource.getStatsFragmentData(statsPeriod);
        }
        
        if (fragmentData != null)
        {
            initHeader(fragmentData.getNumWorkouts());
            
            boolean isStrengthAndFlexibility = activityTypeId == ActivityTypeId.STRENGTH_AND_FLEXIBILITY;
            if (isStrengthAndFlexibility)
            {
                // Converted to pounds when not metric, then scaled by 0.001; e.g. a stored 72500
                // is shown as 72.5.
                float weight = weightMetricUnits ? fragmentData.getWeight() : UtilsMath.kgToLbs(fragmentData.getWeight());
                tvCircleValue.setText(ActivityTrackerHelperMethods.formatWeightAT(weight * PROMIL));
                tvCircleUnit.setText(weightMetricUnits ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr);
                tvCircleUnit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stats_icon_weight_white, 0, 0, 0);
            }
            else
            {
                // Conversion happens before the 0.001 scaling; in metric a stored 5000 shows as
                // 5.0.
                float distance = metricUnits ? fragmentData.getDistance() : UtilsMath.kmToMiles(fragmentData.getDistance());
                
                tvCircleValue.setText(ActivityTrackerHelperMethods.formatDistanceAT(distance * PROMIL, true));
                tvCircleUnit.setText(metricUnits ? R.string.activity_tracker_progress_km : R.string.kMilesAbbrevStr);
                tvCircleUnit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stats_icon_distance_white, 0, 0, 0);
            }
            
            ArrayList<LastWorkoutStatsItem> listOfItems = new ArrayList<LastWorkoutStatsItem>();
            listOfItems.add(generateCaloriesStatsItem(fragmentData.getCalories()));
            // item time selected - need to use : as a separator
            listOfItems.add(generateTimeStatsItem(":", fragmentData.getTime()));
            // speed or pace view display only when it is not Strength and Flexibility
            if (!isStrengthAndFlexibility)
            {
                // Item order is calories, time, then pace or speed; strength and flexibility gets
                // only two items.
                listOfItems.add(generatePaceOrSpeedStatsItem(fragmentData));
            }
            
            lastWorkoutStatsGroup.setData(listOfItems, Color.BLACK, false);
        }
    }
    
    /**
     * Retrieves speed type of the current view
     */
    private boolean getIsSpeedActivityType()
    {
        ActivityType activityType = globalSettingsService.getGlobalSettings().getActivityTypeByID(activityTypeId.getId());
        // A speedDisplay of 2 selects speed; any other value or an unknown type shows pace.
        return !(activityType == null) && activityType.getSpeedDisplay() == 2;
    }
    
    /**
     * Set header
     * 
     * @param numWorkouts
     *            workouts number
     */
    private void initHeader(int numWorkouts)
    {
        // Count picks the plural form and also fills the format argument.
        tvNumberOfWorkouts.setText(getResources().getQuantityString(R.plurals.home_workout_workouts, numWorkouts, numWorkouts));
        String periodText;
        
        if (statsPeriod == null)
        {
            periodText = getResources().getString(R.string.lifetime).toUpperCase();
        }
        else
        {
            periodText = getResources().getString(R.string.activity_tracker_in_last_days, statsPeriod.getDays());
        }
        
        tvPeriod.setText(periodText);
    }
    
    /**
     * Calculate and generate calories stats item
     * 
     * @param calories
     *            amount of calories
     * @return calories stats item
     */
    private LastWorkoutStatsItem generateCaloriesStatsItem(int calories)
    {
        // Zero or negative calories show the no-data text.
        String caloriesString = calories <= 0 ? getResources().getString(R.string.workout_summary_no_data) : String.valueOf(calories);
        
        return new LastWorkoutStatsItem(caloriesString, getResources().getString(R.string.activity_tracker_cals),
                                        null, R.drawable.stats_icon_cals);
    }
    
    /**
     * Generate either pace or speed stats item based on data
     * 
     * @param statsFragmentData
     *            Data from which to obtain pace
     * @return Pace or speed stats item
     */
    private LastWorkoutStatsItem generatePaceOrSpeedStatsItem(StatsFragmentData statsFragmentData)
    {
        boolean speedType = getIsSpeedActivityType();
        
        float pace = metricUnits ? statsFragmentData.getPace() : UtilsMath.paceInKmToPaceInMiles(statsFragmentData.getPace());
        String paceString = getResources().getString(metricUnits ? R.string.kMinPerKilometerAbbrevStr : R.string.kMinPerMileAbbrevStr);
        String paceValue;
        
        // Speed is derived from pace and rounded to one decimal place; a non-positive pace shows
        // no-data in both modes.
        if (speedType)
        {
            paceValue = pace <= 0.0F ? getString(R.string.workout_summary_no_data) : UtilsString.speedToString(
                    UtilsMath.formatNumber(UtilsMath.paceToSpeed(pace), MIN_ONE_DECIMAL_PLACE, true), false);
        }
        else
        {
            paceValue = pace <= 0.0F ? getString(R.string.workout_summary_no_data) : UtilsString.paceToString(pace, false);
        }
        
        return new LastWorkoutStatsItem(paceValue, paceString, null, R.drawable.stats_icon_stride);
    }
    
    /**
     * Generate time stats item
     * 
     * @param unitQualifier
     *            separator from timer value unit in case of more days
     * @param time
     *            total time value formatted to string
     * @return time stats item
     */
    private LastWorkoutStatsItem generateTimeStatsItem(String unitQualifier, long time)
    {
        String timeString = StatsHelper.formatTime(unitQualifier, time);
        String timeUnit = StatsHelper.getTimeUnit(getActivity(), time);
        
        return new LastWorkoutStatsItem(timeString, timeUnit, null, R.drawable.stats_icon_time);
    }

    /**
     * @return the dataSource
     */
    public StatsData getDataSource()
    {
        return dataSource;
    }

    /**
     * @param dataSource the dataSource to set
     */
    public void setDataSource(StatsData dataSource)
    {
        this.dataSource = dataSource;
    }    

    @Override
    public void runAnimation()
    {
        // Scale bounces 1.0 → 1.1 → 0.95 → 1.03 → 1.0 and ends at the original size.
        new DecelerateValueAnimator(getResources().getInteger(R.integer.homescreen_animation_duration), 1.0f, 1.1f, 0.95f, 1.03f, 1.0f)
        {
            @Override
            protected void valueAnimated(final float value)
            {
                circleView.setScaleX(value);
                circleView.setScaleY(value);
            }
        }.start();
        
    }
}
