/*
 * Builds the feed's list of recycler view items off the main thread and hands it back when done.
 * doInBackground passes every stored input to FeedMapper.mergeBlogAndWorkouts. That call combines
 * blog items, completed workouts, cached insights and settings with the current migration config
 * item. onPostExecute then gives the merged items, the original workouts, the paged data and the
 * load-more flag to the OnMergingCompleteListener. The feed listener is held only through a
 * WeakReference. Both listeners are dropped once the task finishes or is cancelled, so a finished
 * task keeps no UI object alive.
 */
package com.lorvidex.micoach.client.data.feed;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.service.scheduler.ScheduleService;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.feed.FeedListener;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

class MergeFeedsAsyncTask extends AsyncTask<Void, Void, List<BaseRecyclerViewItem>> {

    /**
     * Callback run on the main thread with the merge result. The last argument carries the task's
     * canLoadMore value.
     */
    interface OnMergingCompleteListener {

        void onMergingComplete(List<BaseRecyclerViewItem> feedUIItems,
                               List<CompletedWorkout> completedWorkouts, FeedPagedData feedPagedData,
                               boolean loadMoreButtonVisible);

    }

    private List<BlogItem> blogItems;
    private List<CompletedWorkout> completedWorkouts;
    private boolean animateFirstWorkout;
    private ScheduleService appRatingScheduleService;
    private NewsletterHelper newsletterHelper;
    private LocalSettingsService localSettingsService;
    private GlobalSettingsService globalSettingsService;
    private TimeProvider timeProvider;
    private LanguageCodeProvider languageCodeProvider;
    private WorkoutHistoryStatsService workoutHistoryStatsService;
    private CompletedWorkoutService completedWorkoutService;
    private UserProfileService userProfileService;
    private InsightCacheService insightCacheService;
    private MetricOrderService metricOrderService;
    /**
     * Weak so that a pending task does not keep the feed listener reachable. The same reference
     * object is handed to FeedMapper.
     */
    private WeakReference<FeedListener> feedListenerRef;
    private Map<String, Insight> cachedHeaderInsights;
    /**
     * Strong reference until destroyListeners sets it to null.
     */
    private MergeFeedsAsyncTask.OnMergingCompleteListener onMergingCompleteListener;
    private int feedFilterType;
    private FeedPagedData feedPagedData;
    private boolean canLoadMore;
    private final MigrationConfigService migrationConfigService;
    private boolean showMigrationItem;

    MergeFeedsAsyncTask(MergeFeedsAsyncTask.OnMergingCompleteListener onMergingCompleteListener,
                        FeedListener feedListener,
                        boolean canLoadMore,
                        boolean animateFirstWorkout, List<BlogItem> blogItems, List<CompletedWorkout> completedWorkouts, ScheduleService appRatingScheduleService, NewsletterHelper newsletterHelper,
                        LocalSettingsService localSettingsService, GlobalSettingsService globalSettingsService, TimeProvider timeProvider,
                        LanguageCodeProvider languageCodeProvider, WorkoutHistoryStatsService workoutHistoryStatsService, CompletedWorkoutService completedWorkoutService,
                        UserProfileService userProfileService, InsightCacheService insightCacheService, MetricOrderService metricOrderService, Map<String, Insight> cachedHeaderInsights,
                        FeedPagedData feedPagedData, int feedFilterType,
                        MigrationConfigService migrationConfigService, boolean showMigrationItem) {
        this.onMergingCompleteListener = onMergingCompleteListener;
        // Only the listener is wrapped. If the caller drops it, FeedMapper sees null from the
        // reference.
        this.feedListenerRef = new WeakReference<>(feedListener);
        this.canLoadMore = canLoadMore;
        this.animateFirstWorkout = animateFirstWorkout;
        this.blogItems = blogItems;
        this.completedWorkouts = completedWorkouts;
        this.appRatingScheduleService = appRatingScheduleService;
        this.newsletterHelper = newsletterHelper;
        this.localSettingsService = localSettingsService;
        this.globalSettingsService = globalSettingsService;
        this.timeProvider = timeProvider;
        this.languageCodeProvider = languageCodeProvider;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
        this.userProfileService = userProfileService;
        this.insightCacheService = insightCacheService;
        this.metricOrderService = metricOrderService;
        this.cachedHeaderInsights = cachedHeaderInsights;
        this.feedPagedData = feedPagedData;
        this.feedFilterType = feedFilterType;
        this.migrationConfigService = migrationConfigService;
        this.showMigrationItem = showMigrationItem;
    }

    @Override
    protected void onCancelled() {
        // Drops the listeners on cancellation so no callback reaches a screen that has gone away.
        destroyListeners();
        super.onCancelled();
    }

    private void destroyListeners() {
        // Clearing the WeakReference object makes get() on it return null, including in the
        // FeedMapper call that received the same reference.
        destroyWeakReferences(
                feedListenerRef
        );
        onMergingCompleteListener = null;
    }

    /**
     * Clears each non-null reference passed in and nulls its slot in the varargs array. Null
     * entries are skipped.
     */
    private void destroyWeakReferences(WeakReference<?>... weakReferences) {
        int size = weakReferences.length;
        for (int i = 0; i < size; i++) {
            WeakReference<?> weakReference = weakReferences[i];
            if (weakReference != null) {
                weakReference.clear();
                weakReferences[i] = null;
            }
        }
    }

    @Override
    protected List<BaseRecyclerViewItem> doInBackground(Void... params) {
        // Runs on the worker thread, so the merge and the migration config lookup stay off the
        // main thread.
        return FeedMapper.mergeBlogAndWorkouts(
                feedListenerRef,
                animateFirstWorkout,
                blogItems,
                completedWorkouts,
                appRatingScheduleService,
                newsletterHelper,
                cachedHeaderInsights,
                localSettingsService,
                globalSettingsService,
                timeProvider,
                languageCodeProvider,
                workoutHistoryStatsService,
                completedWorkoutService,
                userProfileService,
                insightCacheService,
                metricOrderService,
                feedFilterType, migrationConfigService.getMigrationConfigItem(), showMigrationItem);
    }

    @Override
    protected void onPostExecute(List<BaseRecyclerViewItem> result) {
        super.onPostExecute(result);
        // Delivers only when the task was not cancelled. After delivery the listener field is set
        // to null, so the task calls it at most once.
        if (!isCancelled()) {
            onMergingCompleteListener.onMergingComplete(result, completedWorkouts, feedPagedData, canLoadMore);
        }
        // Runs whether or not the result was delivered, releasing both listeners once the task is
        // done.
        destroyListeners();
    }
}
