/*
 * Builds the home feed by combining stored blog entries with paged completed-workout history and
 * lifetime stats, then hands the merged list to a weakly held FeedListener. subscribePaged tears
 * down the previous run and starts a BlogTask on a shared pool. If no blog is cached yet, workouts
 * are loaded at once; when the blog task succeeds, workouts and stats load again through the full
 * path. Each workout page, or server stats update, goes to returnData, which picks blog entries,
 * applies the feed filter and starts a MergeFeedsAsyncTask whose result comes back in
 * onMergingComplete. The loading state shown is the OR of the workout, stats and merge flags.
 */
package com.lorvidex.micoach.client.data.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.workout.history.WorkoutHistoryPagedData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.metric.DefaultMetricOrderService;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.scheduler.ScheduleService;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingSchedule;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.feed.FeedListener;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.blog.BlogEntryService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one listener at a time; a new subscribePaged call discards every
 * subscription and merge task left from the previous call.
 */
public class DefaultFeedManager
    implements FeedManager, MergeFeedsAsyncTask.OnMergingCompleteListener
{
    /**
     * Shared by all instances; only BlogTask runs on it, while merge tasks go through
     * AsyncTask.execute and its default executor.
     */
    private static final CustomThreadPoolExecutor CUSTOM_THREAD_POOL_EXECUTOR;
    private static final int CUSTOM_THREAD_POOL_KEEP_ALIVE = 30;
    private static final int CUSTOM_THREAD_POOL_MAX_SIZE = 5;
    private static Logger LOGGER;

    private CompletedWorkoutHistoryProviderService completedWorkoutHistoryProviderService;
    private HomeSyncManager homeSyncManager;
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;
    private LifetimeStatsObservable lifetimeStatsObservable;

    static
    {
        CUSTOM_THREAD_POOL_EXECUTOR = new CustomThreadPoolExecutor( 5, CUSTOM_THREAD_POOL_MAX_SIZE, CUSTOM_THREAD_POOL_KEEP_ALIVE, TimeUnit.SECONDS,
            new CustomThreadPoolQueue() );
        LOGGER = LoggerFactory.getLogger( DefaultFeedManager.class );
    }

    @Inject
    private NetworkStatusService networkStatusService;

    @AppRatingSchedule
    @Inject
    private ScheduleService appRatingScheduleService;

    @Inject
    private DefaultMetricOrderService metricOrderService;

    @Inject
    private NewsletterHelper newsletterHelper;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private InsightCacheService insightCacheService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private WorkoutHistoryStatsService workoutHistoryStatsService;

    private final MigrationConfigService migrationConfigService;

    private final BlogEntryService blogEntryService;

    private final Context context;

    /**
     * Current merge; replaced on each returnData and cancelled by destroyMergeTask.
     */
    private MergeFeedsAsyncTask mergeFeedsAsyncTask;

    /**
     * Subscriptions of the current run. The two loading ones drive the loading flags and the two
     * observers deliver data. disposableNoBlogItemsObserver holds the early workout subscription
     * made while no blog is cached, so it can exist next to the full one.
     */
    private Disposable statsLoadingDisposable;
    private Disposable workoutLoadingDisposable;
    private Disposable disposableStatsObserver;
    private Disposable disposableWorkoutObserver;
    private Disposable disposableNoBlogItemsObserver;

    /**
     * Last workout page received, set to null at the start of each load; read again when server
     * stats arrive so the feed can be rebuilt without a new workout page.
     */
    private WorkoutHistoryPagedData pagedData;

    /**
     * Both flags are set true at load start, then follow the activity observables; an error sets
     * the matching flag false.
     */
    private boolean isWorkoutsLoading;
    private boolean isStatsLoading;

    /**
     * Header insights kept across merges and passed into every MergeFeedsAsyncTask; emptied only
     * on a hard reset or a forced load while online.
     */
    private Map<String, Insight> cachedHeaderInsights = new HashMap<String, Insight>();

    /**
     * The moreWorkouts value of the last workout page, reused when server stats trigger a rebuild.
     */
    private boolean canHistoryLoadMore;

    /**
     * Copied from subscribePaged and cleared once a merge returns workouts, so only the first feed
     * with workouts asks for the animation.
     */
    private boolean animateFirstWorkoutInternal;

    /**
     * True only after the public onDestroy; subscribePaged resets it to false. Loads, returnData
     * and onMergingComplete do nothing while it is true.
     */
    private boolean isDestroyed;

    /**
     * Weak so the manager does not keep the listener alive; every notify method checks for a
     * cleared reference.
     */
    private WeakReference<FeedListener> feedListenerRef;

    /**
     * Filter from subscribePaged; returnData treats 1, 2 and 3 specially and any other value as no
     * filter.
     */
    private int feedFilter;

    /**
     * True between starting a merge and its completion or cancellation.
     */
    private boolean isMerging;

    private boolean showMigrationItem;

    @Inject
    public DefaultFeedManager( Context context,
            BlogEntryService blogEntryService,
            CompletedWorkoutHistoryProviderService completedWorkoutHistoryProviderService,
            HomeSyncManager homeSyncManager,
            CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService,
            LifetimeStatsObservable lifetimeStatsObservable, MigrationConfigService migrationConfigService )
    {
        // Only the application context is kept, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
        this.blogEntryService = blogEntryService;
        this.completedWorkoutHistoryProviderService = completedWorkoutHistoryProviderService;
        this.homeSyncManager = homeSyncManager;
        this.completedWorkoutDetailsProviderService = completedWorkoutDetailsProviderService;
        this.lifetimeStatsObservable = lifetimeStatsObservable;
        this.migrationConfigService = migrationConfigService;
    }

    @Override
    public void onDestroy()
    {
        // Forced teardown: unlike the internal call from subscribePaged, this leaves isDestroyed
        // true, so late callbacks are dropped.
        onDestroy( true );
    }

    @Override
    public void subscribePaged( FeedListener feedListener, boolean animateFirstWorkout, int feedFilter,
            boolean isNetworkForced, boolean loadMore, boolean reloadBlogPosts, boolean hardReset, boolean showMigrationItem )
    {
        // Clears all subscriptions, the merge task and the old listener from any previous call,
        // and sets isDestroyed to false so the new run can deliver.
        onDestroy( false );
        this.feedFilter = feedFilter;
        this.showMigrationItem = showMigrationItem;
        feedListenerRef = new WeakReference<FeedListener>( feedListener );
        // && binds tighter than ||, so the caches reset on hardReset alone, or on a forced load
        // while online; a forced load offline keeps them.
        if ( hardReset || isNetworkForced && networkStatusService.isOnline() )
        {
            insightCacheService.resetCache();
            cachedHeaderInsights.clear();
        }
        retrieveBlogData( animateFirstWorkout, isNetworkForced, loadMore, reloadBlogPosts );
    }

    private FeedListener getFeedListener()
    {
        return feedListenerRef != null ? feedListenerRef.get() : null;
    }

    private void destroyWeakRefs( WeakReference<?>... refs )
    {
        for ( WeakReference<?> ref : refs )
        {
            if ( ref != null )
            {
                ref.clear();
            }
        }
    }

    /**
     * Disposes every subscription, cancels the merge and drops the listener. isForced is stored as
     * isDestroyed, so true blocks all later deliveries until the next subscribePaged.
     */
    private void onDestroy( boolean isForced )
    {
        this.isDestroyed = isForced;
        destroyNoBlogDisposable();
        destroyNormalDisposable();
        destroyStatsHistoryDisposable();
        destroyLoadingDisposable();
        destroyMergeTask();
        destroyWeakRefs( feedListenerRef );
        feedListenerRef = null;
    }

    private void destroyNoBlogDisposable()
    {
        UIHelper.clearDisposable( disposableNoBlogItemsObserver );
        disposableNoBlogItemsObserver = null;
    }

    private void destroyNormalDisposable()
    {
        UIHelper.clearDisposable( disposableWorkoutObserver );
        disposableWorkoutObserver = null;
    }

    private void destroyLoadingDisposable()
    {
        UIHelper.clearDisposable( workoutLoadingDisposable, statsLoadingDisposable );
        workoutLoadingDisposable = null;
        statsLoadingDisposable = null;
    }

    private void destroyStatsHistoryDisposable()
    {
        UIHelper.clearDisposable( disposableStatsObserver );
        disposableStatsObserver = null;
    }

    private void destroyMergeTask()
    {
        if ( mergeFeedsAsyncTask != null )
        {
            // A task that has already finished is only dropped, not cancelled. In both cases
            // isMerging goes false, so the loading state no longer waits for it.
            if ( mergeFeedsAsyncTask.getStatus() != AsyncTask.Status.FINISHED )
            {
                mergeFeedsAsyncTask.cancel( true );
            }
            mergeFeedsAsyncTask = null;
            isMerging = false;
        }
    }

    private void retrieveBlogData( final boolean animateFirstWorkout, final boolean isNetworkForced,
            final boolean loadMore, boolean reloadBlogPosts )
    {
        // Loading is shown before anything starts.
        notifyObserverLoading( true );
        final BlogTask blogTask =
                new BlogTask( reloadBlogPosts, context, blogEntryService, new BlogServerCommHandler( this,
                        animateFirstWorkout, isNetworkForced, loadMore ) );
        // When no blog is cached, an early workout load runs right away in onlyHomeScreen mode,
        // not forced and not paging, so workouts can appear while the blog task runs. The load
        // with the caller's flags follows when the blog task reports success.
        if ( ! blogTask.isCached() )
        {
            retrieveWorkoutsAndHistory( animateFirstWorkout, false, false, true );
        }
        blogTask.executeOnExecutor( CUSTOM_THREAD_POOL_EXECUTOR, new Void[] {} );
    }

    /**
     * Carries the subscribe flags to the blog success callback. It holds the manager weakly so a
     * pending blog task does not keep it alive, and clears the reference after the first success
     * so later calls do nothing.
     */
    private static class BlogServerCommHandler
        extends SimpleServerCommStatusHandler
    {
        private WeakReference<DefaultFeedManager> feedManagerRef;
        private boolean animateFirstWorkout;
        private boolean isNetworkForced;
        private boolean loadMore;

        BlogServerCommHandler( DefaultFeedManager feedManager, boolean animateFirstWorkout, boolean isNetworkForced,
                boolean loadMmore )
        {
            this.feedManagerRef = new WeakReference<DefaultFeedManager>( feedManager );
            this.animateFirstWorkout = animateFirstWorkout;
            this.isNetworkForced = isNetworkForced;
            this.loadMore = loadMmore;
        }

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess( T connectionStatus )
        {
            DefaultFeedManager manager = feedManagerRef.get();
            if ( manager != null )
            {
                manager.onSuccessLoadingBlog( animateFirstWorkout, isNetworkForced, loadMore );
            }
            feedManagerRef.clear();
        }
    }

    private void onSuccessLoadingBlog( boolean animateFirstWorkout, boolean isNetworkForced, boolean loadMore )
    {
        retrieveWorkoutsAndHistory( animateFirstWorkout, isNetworkForced, loadMore, false );
    }

    /**
     * Starts the workout-history and lifetime-stats subscriptions of one load, replacing earlier
     * ones in the same slots. Does nothing after a forced destroy.
     */
    private void retrieveWorkoutsAndHistory( boolean animateFirstWorkout, final boolean isNetworkForced,
            final boolean loadMore, final boolean onlyHomeScreen )
    {
        if ( ! isDestroyed )
        {
            pagedData = null;

            isStatsLoading = true;
            isWorkoutsLoading = true;
            animateFirstWorkoutInternal = animateFirstWorkout;
            ObserverImpl<WorkoutHistoryPagedData> workoutHistoryObserver =
                    new ObserverImpl<WorkoutHistoryPagedData>( null, new Action<WorkoutHistoryPagedData>()
                    {
                        @Override
                        public void onNext( WorkoutHistoryPagedData data, boolean isFromServer )
                        {
                            pagedData = data;
                            boolean moreWorkouts = false;
                            // A server page decides paging from the page itself; a non-null local
                            // page always allows loading more, and a null page never does.
                            if ( isFromServer )
                            {
                                LOGGER.debug( "--feed get data. blogNotCached: {}", onlyHomeScreen );
                                // Only a full server load that is not a next page marks stats
                                // history as changed and resets the workout details provider; the
                                // early pre-blog load does neither.
                                if ( ! loadMore && ! onlyHomeScreen )
                                {
                                    homeSyncManager.handleDataChanged( HomeSyncType.StatsHistory, false );
                                    completedWorkoutDetailsProviderService.reset();
                                }
                                if ( data != null )
                                {
                                    moreWorkouts = data.isCanLoadMore();
                                }
                            }
                            else if ( data != null )
                            {
                                moreWorkouts = true;
                            }
                            canHistoryLoadMore = moreWorkouts;
                            // Blog merging is asked for only when more workouts exist and this is
                            // the full load. Example: a local page whose isCanLoadMore is false,
                            // in a full load, gives withBlogData true and moreWorkoutDataExists
                            // false.
                            returnData( data != null ? data.getData() : null, moreWorkouts && ! onlyHomeScreen,
                                data == null ? false : data.isCanLoadMore() );
                        }
                    }, null, new Action<WorkoutHistoryPagedData>()
                    {
                        @Override
                        public void onError( int errorResId, Throwable exception )
                        {
                            isWorkoutsLoading = false;
                            notifyObserverError( errorResId, exception );
                        }
                    } );

            // The early and the full load use different slots, so the full load does not dispose
            // the early subscription; each slot only replaces its own previous value.
            if ( onlyHomeScreen )
            {
                destroyNoBlogDisposable();
                disposableNoBlogItemsObserver =
                        completedWorkoutHistoryProviderService.subscribePaged( workoutHistoryObserver, isNetworkForced,
                            loadMore );
            }
            else
            {
                destroyNormalDisposable();
                disposableWorkoutObserver =
                        completedWorkoutHistoryProviderService.subscribePaged( workoutHistoryObserver, isNetworkForced,
                            loadMore );
            }

            // Clears both loading subscriptions at once; the stats one is set again below.
            destroyLoadingDisposable();
            workoutLoadingDisposable = completedWorkoutHistoryProviderService.getActivity()
                    .subscribe( new Action<Boolean>()
                    {
                        @Override
                        public void onNext( Boolean isActivityShowing )
                        {
                            isWorkoutsLoading = isActivityShowing;
                            notifyObserverLoading();
                        }
                    } );

            destroyStatsHistoryDisposable();

            ObserverImpl<List<WorkoutHistoryStatsData>> statsHistoryObs =
                    new ObserverImpl<List<WorkoutHistoryStatsData>>( null, new Action<List<WorkoutHistoryStatsData>>()
                    {
                        @Override
                        public void onNext( List<WorkoutHistoryStatsData> data, boolean isFromServer )
                        {
                            LOGGER.debug( "stats on next; isFromServer: {} ; workout loading: {}", isFromServer,
                                isWorkoutsLoading );
                            // Only server stats trigger a rebuild, and only while workouts are not
                            // loading; otherwise the pending workout page calls returnData itself.
                            if ( isFromServer && ! isWorkoutsLoading )
                            {
                                returnData( pagedData != null ? pagedData.getData() : null, canHistoryLoadMore
                                        && ! onlyHomeScreen,
                                    pagedData == null ? false : pagedData.isCanLoadMore() );
                            }
                        }
                    }, null, new Action<List<WorkoutHistoryStatsData>>()
                    {
                        @Override
                        public void onError( int errorResId, Throwable exception )
                        {
                            isStatsLoading = false;
                            notifyObserverError( errorResId, exception );
                        }
                    } );

            // isNetworkForced is passed through, so stats follow the same forced setting as the
            // workouts.
            disposableStatsObserver = lifetimeStatsObservable.subscribe( isNetworkForced, statsHistoryObs );

            statsLoadingDisposable = lifetimeStatsObservable.getActivity().subscribe( new Action<Boolean>()
            {
                @Override
                public void onNext( Boolean isActivityShowing )
                {
                    isStatsLoading = isActivityShowing;
                    notifyObserverLoading();
                }
            } );
        }
    }

    private void notifyObserverError( int textResId, Throwable t )
    {
        FeedListener listener = getFeedListener();
        if ( listener != null )
        {
            listener.onError( textResId, t );
        }
    }

    private void notifyObserverLoading()
    {
        // The spinner stays on while any of the three activities runs.
        notifyObserverLoading( isWorkoutsLoading || isStatsLoading || isMerging );
    }

    private void notifyObserverLoading( boolean isShowing )
    {
        FeedListener listener = getFeedListener();
        if ( listener != null )
        {
            listener.setLoading( isShowing );
        }
    }

    /**
     * Asks the stored lifetime stats across all activity types. Any failure counts as empty, which
     * lets onMergingComplete report the no-data error.
     */
    private boolean isTotalWorkoutCountEmpty()
    {
        boolean isEmpty;
        try
        {
            WorkoutHistoryStatsData data =
                    StatsHelper.getHistoryStatsDataForLifetime( workoutHistoryStatsService, completedWorkoutService,
                        ActivityTypeId.NONE );
            isEmpty = data.getNumWorkouts() == 0;
        }
        catch ( Exception e )
        {
            isEmpty = true;
            LOGGER.error( "Error getting total workouts count", e );
        }
        return isEmpty;
    }

    /**
     * True when at least one blog entry is stored; a data access failure gives false.
     */
    private boolean isBlogCached()
    {
        boolean blogCached = false;
        try
        {
            BlogItem item = blogEntryService.retrieveFirstEntry();
            blogCached = item != null;
        }
        catch ( DataAccessException e1 )
        {
            LOGGER.error( "Error getting all blog items", e1 );
        }
        return blogCached;
    }

    /**
     * Chooses which blog entries join the workouts, applies feedFilter and starts a merge. A
     * failure reading blog entries is reported to the listener, but the merge still runs with no
     * blog items.
     */
    private void returnData( List<CompletedWorkout> completedWorkoutItems, boolean withBlogData, boolean moreWorkoutDataExists )
    {
        if ( ! isDestroyed )
        {
            FeedPagedData paged = new FeedPagedData();
            List<BlogItem> blogItems = null;
            // With workouts and a filter other than 2, blog entries are fetched by the timestamp
            // of the last workout in the page when more pages exist, else all are taken. Otherwise
            // the page is marked blog only and withBlogData is forced false.
            if ( ! ( completedWorkoutItems == null || completedWorkoutItems.isEmpty() )
                    && feedFilter != 2 )
            {
                CompletedWorkout last = completedWorkoutItems.get( completedWorkoutItems.size() - 1 );
                try
                {

                    if ( moreWorkoutDataExists )
                    {
                        blogItems = blogEntryService.retrieve( last.getWorkoutTs() );
                    }
                    else
                    {
                        blogItems = blogEntryService.retrieveAll();
                    }
                }
                catch ( DataAccessException e )
                {
                    LOGGER.error( "Error retrieving blog entries", e );
                    notifyObserverError( 0, null );
                }
            }
            else
            {
                try
                {
                    blogItems = blogEntryService.retrieveAll();
                }
                catch ( DataAccessException error )
                {
                    LOGGER.error( "Error retrieving all blog entries", error );
                    notifyObserverError( 0, null );
                }
                withBlogData = false;
                paged.setIsBlogOnly( true );
            }

            boolean fireRatingMergeEvent = true;

            // Filter 1 drops blog entries. Filter 2 drops workouts, and it always reaches this
            // point through the blog-only branch. Filter 3 drops blog entries and also withholds
            // the rating schedule and the newsletter helper from the merge.
            switch ( feedFilter )
            {
                case 1:
                    blogItems = null;
                    break;
                case 2:
                    completedWorkoutItems = null;
                    break;
                case 3:
                    blogItems = null;
                    fireRatingMergeEvent = false;
                    break;
                default:
                    break;
            }
            // Any merge still running on older data is cancelled before the new one starts.
            destroyMergeTask();
            final FeedListener feedListener = getFeedListener();
            // Without a listener no merge is started and isMerging stays false.
            if ( feedListener != null )
            {
                mergeFeedsAsyncTask =
                        new MergeFeedsAsyncTask( this, getFeedListener(), withBlogData, animateFirstWorkoutInternal,
                                blogItems, completedWorkoutItems, fireRatingMergeEvent ? appRatingScheduleService
                                        : null, fireRatingMergeEvent ? newsletterHelper : null, localSettingsService,
                                globalSettingsService, timeProvider, languageCodeProvider, workoutHistoryStatsService,
                                completedWorkoutService, userProfileService, insightCacheService, metricOrderService,
                                cachedHeaderInsights, paged, feedFilter, migrationConfigService, showMigrationItem );
                isMerging = true;
                mergeFeedsAsyncTask.execute();
            }
        }
    }

    /**
     * Called by the merge task with its result; a null feedItems or a destroyed manager drops the
     * result.
     */
    @Override
    public void onMergingComplete( List<BaseRecyclerViewItem> feedItems, List<CompletedWorkout> workoutItems,
            FeedPagedData pagedData, boolean withBlogData )
    {
        if ( ! isDestroyed && feedItems != null )
        {
            isMerging = false;
            if ( workoutItems != null && ! workoutItems.isEmpty() )
            {
                // Once workouts have been shown, later merges in this run stop asking for the
                // first-workout animation.
                animateFirstWorkoutInternal = false;
            }
            // The error is reported only when the feed is empty, the device is offline and the
            // lifetime workout count is zero or cannot be read. The page is still delivered after
            // it.
            if ( feedItems.isEmpty() && ! networkStatusService.isConnected() && isTotalWorkoutCountEmpty() )
            {
                notifyObserverError( 0, null );
            }
            pagedData.setData( feedItems );
            pagedData.setHasData( ! feedItems.isEmpty() );
            // canLoadMore is taken from the withBlogData value the merge task reports back.
            pagedData.setCanLoadMore( withBlogData );
            pagedData.setBlogItemsCached( isBlogCached() );
            FeedListener feedListener = getFeedListener();
            if ( feedListener != null )
            {
                // isMerging is already false here, so the spinner reflects only workout and stats
                // loading.
                notifyObserverLoading();
                feedListener.onNext( pagedData );
            }
        }
    }
}
