/*
 * Builds the profile stats chart from workout history in local storage. getTaskData names the
 * "GetUserStats" download with day grouping, and getCacheId reuses StatsDataProvider's cache key.
 * getDataFromService reads stats for the selected chart range and for the current and previous
 * 30-day insight periods. It passes these, the lifetime workout count and user settings to
 * MeStatsChartDataMapper. The insight from each result is kept and handed back on the next build
 * until clearRetainedData drops it, while setChartType changes the range read by the next build.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.stats.StatsDataProvider;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.InsightParams;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDateObjects;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutHistoryStatsTask;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeStatsChartDataProvider extends AbstractDataProvider<MeProfileData>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MeStatsChartDataProvider.class);

    private static final int LAST_30_DAYS = 30;

    private static final int LAST_7_DAYS = 7;

    /**
     * Chart type 0 reads the last 7 days, 2 the whole history, and any other value the last 30
     * days. Type 1 also makes the range list double as the current-period list.
     */
    private int statsChartType;
    
    private WorkoutHistoryStatsService workoutHistoryStatsService;
    
    private CompletedWorkoutService completedWorkoutService;
    
    private UserProfileService userProfileService;
    
    private LanguageCodeProvider languageCodeProvider;
    
    private InsightCacheService insightCacheService;

    private LocalSettingsService localSettingsService;

    /**
     * Insight from the last built chart, carried across calls into the next InsightParams until
     * clearRetainedData clears it.
     */
    private Insight cachedInsight;

    public MeStatsChartDataProvider(Context context, DataProviderListener<MeProfileData> listener, boolean fromCache,
            int statsChartType, LocalSettingsService localSettingsService, WorkoutHistoryStatsService workoutHistoryStatsService,
            LanguageCodeProvider languageCodeProvider, CompletedWorkoutService completedWorkoutService,
            UserProfileService userProfileService, InsightCacheService insightCacheService)
    {
        super(context, listener, fromCache);
        this.statsChartType = statsChartType;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.languageCodeProvider = languageCodeProvider;
        this.completedWorkoutService = completedWorkoutService;
        this.userProfileService = userProfileService;
        this.insightCacheService = insightCacheService;
        this.localSettingsService = localSettingsService;
    }

    /**
     * 
     * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getTaskData()
     */
    @Override
    protected Intent getTaskData()
    {
        Intent taskData = new Intent();
        Bundle taskArguments = DownloadWorkoutHistoryStatsTask.params(Grouping.DAYS, null);
        taskData.putExtras(taskArguments);
        taskData.putExtra("CommProcessName", "GetUserStats");
        return taskData;
    }

    /**
     * 
     * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getCacheId()
     */
    @Override
    protected String getCacheId()
    {
        // Takes the id StatsDataProvider derives from an empty string, so this provider is cached
        // under the same key as that one.
        return StatsDataProvider.getCacheId("");
    }

    /**
     * A non-empty list counts as data without further checks. For a null or empty list,
     * StatsHelper checks whether any history is stored. If that check throws, the error is logged
     * and the result stays true.
     */
    private boolean hasData(List<WorkoutHistoryStatsData> statItems)
    {
        boolean hasData = true;
        // check if we have data
        if (statItems == null || statItems.isEmpty())
        {
            // try calculating stats
            try
            {
                hasData = StatsHelper.hasHistoryData(workoutHistoryStatsService, completedWorkoutService);
            }
            catch (DataAccessException e)
            {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return hasData;
    }

    /**
     * Reads lifetime stats over all activity types. Any exception, including one from a null stats
     * result, is logged and 0 is returned.
     */
    private long getTotalWorkoutCount()
    {

        long totalWorkoutCount = 0;
        try
        {
            WorkoutHistoryStatsData statsData = StatsHelper.getHistoryStatsDataForLifetime(workoutHistoryStatsService,
                    completedWorkoutService, ActivityTypeId.NONE);
            totalWorkoutCount = statsData.getNumWorkouts();
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return totalWorkoutCount;
    }

    /**
     * After this, the next getDataFromService builds its params without a retained insight.
     */
    public void clearRetainedData()
    {
        cachedInsight = null;
    }

    /**
     * 
     * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getDataFromService()
     */
    @Override
    protected MeProfileData getDataFromService()
    {
        // Stays null if the range lookup throws; that null then reaches the mapper and hasData.
        List<WorkoutHistoryStatsData> statItems = null;
        int days;
        // chart type 2 covers the whole history, the others a range of days
        if (statsChartType != 2)
        {
            if (statsChartType == 0)
            {
                days = LAST_7_DAYS;
            }
            else
            {
                /* default is last 30 days */
                days = LAST_30_DAYS;
            }
            try
            {
                Calendar fromDate = DateUtils.localtimeTodayToUTCCalendar();
                // Moving back days - 1 keeps today inside the range: with days = 7, the start is
                // today minus 6, covering seven calendar days counted from today's local date in
                // UTC.
                fromDate.add(Calendar.DAY_OF_YEAR, -days + 1);
                statItems = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService, completedWorkoutService,
                        fromDate.getTimeInMillis(), ActivityTypeId.NONE);
            }
            catch (DataAccessException e)
            {
                LOGGER.error(e.getMessage(), e);
            }
        }
        else
        {
            try
            {
                // The whole-history case passes -1 as the start instead of a date.
                statItems = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService, completedWorkoutService, -1,
                        ActivityTypeId.NONE);
            }
            catch (DataAccessException e)
            {
                LOGGER.error(e.getMessage(), e);
            }
        }

        // The insight periods always span 30 days, whatever the chart type, so the comparison is
        // unchanged when the chart switches between 7 days and the whole history.
        InsightDateObjects insightDateObjects = InsightDateObjects.createForLastXDays(LAST_30_DAYS);
        List<WorkoutHistoryStatsData> currStatItems = null;
        List<WorkoutHistoryStatsData> prevStatItems = null;

        try
        {
            // Only chart type 1 skips this query and reuses the range list read above as the
            // current-period list.
            if (statsChartType != 1)
            {
                currStatItems = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService,
                        completedWorkoutService, insightDateObjects.getDateOfStartOfCurrentPeriod(),
                        insightDateObjects.getDateOfEndOfCurrentPeriod(), ActivityTypeId.NONE);
            }
            else
            {
                currStatItems = statItems;
            }
            // The previous period is always queried. If this call throws after the current list
            // was read, currStatItems keeps its data and prevStatItems stays null.
            prevStatItems = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService, completedWorkoutService,
                    insightDateObjects.getDateStartOfPreviousPeriod(), insightDateObjects.getDateOfEndOfPreviousPeriod(),
                    ActivityTypeId.NONE);
        }
        catch (DataAccessException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        InsightParams.Builder paramBuilder = new InsightParams.Builder();
        if (cachedInsight != null)
        {
            paramBuilder.addCachedInsight(cachedInsight);
        }
        // getTotalWorkoutCount and hasData each query storage again here. The current local time
        // is passed as a fresh Calendar.
        MeProfileData chartData = MeStatsChartDataMapper.createChartData(getTotalWorkoutCount(),
                localSettingsService, insightCacheService, insightDateObjects, statItems, currStatItems, prevStatItems,
                paramBuilder.build(), languageCodeProvider.getDeviceLocale(), userProfileService.getUserProfile()
                        .getGender(), statsChartType, Calendar.getInstance(), hasData(statItems), getContext());
        // Kept so the next call can pass this insight back through the params builder.
        cachedInsight = chartData.getInsight();
        return chartData;
    }

    public void setChartType(int statsChartType)
    {
        // Takes effect on the next getDataFromService call. The retained insight is left as it is.
        this.statsChartType = statsChartType;
    }
}
