/*
 * Shows stats for a recent window of days, with the window chosen by the subclass through
 * getStatsType, and starts the share screen for those stats. setData stores the MeStatsData and
 * the unit flag. It then fills either a per-day chart or a workout count circle, and passes the
 * window's totals to the inherited grid. getStatsType is consulted in each helper, so the chart,
 * the count, the grid and the share intent all use the same window. Sharing and the count read the
 * stored data, so setData must run before createSharingImage does anything.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.client.data.stats.MeStatsDaysData;
import com.lorvidex.micoach.client.data.stats.MeStatsDaysMapper;
import com.lorvidex.micoach.client.data.stats.StatsType;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.home.HomeStatsShareNotifier;

import java.util.ArrayList;

public abstract class LastDaysLayout extends BottomStatsLayout implements HomeStatsShareNotifier
{

    private StatsDynamicDaysView statsDynamicDaysView;

    private View statsBottomMargin;

    private RunScoreCircleView numOfWorkoutsView;

    private View statsHolder;

    private View workoutsHolder;

    private boolean isSmallDevice;

    private MeStatsData statsData;

    private boolean isMetric;

    public LastDaysLayout(Context context)
    {
        this(context, null);
    }

    public LastDaysLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LastDaysLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // By this point the super constructor has already inflated last_x_days_layout, which is
        // why findViewById can find the children here.
        init();
    }

    private void init()
    {
        statsDynamicDaysView = (StatsDynamicDaysView) findViewById(R.id.stats_dynamic_view);
        statsBottomMargin = findViewById(R.id.stats_bottom_margin);

        numOfWorkoutsView = (RunScoreCircleView) findViewById(R.id.num_of_workouts_view);
        statsHolder = findViewById(R.id.stats_dynamic_holder);
        workoutsHolder = findViewById(R.id.stats_num_workout_holder);

        // Read once at construction. Only the combination of a small screen and the 30-day type
        // swaps the chart for the count circle.
        isSmallDevice = getResources().getBoolean(R.bool.is_small_screen);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.last_x_days_layout;
    }

    @Override
    public void setData(MeStatsData statsData, boolean isMetric)
    {
        // These are stored first because getNumberOfWorkouts, reached through
        // setWorkoutOccurrences, reads this.statsData rather than the argument.
        this.statsData = statsData;
        this.isMetric = isMetric;
        // Never null here, since getMeStatsDaysData falls back to generated placeholder data.
        MeStatsDaysData dataForLastDays = getMeStatsDaysData(statsData);
        setWorkoutOccurrences(dataForLastDays);
        WorkoutHistoryStatsData statsForLastDays = getStatsDataForLastDays(statsData);
        setBottomLayoutStatsData(statsForLastDays, isMetric, statsData.getActivityTypeId());
    }

    private void setWorkoutOccurrences(MeStatsDaysData meStatsDaysData)
    {
        // With a null or empty days list, both holders keep whatever visibility they had before.
        if ((meStatsDaysData != null) && (meStatsDaysData.getDaysListData() != null) &&
            !meStatsDaysData.getDaysListData().isEmpty())
        {
            int statsType = getStatsType();

            // A 30-day window on a small screen hides the chart holder and shows only the total
            // workout count.
            if ((statsType == StatsType.LAST_30_DAYS) && isSmallDevice)
            {
                statsHolder.setVisibility(View.GONE);
                workoutsHolder.setVisibility(View.VISIBLE);

                int numOfWorkouts = getNumberOfWorkouts();
                setNumberOfWorkoutsView(numOfWorkouts);
            }
            else
            {
                statsHolder.setVisibility(View.VISIBLE);
                workoutsHolder.setVisibility(View.GONE);

                int heightResId;
                if (statsType == StatsType.LAST_7_DAYS)
                {
                    heightResId = R.dimen.stats_last_7_days_height;
                }
                else
                {
                    heightResId = R.dimen.stats_last_30_days_height;
                }

                int height = getResources().getDimensionPixelSize(heightResId);

                ViewGroup.LayoutParams layoutParams = statsDynamicDaysView.getLayoutParams();
                // The height is assigned and a layout pass requested only when it differs, so
                // repeated refreshes of the same window do not trigger extra layout passes.
                if (layoutParams.height != height)
                {
                    layoutParams.height = height;
                    statsDynamicDaysView.requestLayout();
                }

                statsDynamicDaysView.setData(meStatsDaysData);
                // The bottom margin view is visible only for the 7-day window and hidden for every
                // other type.
                UIHelper.setViewVisibility(statsType == StatsType.LAST_7_DAYS, statsBottomMargin);
            }
        }
    }

    private String getWorkoutsString(int numberOfWorkouts)
    {
        // Android picks the plural form from the count, so 1 and 3 can give different strings.
        return getResources().getQuantityString(R.plurals.workouts_uppercase, numberOfWorkouts);
    }

    private int getNumberOfWorkouts()
    {
        WorkoutHistoryStatsData statsForLastDays = getStatsDataForLastDays(statsData);
        // A null total counts as 0 workouts. Otherwise getNumWorkouts is cast to int.
        int numberOfWorkouts = statsForLastDays != null ? (int) statsForLastDays.getNumWorkouts() : 0;
        return numberOfWorkouts;
    }

    private void setNumberOfWorkoutsView(int numberOfWorkouts)
    {
        String numOfWorkouts = String.valueOf(numberOfWorkouts);

        // Comparing the text form, for example "12", skips the redraw when the circle already
        // shows this count.
        if (!numOfWorkouts.equals(numOfWorkoutsView.getHeroValue()))
        {
            numOfWorkoutsView.setTopText(null);
            numOfWorkoutsView.setValue(String.valueOf(numberOfWorkouts));
            numOfWorkoutsView.setBottomText(getWorkoutsString(numberOfWorkouts));
            numOfWorkoutsView.reDraw();
        }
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
     * Does nothing until setData has stored data, or when the current window has no totals.
     * Otherwise it starts the share activity with time, calories, distance, the unit flag, the
     * workout count and the weekly flag.
     */
    public void createSharingImage()
    {
        if (statsData != null)
        {
            WorkoutHistoryStatsData statsForLastDays = getStatsDataForLastDays(statsData);
            if (statsForLastDays != null)
            {
                Intent intent = ImprovedSharingActivity.createStatsShareIntent(getContext(),
                                                                               statsForLastDays.getTime(),
                                                                               statsForLastDays.getCalories(),
                                                                               statsForLastDays.getDistance(),
                                                                               isMetric,
                                                                               (int) statsForLastDays.getNumWorkouts(),
                                                                               isWeeklyData());
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * LAST_7_DAYS selects the seven-day totals, and any other type selects the thirty-day totals.
     * A null argument gives null.
     */
    private WorkoutHistoryStatsData getStatsDataForLastDays(MeStatsData statsData)
    {
        WorkoutHistoryStatsData statsForLastDays = null;
        if (getStatsType() == StatsType.LAST_7_DAYS)
        {
            if (statsData != null)
            {
                statsForLastDays = statsData.getLastSevenStatsData();
            }
        }
        else
        {
            if (statsData != null)
            {
                statsForLastDays = statsData.getLastThirtyStatsData();
            }
        }

        return statsForLastDays;
    }

    /**
     * Same window choice as getStatsDataForLastDays, but for per-day data. When that is missing,
     * it builds data for the current type from an empty list and the current time, so the result
     * is never null.
     */
    private MeStatsDaysData getMeStatsDaysData(MeStatsData statsData)
    {
        MeStatsDaysData meStatsDaysData = null;
        if (getStatsType() == StatsType.LAST_7_DAYS)
        {
            if (statsData != null)
            {
                meStatsDaysData = statsData.getLastSevenStatsDataByDays();
            }
        }
        else
        {
            if (statsData != null)
            {
                meStatsDaysData = statsData.getLastThirtyStatsDataByDays();
            }
        }

        if (meStatsDaysData == null)
        {
            meStatsDaysData = MeStatsDaysMapper.generateDataFromStats(getStatsType(),
                                                                      new ArrayList<>(),
                                                                      System.currentTimeMillis());
        }

        return meStatsDaysData;
    }

    /**
     * Subclasses return a StatsType constant, which decides the window used by every helper in
     * this class.
     */
    @StatsType
    protected abstract int getStatsType();

    /**
     * Passed to the share intent, where it marks the stats as weekly or not.
     */
    protected abstract boolean isWeeklyData();
}
