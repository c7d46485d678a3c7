/*
 * Fills a grid of up to four InWorkoutValueView cells from one WorkoutHistoryStatsData, and the
 * activity type decides which cells are used. init inflates stats_layout_items and caches the four
 * cells. setData then builds a MeStatsDataItem for each visible cell with the create helpers. When
 * the units are not metric, those helpers convert distance from kilometres to miles and pace from
 * per kilometre to per mile. Strength and flexibility shows only duration and calories; every
 * other type shows duration, distance, calories and average pace.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutValueView;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.MeStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

public class GridStatsItems extends LinearLayout
{

    /**
     * This is a float, so the long distance in metres is divided as a float: 5230 gives 5.23 km,
     * not the 5 that long division would give.
     */
    private static final float KILOMETER_TO_METERS = 1000;

    private InWorkoutValueView firstItem;

    private InWorkoutValueView secondItem;

    private InWorkoutValueView thirdItem;

    private InWorkoutValueView fourthItem;

    public GridStatsItems(Context context)
    {
        this(context, null);
    }

    public GridStatsItems(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GridStatsItems(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        inflate(context, R.layout.stats_layout_items, this);
        firstItem = (InWorkoutValueView) findViewById(R.id.stats_first_item);
        secondItem = (InWorkoutValueView) findViewById(R.id.stats_second_item);
        thirdItem = (InWorkoutValueView) findViewById(R.id.stats_third_item);
        // Each id must match one in stats_layout_items exactly as written, otherwise the cast
        // result is null and setData fails.
        fourthItem = (InWorkoutValueView) findViewById(R.id.stats_fourh_item);
    }

    /**
     * The seconds are passed through unchanged, and -1 stands in for the unit resource, so only
     * the duration title resource is given.
     */
    private StatsDataItem createDurationItem(long durationSecs)
    {
        return new MeStatsDataItem(StatsDataType.Duration,
                                   durationSecs,
                                   -1,
                                   R.string.settings_metrics_duration);
    }

    private StatsDataItem createDistanceItem(long distance, boolean isMetric)
    {
        // Metres become kilometres here, for example 5230 becomes 5.23. If the units are not
        // metric, that kilometre value is then converted to miles.
        float distanceVal = distance / KILOMETER_TO_METERS;

        if (!isMetric)
        {
            distanceVal = UtilsMath.kmToMiles(distanceVal);
        }

        return new MeStatsDataItem(StatsDataType.Distance,
                                   distanceVal,
                                   UnitFormatter.getUnitResId(5, isMetric),
                                   R.string.settings_metrics_distance);
    }

    /**
     * Unlike the other items, calories get a unit resource from UnitFormatter and pass -1 for the
     * title resource.
     */
    private StatsDataItem createCaloriesItem(long totalCalories)
    {
        return new MeStatsDataItem(StatsDataType.CurrentCalories,
                                   totalCalories,
                                   UnitFormatter.getUnitResId(6),
                                   -1);
    }

    /**
     * The incoming pace is treated as per kilometre. It is converted only when the distance units
     * are not metric.
     */
    private StatsDataItem createAvgPaceItem(float pace, boolean isDistanceMetric)
    {
        float paceValue = pace;

        if (!isDistanceMetric)
        {
            paceValue = UtilsMath.paceInKmToPaceInMiles(pace);
        }

        return new MeStatsDataItem(StatsDataType.AvgPace,
                                   paceValue,
                                   UnitFormatter.getUnitResId(3, isDistanceMetric),
                                   R.string.settings_metrics_avg_pace);
    }

    /**
     * Resolves the string through this view's own context.
     */
    protected String getString(@StringRes int stringResId)
    {
        return getContext().getString(stringResId);
    }

    protected void setData(WorkoutHistoryStatsData statsData, boolean isMetric, int activityTypeId)
    {
        // A null value becomes a default-constructed WorkoutHistoryStatsData, so the getters below
        // can still be called. The cells then show whatever defaults that object holds.
        if (statsData == null)
        {
            statsData = new WorkoutHistoryStatsData();
        }

        ActivityTypeId activityType = ActivityTypeId.fromInt(activityTypeId);
        // Any id that fromInt does not map to STRENGTH_AND_FLEXIBILITY takes the four-cell branch.
        boolean isSfActivityType = (activityType == ActivityTypeId.STRENGTH_AND_FLEXIBILITY);

        if (isSfActivityType)
        {
            // Visibility is set on every call, because the same view can move between the two
            // branches and must hide the third and fourth cells left over from a four-cell call.
            UIHelper.setViewVisibility(true, firstItem, secondItem);
            UIHelper.setViewVisibility(false, thirdItem, fourthItem);

            firstItem.setData(createDurationItem(statsData.getTime()));
            secondItem.setData(createCaloriesItem(statsData.getCalories()));
        }
        else
        {
            // All four cells are shown again, since an earlier strength and flexibility call may
            // have hidden the last two.
            UIHelper.setViewVisibility(true, firstItem, secondItem, thirdItem, fourthItem);

            firstItem.setData(createDurationItem(statsData.getTime()));
            secondItem.setData(createDistanceItem(statsData.getDistance(), isMetric));
            thirdItem.setData(createCaloriesItem(statsData.getCalories()));
            // The single isMetric flag serves as the distance-unit flag for pace too, so pace and
            // distance always use the same unit system.
            fourthItem.setData(createAvgPaceItem(statsData.getPace(), isMetric));
        }
    }
}
