/*
 * Data provider that loads workout history stats and turns them into InsightDetailsData through
 * InsightDataMapper. It loads two periods, the current and the previous one, using dates from an
 * InsightDateObjects chosen by the insight type. Insights cached under a period key are fed back
 * into the mapper, and the new result is cached again under that key. The setters for the insight
 * and the period must be called before a load, because getDataFromService reads those fields and
 * dereferences insightToKeep. Its background task asks for user stats grouped by days.
 */
package com.lorvidex.micoach.ui.home.me.insights.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.stats.StatsDataProvider;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.InsightDataMapper;
import com.lorvidex.micoach.client.service.data.insights.InsightParams;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDateObjects;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutHistoryStatsTask;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsData;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsightDetailsProvider extends AbstractDataProvider<InsightDetailsData> {

    private static final Logger LOGGER = LoggerFactory.getLogger(InsightDetailsProvider.class);

    /**
     * All type 0 insights share this key whatever lastXDays is, so windows of different lengths
     * read and write the same cache entry.
     */
    private static final String LAST_30_DAYS_CACHE_KEY = "last30days";

    private WorkoutHistoryStatsService workoutHistoryStatsService;

    private CompletedWorkoutService completedWorkoutService;

    private LocalSettingsService localSettingsService;

    private UserProfileService userProfileService;

    private Insight insightToKeep;

    private int lastXDays;

    private int month;

    private int year;

    private InsightCacheService insightCacheService;

    private LanguageCodeProvider languageCodeProvider;

    /**
     * The forceLoad flag is handed to the superclass unchanged; this class does not read it.
     */
    public InsightDetailsProvider(Context context, DataProviderListener<InsightDetailsData> dataListener,
            boolean forceLoad, LocalSettingsService localSettingsService,
            WorkoutHistoryStatsService workoutHistoryStatsService, CompletedWorkoutService completedWorkoutService,
            UserProfileService userProfileService, InsightCacheService insightCacheService,
            LanguageCodeProvider languageCodeProvider) {
        super(context, dataListener, forceLoad);
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
        this.localSettingsService = localSettingsService;
        this.userProfileService = userProfileService;
        this.insightCacheService = insightCacheService;
        this.languageCodeProvider = languageCodeProvider;
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();
        // Requests stats grouped by days, with null as the second parameter.
        Bundle params = DownloadWorkoutHistoryStatsTask.params(Grouping.DAYS, null);
        intent.putExtras(params);
        // Names the communication process that the intent runs.
        intent.putExtra("CommProcessName", "GetUserStats");
        return intent;
    }

    @Override
    protected String getCacheId() {
        // Reuses the cache id that StatsDataProvider gives for an empty string, so both providers
        // share that cached stats entry.
        return StatsDataProvider.getCacheId("");
    }

    public void setInsightToKeep(Insight insightToKeep) {
        this.insightToKeep = insightToKeep;
    }

    public void setLastXDays(int lastXDays) {
        this.lastXDays = lastXDays;
    }

    public void setLastMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /**
     * Calls the cache service's reset, which takes no key, so the reset is not limited to the
     * current period's key.
     */
    public void clearRetainedData() {
        insightCacheService.resetCache();
    }

    @Override
    protected InsightDetailsData getDataFromService() {
        List<WorkoutHistoryStatsData> historyListInTheGivenPeriod = null;
        List<WorkoutHistoryStatsData> historyListInThePreviousPeriod = null;
        boolean isError = false;
        InsightDateObjects insightDateObjects;
        // Type 0 builds a rolling window from lastXDays and type 1 a calendar month from year and
        // month; any other type falls back to a default InsightDateObjects.
        switch (insightToKeep.getInsightType()) {
            case 0:
                insightDateObjects = InsightDateObjects.createForLastXDays(lastXDays);
                break;
            case 1:
                insightDateObjects = InsightDateObjects.createForMonth(year, month);
                break;
            default:
                insightDateObjects = new InsightDateObjects();
                break;
        }
        // Both queries share one try, so if the current period fails the previous period is not
        // fetched; ActivityTypeId.NONE is passed as the activity type for both.
        try {
            historyListInTheGivenPeriod = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService,
                    completedWorkoutService, insightDateObjects.getDateOfStartOfCurrentPeriod(),
                    insightDateObjects.getDateOfEndOfCurrentPeriod(), ActivityTypeId.NONE);
            historyListInThePreviousPeriod = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService,
                    completedWorkoutService, insightDateObjects.getDateStartOfPreviousPeriod(),
                    insightDateObjects.getDateOfEndOfPreviousPeriod(), ActivityTypeId.NONE);
        } catch (DataAccessException e) {
            LOGGER.error("Failed to fetch stats history in between", e);
            isError = true;
        }
        // Passes insightToKeep to the builder through reuseInsight.
        InsightParams.Builder paramBuilder = new InsightParams.Builder().reuseInsight(insightToKeep);
        final InsightDetailsData ret;
        if (isError) {
            // A data access failure yields null, and the cache is neither read nor written.
            ret = null;
        } else {
            final String cacheKey = createCacheKey();
            final List<Insight> fromCache = insightCacheService.getCachedInsights(cacheKey);
            // A null from the cache means nothing is stored under this key yet, and the builder
            // gets no cached insights.
            if (null != fromCache) {
                for (Insight insight : fromCache) {
                    paramBuilder.addCachedInsight(insight);
                }
            }
            // Unit preference, gender and device locale are read on every load, so changes to them
            // show up on the next reload.
            ret = InsightDataMapper.createAllInsightsData(OurApplication.getInstance(),
                    insightToKeep.getInsightType(), insightDateObjects, historyListInTheGivenPeriod,
                    historyListInThePreviousPeriod, localSettingsService.getDistanceUnitPreference()
                            == UnitsOfMeasurement.METRIC, userProfileService.getUserProfile().getGender(),
                    paramBuilder.build(), languageCodeProvider.getDeviceLocale());
            // Stores the new insights under the same key, so the next load for this period passes
            // them back to the builder as cached insights.
            insightCacheService.addInsightsToCache(cacheKey, ret.getInsights());
        }
        return ret;
    }

    private String createCacheKey() {
        // Month keys join year and month with no separator, so year 2000 and month 7 give "20007";
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return insightToKeep.getInsightType() == 0 ? LAST_30_DAYS_CACHE_KEY : String.format(
                Locale.ENGLISH, "%d%d", year, month);
    }
}
