/*
 * Builds the home feed. Blog entries and completed workouts become FeedItem records, which are
 * merged and sorted newest first. A newsletter item and an app-rating item may then be placed at
 * computed positions, and month headers or month insights split the list before it is turned into
 * recycler view items for a FeedListener. mergeBlogAndWorkouts drives the whole path and must run
 * before the newsletter and rating helpers, because it sets the static flags isOnlyBlogFilter and
 * isAnyWorkouts that they read. Items carry integer type codes: 0 workout, 1 blog, 2 month header,
 * 3 rating, 4 newsletter, 5 insight.
 */
package com.lorvidex.micoach.client.data.feed;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.InsightDataMapper;
import com.lorvidex.micoach.client.service.data.insights.InsightParams;
import com.lorvidex.micoach.client.service.data.insights.InsightsCategory;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDateObjects;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.service.migration.MigrationConfigItem;
import com.lorvidex.micoach.client.service.scheduler.ScheduleService;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.feed.FeedBlogRecyclerItem;
import com.lorvidex.micoach.feed.FeedInsightRecyclerItem;
import com.lorvidex.micoach.feed.FeedListener;
import com.lorvidex.micoach.feed.FeedMigrationRecyclerItem;
import com.lorvidex.micoach.feed.FeedMonthHeaderRecyclerItem;
import com.lorvidex.micoach.feed.FeedNewsletterRecyclerItem;
import com.lorvidex.micoach.feed.FeedRateAppRecyclerItem;
import com.lorvidex.micoach.feed.FeedWorkoutRecyclerItem;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.DefaultStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static. The two boolean flags and the shared month-section calendar are
 * overwritten as each feed is built.
 */
public class FeedMapper
{
    /**
     * Logs data-access failures, which are caught so the feed still builds with whatever data
     * could be read.
     */
    private static Logger LOGGER = LoggerFactory.getLogger( FeedMapper.class );

    /**
     * Minimum index distance between the newsletter and rating items; a difference of 0 means both
     * would claim the same slot.
     */
    private static final int MIN_ITEMS_IN_BETWEEN_NEWSLETTER_AND_RATING = 1;
    /**
     * Inclusive lower bound of the index range where an existing newsletter or rating item clashes
     * with the other item placed at OPTIMAL_ITEM_POSITION.
     */
    private static final int FORBIDDEN_ZONE_LOWER_BOUND = MIN_ITEMS_IN_BETWEEN_NEWSLETTER_AND_RATING;
    /**
     * Exclusive upper bound, so indices 1, 2 and 3 form the forbidden zone. An item whose old
     * index is 4 or more is kept and shifted down by one when the other item is inserted above it.
     */
    private static final int FORBIDDEN_ZONE_UPPER_BOUND = 4;

    /**
     * Index where freshly stamped newsletter and rating items go: the second slot, below the
     * newest entry. An index of 0 from findIndexOfDate is also remapped here, so these items never
     * top the feed.
     */
    private static final int OPTIMAL_ITEM_POSITION = 1;
    /**
     * Returned when the latest workout cannot be read; each workout's timestamp is compared
     * against the returned value to flag the latest one.
     */
    private static final int NON_VALID_TIMESTAMP = -1;
    /**
     * Days after the stored rating timestamp, adjusted by the TimeProvider offset, after which the
     * rating item counts as expired and is restamped to OPTIMAL_ITEM_POSITION.
     */
    private static final int RATING_ITEM_EXPIRY_IN_DAYS = 60;
    /**
     * Same as the rating expiry, but for the newsletter item.
     */
    private static final int NEWSLETTER_ITEM_EXPIRY_IN_DAYS = 30;

    /**
     * Created lazily in getMonthSectionCalendar and reused by every normal month section. Its time
     * of day and day of month are fixed once; only month and year change per use.
     */
    private static Calendar MONTH_SECTION_CALENDAR;

    /**
     * True when blogs are given and workouts are null. Set at the start of mergeBlogAndWorkouts
     * and read by the placement helpers, which then anchor items to the first blog's month instead
     * of using expiry.
     */
    private static boolean isOnlyBlogFilter = false;
    /**
     * Assigned in mergeBlogAndWorkouts only when a workout list is passed. In
     * addBothNewsletterAndRatingItem it gates the branch that keeps two unexpired items apart.
     */
    private static boolean isAnyWorkouts = false;

    /**
     * {@code Comparator} used to sort feed, newest item is on top.
     */
    private static Comparator<? super FeedItem> feedComparator = new Comparator<FeedItem>()
    {
        @Override
        public int compare( FeedItem first, FeedItem second )
        {
            // The arguments are reversed so later dates sort first. Equal dates return 0, and
            // because Collections.sort is stable they keep insertion order, which leaves blogs
            // ahead of workouts.
            return second.getDate().compareTo( first.getDate() );
        }
    };

    /**
     * Convert list of blog entries to list of feed entries.
     *
     * @param blogEntries
     *            blog entries list
     * @param timeProvider
     *            {@link TimeProvider}
     * @return list of feed items containing blog entries
     */
    private static List<FeedItem> blogEntryToFeedItem( List<BlogItem> blogEntries, TimeProvider timeProvider )
    {
        // A null input yields an empty list rather than null.
        final List<FeedItem> feeds = new ArrayList<>();
        if ( blogEntries != null )
        {
            // A single default-zone calendar is reused and moved to each blog timestamp, so the
            // TimeProvider offset is computed for that instant.
            Calendar calendar = Calendar.getInstance( TimeZone.getDefault() );
            for ( BlogItem blog : blogEntries )
            {
                calendar.setTimeInMillis( blog.getTimestamp() );
                // Blog dates are shifted by the offset while workout dates are not, so the later
                // sort compares shifted blog times with raw workout times.
                feeds.add( new FeedItem().setTitle( blog.getTitle() ).setBlogUrl( blog.getLink() )
                    .setBlogImageUrl( blog.getImageUrl() )
                    .setDate( new Date( blog.getTimestamp() + timeProvider.getOffset( calendar ) ) )
                    .setType( 1 ) );
            }
        }

        return feeds;
    }

    /**
     * Reads the newest stored workout. On a DataAccessException, or when no workout is returned,
     * it gives NON_VALID_TIMESTAMP.
     */
    private static long getLatestWorkoutTimestamp( CompletedWorkoutService completedWorkoutService )
    {
        CompletedWorkout latestWorkout = null;
        try
        {
            latestWorkout = completedWorkoutService.getLatestWorkout();
        }
        catch ( DataAccessException e )
        {
            LOGGER.error( "Failed to fetch latest workout" );
        }

        return latestWorkout != null ? latestWorkout.getWorkoutTs() : NON_VALID_TIMESTAMP;
    }

    /**
     * Convert completed workout domain objects to list of feed entries.
     *
     * @param completedWorkoutService completed workout service
     * @param workoutList
     *            workout entries list
     * @param isDistanceMetric distance measure system
     * @param isWeightMetric weight measure system
     * @param globalSettingsService global settings service
     * @param metricOrderService service determining order of displayed metrics
     * @return list of feed items containing workout entries
     */
    public static List<FeedItem> completedWorkoutToFeedItem( CompletedWorkoutService completedWorkoutService,
        List<CompletedWorkout> workoutList, boolean isDistanceMetric, boolean isWeightMetric,
        GlobalSettingsService globalSettingsService, MetricOrderService metricOrderService )
    {
        // A null workout list yields an empty list.
        final List<FeedItem> feeds = new ArrayList<>();
        if ( workoutList != null )
        {
            // The loop walks a snapshot, so changes made to workoutList during the loop do not
            // affect it.
            final List<CompletedWorkout> completedWorkoutListCopy = new ArrayList<>( workoutList );
            // Fetched once per call; every workout whose timestamp equals it is flagged as latest,
            // which feedItemsToRecyclerItems uses to decide animation.
            final long latestWorkoutTimestamp = getLatestWorkoutTimestamp( completedWorkoutService );

            // The metric order decides which stats each workout shows and in what order; codes the
            // switch below does not handle fall to its default and add nothing.
            List<Integer> metricOrder = metricOrderService.getAllItems();
            // The list returned by getAllItems is edited in place here.
            removeItemsThatAreNotDisplayedOnFeed( metricOrder );

            for ( CompletedWorkout workout : completedWorkoutListCopy )
            {
                // Swimming workouts are left out of the feed entirely, with no stats and no score.
                final ActivityTypeId activityTypeId = ActivityTypeId.fromInt( workout.getActivityTypeId() );
                if ( activityTypeId == ActivityTypeId.SWIMMING )
                {
                    continue;
                }

                // Type 0 marks a workout item, dated with the raw workout timestamp.
                FeedItem feed = new FeedItem().setType( 0 )
                    .setDate( new Date( workout.getWorkoutTs() ) ).setTitle( workout.getWorkoutName() )
                    .setActivityId( activityTypeId ).setWorkoutTs( workout.getWorkoutTs() )
                    .setActivityImageResId( WorkoutUtils.activityTypeIdToDrawableResId( activityTypeId ) )
                    .setIsLatestWorkout( workout.getWorkoutTs() == latestWorkoutTimestamp );

                WorkoutStatistics stats = workout.getStatistics();
                List<StatsDataItem> statsItems = new ArrayList<>();
                // Without statistics the item gets no stats list at all, but it still receives
                // score data below.
                if ( stats != null )
                {
                    for ( Integer metric : metricOrder )
                    {

                        // Each case appends at most one stats item, so the list follows
                        // metricOrder. For example, order [1, 0, 7] for a workout with distance
                        // and a positive heart rate yields distance, then duration, then heart
                        // rate.
                        switch ( metric )
                        {
                            case 0:
                                // Duration is always added when statistics exist, even if it is
                                // zero, and it passes 0 as its name resource id.
                                statsItems.add( generateStatsItem( 0,
                                    R.drawable.ic_me_time_list, StatsDataType.Duration,
                                    stats.getTotalWorkoutDurationSecs() ) );
                                break;

                            case 6:
                                // Workouts flagged by isSfWorkout, and workouts without distance,
                                // show neither speed nor pace.
                                if ( !workout.isSfWorkout() )
                                {
                                    if ( workout.hasDistance() )
                                    {
                                        // Speed or pace is chosen per activity type from global
                                        // settings, and the unit label follows the distance
                                        // preference.
                                        final boolean displaySpeed = WorkoutUtils
                                            .isSpeedActivityType( globalSettingsService, workout.getActivityTypeId() );
                                        if ( displaySpeed )
                                        {
                                            statsItems.add( generateStatsItem( getSpeedStringId( isDistanceMetric ),
                                                R.drawable.ic_me_pace_list, StatsDataType.AvgSpeed,
                                                stats.getAvgSpeed( isDistanceMetric ) ) );
                                        }
                                        else
                                        {
                                            statsItems.add( generateStatsItem( getPaceStringId( isDistanceMetric ),
                                                R.drawable.ic_me_pace_list, StatsDataType.AvgPace,
                                                stats.getAvgPace( isDistanceMetric ) ) );
                                        }
                                    }
                                }
                                break;

                            case 9:
                                if ( !workout.isSfWorkout() )
                                {
                                    if ( workout.hasDistance() )
                                    {
                                        boolean displaySpeed = WorkoutUtils.isSpeedActivityType( globalSettingsService,
                                            workout.getActivityTypeId() );
                                        if ( displaySpeed )
                                        {
                                            final float maxSpeed = stats.getMaxSpeed( isDistanceMetric );
                                            // A max speed of 0 or less is treated as no data and
                                            // omitted.
                                            if ( maxSpeed > 0 )
                                            {
                                                statsItems.add( generateStatsItem(
                                                    getSpeedStringId( isDistanceMetric ),
                                                    R.drawable.ic_pace_max_list,
                                                    StatsDataType.MaxSpeed, maxSpeed ) );
                                            }
                                        }
                                        else
                                        {
                                            final float bestPace = stats.getBestPace( isDistanceMetric );
                                            // A best pace of positive infinity is treated as no
                                            // data and omitted.
                                            if ( bestPace != Float.POSITIVE_INFINITY )
                                            {
                                                statsItems.add( generateStatsItem(
                                                    getPaceStringId( isDistanceMetric ),
                                                    R.drawable.ic_pace_max_list,
                                                    StatsDataType.BestPace, bestPace ) );
                                            }
                                        }
                                    }
                                }
                                break;

                            case 3:
                                // Calories, like heart rate below, are shown only when above zero.
                                if ( stats.getTotalCaloriesInt() > 0 )
                                {
                                    statsItems.add( generateStatsItem( R.string.cals_uppercase,
                                        R.drawable.ic_me_calories_list, StatsDataType.CurrentCalories,
                                        stats.getTotalCaloriesInt() ) );
                                }
                                break;

                            case 8:
                                // Stride rate is read from the workout itself rather than from its
                                // statistics, and only when the workout reports one.
                                if ( workout.hasAvgStride() )
                                {
                                    statsItems.add( generateStatsItem( R.string.unit_uppercase_steps_per_minute,
                                        R.drawable.ic_steps_list, StatsDataType.AvgStride, workout.getAvgStrideRate() ) );
                                }
                                break;

                            case 7:
                                if ( stats.getTotalAvgHeartRate() > 0 )
                                {
                                    statsItems.add( generateStatsItem( R.string.unit_uppercase_beats_per_minute,
                                        R.drawable.icon_hr, StatsDataType.CurrentHeartRate,
                                        stats.getTotalAvgHeartRate() ) );
                                }
                                break;

                            case 1:
                                // Strength workouts show weight, the others show distance
                                if ( workout.isSfWorkout() )
                                {
                                    // Weight is given in the user's weight unit. The break inside
                                    // this branch stops isSfWorkout workouts from falling through
                                    // to distance, even when no weight is shown.
                                    final float weight = WorkoutUtils.getWeight( isWeightMetric, workout );
                                    if ( weight > 0 )
                                    {
                                        statsItems.add( generateStatsItem( getWeightStringId( isWeightMetric ),
                                            R.drawable.ic_weight, StatsDataType.Weight,
                                            weight ) );
                                    }
                                    break;
                                }

                                if ( workout.hasDistance() )
                                {
                                    statsItems.add( generateStatsItem( getDistanceStringId( isDistanceMetric ),
                                        R.drawable.ic_me_distance_list, StatsDataType.Distance,
                                        stats.getDistance( isDistanceMetric ) ) );
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    // Set only when statistics exist; otherwise the item keeps FeedItem's default.
                    feed.setStatsItemList( statsItems );
                }
                // Score data is attached to every workout item that reaches this point, with or
                // without statistics.
                feed.setScoreData( new ScoreData( workout ) );

                feeds.add( feed );
            }
        }

        return feeds;
    }

    /**
     * Maps the weight preference to a unit label resource through UnitFormatter; the three helpers
     * below differ only in the unit code they pass.
     */
    private static int getWeightStringId( boolean isWeightMetric )
    {
        return UnitFormatter.getUnitResId( 7, isWeightMetric );
    }

    private static int getSpeedStringId( boolean isDistanceMetric )
    {
        return UnitFormatter.getUnitResId( 4, isDistanceMetric );
    }

    private static int getPaceStringId( boolean isDistanceMetric )
    {
        return UnitFormatter.getUnitResId( 3, isDistanceMetric );
    }

    private static int getDistanceStringId( boolean isDistanceMetric )
    {
        return UnitFormatter.getUnitResId( 5, isDistanceMetric );
    }

    /**
     * Wraps a label resource, an icon and a value into a DefaultStatsDataItem tagged with its
     * StatsDataType.
     */
    private static StatsDataItem generateStatsItem( int resourceNameId, int resourceIconId, StatsDataType statsDataType,
                                                    float value )
    {
        StatsDataItem statsItem = new DefaultStatsDataItem( resourceNameId, resourceIconId );
        statsItem.setType( statsDataType );
        statsItem.setValue( value );
        return statsItem;
    }

    /**
     * Convert blog and workout entries to appropriate feed items. Merge them to create relevant list.
     *
     * @param feedListener
     *            listener passed to the created recycler items
     * @param animateFirstWorkout true if first workout item on feed needs to be animated
     * @param blogEntries
     *            blog entries list
     * @param workoutList
     *            workout entries list
     * @param appRatingScheduleService
     *            service responsible for notifying if rate item should be displayed
     * @param newsletterHelper
     *            newsletter helper object
     * @param cachedHeaderInsights  cache of month insights, keyed by month and year
     * @param localSettingsService the local settings service
     * @param globalSettingsService
     *            the global settings service
     * @param timeProvider          {@link com.lorvidex.micoach.client.store.TimeProvider}
     * @param languageCodeProvider  provider of the device locale
     * @param statsService workout stats service for getting additional data
     * @param completedWorkoutService workout service for getting additional data
     * @return list of feed items
     */
    public static List<BaseRecyclerViewItem> mergeBlogAndWorkouts( WeakReference<FeedListener> feedListener,
        boolean animateFirstWorkout, List<BlogItem> blogEntries, List<CompletedWorkout> workoutList,
        ScheduleService appRatingScheduleService, NewsletterHelper newsletterHelper,
        Map<String, Insight> cachedHeaderInsights, LocalSettingsService localSettingsService,
        GlobalSettingsService globalSettingsService, TimeProvider timeProvider,
        LanguageCodeProvider languageCodeProvider, WorkoutHistoryStatsService statsService,
        CompletedWorkoutService completedWorkoutService, UserProfileService userProfileService,
        InsightCacheService insightCacheService, MetricOrderService metricOrderService, int feedFilterType,
        MigrationConfigItem migrationConfigItem, boolean showMigrationItem )
    {
        // Unit preferences are read once and passed down; the addMonthSections call below reads
        // the distance preference again.
        final boolean isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        final boolean isWeightMetric = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
        // Must be set before addNewsletterAndRatingItem runs, since every placement helper
        // branches on it.
        isOnlyBlogFilter = blogEntries != null && workoutList == null;

        final List<FeedItem> feeds = new ArrayList<>();
        if ( blogEntries != null )
        {
            // Blogs are added before workouts, so on equal dates the stable sort keeps blogs
            // first.
            feeds.addAll( blogEntryToFeedItem( blogEntries, timeProvider ) );
        }

        if ( workoutList != null )
        {
            // An empty workout list sets the flag to false, which turns off the separation branch
            // for two unexpired items.
            isAnyWorkouts = !workoutList.isEmpty();
            feeds.addAll( completedWorkoutToFeedItem( completedWorkoutService, workoutList, isDistanceMetric,
                isWeightMetric, globalSettingsService, metricOrderService ) );
        }

        // Sorting must come before the newsletter and rating step, which inserts by index and
        // compares dates against a newest-first list.
        Collections.sort( feeds, feedComparator );

        // Both services must be present; if either is null the feed gets neither item.
        if ( null != appRatingScheduleService && null != newsletterHelper )
        {
            addNewsletterAndRatingItem( feeds, appRatingScheduleService, newsletterHelper, timeProvider );
        }

        // Month sections are inserted after the newsletter and rating items. addMonthSections only
        // inspects workout and blog items, so the inserted items never open a section themselves.
        addMonthSections( feeds, cachedHeaderInsights, OurApplication.getInstance(),
            localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC, userProfileService
                .getUserProfile().getGender(), statsService, completedWorkoutService,
            insightCacheService, feedFilterType );

        // Returns null when the listener has already been garbage collected.
        return feedItemsToRecyclerItems( feeds, feedListener, animateFirstWorkout, languageCodeProvider,
            migrationConfigItem, showMigrationItem );
    }

    /**
     * Drops codes 5, 2 and 4 from the order so the switch never sees them. Integer.valueOf makes
     * List.remove match by value instead of treating the number as an index, and only the first
     * occurrence of each code is removed.
     */
    private static void removeItemsThatAreNotDisplayedOnFeed( List<Integer> metricOrder )
    {
        metricOrder.remove( Integer.valueOf( 5 ) );
        metricOrder.remove( Integer.valueOf( 2 ) );
        metricOrder.remove( Integer.valueOf( 4 ) );
    }

    /**
     * Turns sorted FeedItems into view items. It returns null when the weak reference is cleared,
     * and an empty list when there are no feed items, so the migration cell and top margin appear
     * only if at least one item exists.
     */
    private static List<BaseRecyclerViewItem> feedItemsToRecyclerItems( List<FeedItem> feedItems,
        WeakReference<FeedListener> listenerRef, boolean animateFirstWorkout,
        LanguageCodeProvider languageCodeProvider, MigrationConfigItem migrationConfigItem, boolean showMigrationItem )
    {
        List<BaseRecyclerViewItem> listOfRecyclerItems = null;
        FeedListener feedListener = listenerRef.get();
        // Month headers are formatted in UTC to match the UTC calendar that produced their dates.
        TimeZone utc = TimeZone.getTimeZone( "UTC" );

        if ( feedListener != null )
        {
            listOfRecyclerItems = new ArrayList<>();
            Locale deviceLocale = languageCodeProvider.getDeviceLocale();

            int size = feedItems.size();
            if ( size > 0 )
            {
                // The migration cell needs both the config flag and the caller's flag, and it goes
                // above the top margin.
                if (migrationConfigItem.isShowFeedMigrationCell() && showMigrationItem)
                {
                    listOfRecyclerItems.add( new FeedMigrationRecyclerItem( feedListener, migrationConfigItem ) );
                }
                listOfRecyclerItems.add( new VerticalMarginRecyclerItem( feedListener.getTopMargin() ) );
                for ( int i = 0; i < size; i++ )
                {

                    FeedItem item = feedItems.get( i );
                    // Type codes not listed below are dropped without producing a view item.
                    switch ( item.getType() )
                    {
                        case 1:
                            listOfRecyclerItems.add( new FeedBlogRecyclerItem( feedListener, item, deviceLocale ) );
                            break;

                        case 4:
                            listOfRecyclerItems.add( new FeedNewsletterRecyclerItem( feedListener ) );
                            break;

                        case 3:
                            // The rating view item is kept on the listener and reused across
                            // builds; a new one is created and stored only when the listener has
                            // none.
                            FeedRateAppRecyclerItem ratingItem = feedListener.getRatingItemInstance();
                            if ( ratingItem == null )
                            {
                                ratingItem = new FeedRateAppRecyclerItem( feedListener, true );
                                feedListener.setFeedRatingItemInstance( ratingItem );
                            }
                            listOfRecyclerItems.add( ratingItem );
                            break;

                        case 0:
                            boolean isLatestWorkout = item.isLatestWorkout();
                            // Only the latest workout can animate, and only when the caller asked
                            // for it.
                            boolean shouldAnimate = isLatestWorkout && animateFirstWorkout;
                            listOfRecyclerItems
                                .add( new FeedWorkoutRecyclerItem( feedListener, item, deviceLocale, shouldAnimate ) );
                            if ( isLatestWorkout )
                            {
                                // The flag is cleared after the latest workout, so if more than
                                // one item is marked latest, only the first of them animates.
                                animateFirstWorkout = false;
                            }
                            break;
                        case 2:
                            // The header text is the year and month of the header date, formatted
                            // with the default locale.
                            listOfRecyclerItems.add( new FeedMonthHeaderRecyclerItem( DateUtils.formatDateYearMonth(
                                item.getDate(),
                                Locale.getDefault(),
                                utc ) ) );
                            break;
                        case 5:
                            listOfRecyclerItems
                                    .add( new FeedInsightRecyclerItem( feedListener, item.getInsight() ) );
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return listOfRecyclerItems;
    }

    /**
     * Inserts a month header or a month insight before the first item of each month.
     *
     * @param context to fetch/generate {@link Insight}
     */
    static private List<FeedItem> addMonthSections( List<FeedItem> feeds, Map<String, Insight> cachedHeaderInsights,
        Context context, boolean isMetric, Gender gender,
        WorkoutHistoryStatsService workoutHistoryStatsService, CompletedWorkoutService completedWorkoutService,
        InsightCacheService insightCacheService, int feedFilterType )
    {
        // The current month and year start out as already seen, so items from this month get no
        // section. Note that these use the default zone, while item months are read in UTC.
        Calendar now = Calendar.getInstance();
        int currMonth = now.get( Calendar.MONTH );
        int currYear = now.get( Calendar.YEAR );
        Calendar calUTC = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );

        // Category of the last inserted insight, passed to the next month's insight as an
        // exclusion. It starts at -1 and stays unchanged when a normal header is added instead.
        int ignoredInsightCategory = -1;

        // Stats lists keyed by period start timestamp, shared across months within this call. A
        // month fetched as the previous month of one section is reused as the current month of the
        // next older section.
        HashMap<Long, List<WorkoutHistoryStatsData>> statsCache = new HashMap<>();

        // feeds.size() is re-read on each pass because sections are inserted into the list being
        // walked.
        for ( int i = 0; i < feeds.size(); i++ )
        {
            FeedItem item = feeds.get( i );
            int itemType = item.getType();
            // Only workout and blog items can open a section; headers, insights, newsletter and
            // rating items are skipped.
            if ( itemType == 0 || itemType == 1 )
            {
                calUTC.setTime( item.getDate() );
                int month = calUTC.get( Calendar.MONTH );
                int year = calUTC.get( Calendar.YEAR );
                // item.month != currMonth or item.year != currYear
                if ( currMonth != month || currYear != year )
                {

                    // Filter types other than 0 and 1 always get a plain header; for 0 and 1 an
                    // insight is tried first.
                    if (feedFilterType != 1 &&
                            feedFilterType != 0)
                    {
                        addNormalMonthSection(feeds, i, month, year);
                    }
                    else
                    {
                        final CombinedStats combinedStats = fetchStatsForMonth(statsCache, workoutHistoryStatsService,
                                completedWorkoutService, year, month);

                        // If no insight can be generated, or there are no stats for this period
                        // add a normal section
                        if (combinedStats != null &&
                                (combinedStats.currentMonth != null && !combinedStats.currentMonth.isEmpty()))
                        {
                            int addedInsightCategory = addInsightMonthSection(context, insightCacheService, feeds,
                                    cachedHeaderInsights, combinedStats, i, ignoredInsightCategory, month, year, isMetric, gender);

                            // -2 means the builder produced no insight, so a plain header takes
                            // the slot.
                            if (addedInsightCategory == -2)
                            {
                                addNormalMonthSection(feeds, i, month, year);
                            }
                            else
                            {
                                // Remembers this insight's category so that the next older month
                                // avoids it.
                                ignoredInsightCategory = addedInsightCategory;
                            }

                        }
                        else
                        {
                            addNormalMonthSection(feeds, i, month, year);
                        }
                    }
                    // Inserting at i pushes the current item to i+1. Updating the month here means
                    // the next pass sees the same item but finds no change, so no second section
                    // is added.
                    currMonth = month;
                    currYear = year;
                }
            }
        }

        return feeds;
    }

    /**
     * @param feedItems feed to add the insight to
     * @param cachedHeaderInsights cache of month insights, keyed by month and year
     * @param combinedStats stats of the current and the previous month
     * @param position position in the feed
     * @param ignoredCategory category to exclude (if exists)
     * @param month zero based
     * @return category of the added insight, or -2 if no insight was added
     */
    @InsightsCategory
    static private int addInsightMonthSection( Context context, InsightCacheService insightCacheService,
        List<FeedItem> feedItems, Map<String, Insight> cachedHeaderInsights, CombinedStats combinedStats,
        int position, @InsightsCategory int ignoredCategory, int month, int year,
            boolean isMetric,
        Gender gender )
    {
        Insight generatedInsight = null;

        // Pass the cached insight of this month, if there is one, to the builder
        String cachedInsightKey = Integer.toString( month ) + Integer.toString( year );
        // A previously generated insight for this month, if any, is handed to the builder; the map
        // belongs to the caller and is written back below.
        Insight cachedInsight = cachedHeaderInsights.get( cachedInsightKey );

        InsightParams.Builder insightParamsBuilder = new InsightParams.Builder();

        // The caller's last added category, or its initial -1, is always passed as the exclusion.
        insightParamsBuilder.excludeCategory( ignoredCategory );
        if ( cachedInsight != null )
        {
            insightParamsBuilder.addCachedInsight( cachedInsight );
        }

        // Builds at most one insight for the month from its stats and the previous month's stats;
        // null means none could be made.
        generatedInsight = InsightDataMapper.createSingleInsightsData( context, insightCacheService,
                1, InsightDateObjects.createForMonth( year, month ),
                combinedStats.currentMonth, combinedStats.previousMonth, isMetric, gender,
            insightParamsBuilder.build() );

        if ( generatedInsight != null )
        {
            // cacheInsight
            cachedHeaderInsights.put( cachedInsightKey, generatedInsight );
            // The returned category lets the caller exclude it for the next older month.
            ignoredCategory = generatedInsight.getCategory();
            // The insight item is inserted at position, ahead of the month's first item, without a
            // date being set on it.
            feedItems.add( position, new FeedItem().setType( 5 ).setInsight( generatedInsight ) );
        }
        else
        {
            // no insight, the caller adds a normal month section
            ignoredCategory = -2;
        }

        return ignoredCategory;
    }

    /**
     * Created on first use and shared by every normal section. Time of day and day of month are
     * fixed once, so callers set only month and year and read the time immediately afterwards.
     */
    private static Calendar getMonthSectionCalendar()
    {
        if ( MONTH_SECTION_CALENDAR == null )
        {
            TimeZone utcZone = TimeZone.getTimeZone( "UTC" );
            MONTH_SECTION_CALENDAR = Calendar.getInstance( utcZone );
            DateUtils.dateToMidnight( MONTH_SECTION_CALENDAR );
            MONTH_SECTION_CALENDAR.set( Calendar.DAY_OF_MONTH, 1 );
        }
        return MONTH_SECTION_CALENDAR;
    }

    /**
     * @param month zero based
     */
    static private void addNormalMonthSection( List<FeedItem> feedItems, int position,
        @IntRange( from = 0, to = 11 ) int month,
        int year )
    {
        // For example, month 0 with year Y gives 00:00 UTC on the first day of Y's first month.
        Calendar utcCalendar = getMonthSectionCalendar();
        utcCalendar.set( Calendar.MONTH, month );
        utcCalendar.set( Calendar.YEAR, year );
        // Inserted at position so the header precedes the first item of that month.
        feedItems.add( position, new FeedItem().setType( 2 )
            .setDate( utcCalendar.getTime() ) );
    }

    /**
     * Loads stats for a month and for the month before it through StatsHelper, using and filling
     * the cache. It returns null if either read throws a DataAccessException, and the caller
     * handles that like missing stats.
     */
    @Nullable
    static private CombinedStats fetchStatsForMonth(
        HashMap<Long, List<WorkoutHistoryStatsData>> stastCache,
            WorkoutHistoryStatsService workoutHistoryStatsService, CompletedWorkoutService completedWorkoutService,
            int year, int month )
    {
        CombinedStats ret = null;
        try
        {
            InsightDateObjects dateObjects = InsightDateObjects.createForMonth( year, month );
            // Both period bounds come from InsightDateObjects for the given zero-based month.
            long previousMonthTimestamp = dateObjects.getDateStartOfPreviousPeriod();
            long currentMonthTimestamp = dateObjects.getDateOfStartOfCurrentPeriod();
            // Looks up the cache by period start; a miss triggers a fetch whose result is stored
            // under that key.
            List<WorkoutHistoryStatsData> currentMonth = stastCache.get( currentMonthTimestamp );

            if (currentMonth == null)
            {
                currentMonth = StatsHelper.getHistoryStatsDataList(
                        workoutHistoryStatsService,
                        completedWorkoutService, currentMonthTimestamp,
                        dateObjects.getDateOfEndOfCurrentPeriod(),
                        ActivityTypeId.NONE
                );
                stastCache.put( currentMonthTimestamp, currentMonth );
            }

            List<WorkoutHistoryStatsData> previousMonth = stastCache.get( previousMonthTimestamp );
            if (previousMonth == null)
            {
                previousMonth = StatsHelper.getHistoryStatsDataList(
                        workoutHistoryStatsService,
                        completedWorkoutService,
                        dateObjects.getDateStartOfPreviousPeriod(),
                        dateObjects.getDateOfEndOfPreviousPeriod(),
                        ActivityTypeId.NONE);
                stastCache.put( previousMonthTimestamp, previousMonth );
            }


            // previousMonth is the first constructor argument.
            ret = new CombinedStats( previousMonth, currentMonth );
        }
        catch ( DataAccessException e )
        {
            LOGGER.error( e.getMessage(), e );
        }
        return ret;
    }

    /**
     * Add appratingitem and newsletteritem if needed to the right position in feed array.
     *
     * @param feedItems
     *            list of feed items
     * @param appRatingScheduleService
     *            service responsible for notifying if rate dialog should be displayed
     * @param newsletterHelper
     *            helper responsible for indicating if newsletter should be displayed
     * @param timeProvider
     *            {@link TimeProvider}
     */
    private static void addNewsletterAndRatingItem( List<FeedItem> feedItems,
        ScheduleService appRatingScheduleService,
        NewsletterHelper newsletterHelper,
        TimeProvider timeProvider )
    {
        // An empty feed gets neither item, which also keeps getDateAtIndex from reading an empty
        // list.
        if ( !feedItems.isEmpty() )
        {

            // Both flags are read once here; the branches below re-check expiry through the add
            // helpers.
            boolean addNewsletter = newsletterHelper.showNewsLetterFeedItem();
            boolean addRatingItem = appRatingScheduleService.scheduleNow();

            // add newsletter item and rating item when they both are valid for display
            if ( addNewsletter && addRatingItem )
            {
                addBothNewsletterAndRatingItem( feedItems, appRatingScheduleService, newsletterHelper,
                    timeProvider );
            }
            // add newsletter item when only it is valid for display
            else if ( addNewsletter )
            {
                addNewsletterItem( newsletterHelper, feedItems, timeProvider );
            }
            // add rating item when only it is valid for display
            else if ( addRatingItem )
            {
                addRatingItem( appRatingScheduleService, feedItems, timeProvider );
            }
        }
    }

    /**
     * Add both newsletter and rating item to the feed according to specific demands.
     *
     * @param feedItems
     *            feed array
     * @param ratingService
     *            service responsible for notifying if rate dialog should be displayed
     * @param newsletterHelper
     *            helper responsible for indicating if newsletter should be displayed
     * @param timeProvider
     *            time provider
     */
    private static void addBothNewsletterAndRatingItem( List<FeedItem> feedItems,
        ScheduleService ratingService,
        NewsletterHelper newsletterHelper,
        TimeProvider timeProvider )
    {
        // Indices are computed once, before any insertion. After one item is placed at
        // OPTIMAL_ITEM_POSITION, the other item's stored index is off by one, hence the + 1
        // adjustments below.
        boolean newsletterExpired = hasNewsletterExpired( newsletterHelper, timeProvider );
        boolean hasRatingExpired = hasRatingExpired( ratingService, timeProvider );
        long ratingTs = ratingService.getTimestamp();
        long newsletterTs = newsletterHelper.getTimestamp();
        // findIndexOfDate counts how many items are newer than the stored timestamp; a zero
        // timestamp gives 0.
        int currentRatingIndex = findIndexOfDate( feedItems, new Date( ratingTs ) );
        int currentNewsletterIndex = findIndexOfDate( feedItems, new Date( newsletterTs ) );

        // With both expired, only the item with the newer stored timestamp is restamped to index
        // 1. The other item is kept only when its old index was 4 or more; otherwise it is left
        // out of this build.
        if ( newsletterExpired && hasRatingExpired && !isOnlyBlogFilter )
        {
            // both items have expired, the newer one is added at the optimal position

            if ( newsletterTs > ratingTs )
            {
                addNewsletterItem( newsletterHelper, feedItems, timeProvider );
                // Push down rating item to keep its position
                if ( currentRatingIndex >= FORBIDDEN_ZONE_UPPER_BOUND )
                {
                    // For example, a rating previously at index 5 goes to 6, because the
                    // newsletter inserted at 1 shifted the entry it used to precede.
                    addRatingItemToPosition( currentRatingIndex + 1, feedItems, ratingTs );
                }
            }
            else
            {
                addRatingItem( ratingService, feedItems, timeProvider );
                // Push down newsletter item to keep its position
                if ( currentNewsletterIndex >= FORBIDDEN_ZONE_UPPER_BOUND )
                {
                    addNewsletterItemToPosition( currentNewsletterIndex + 1, feedItems, newsletterTs );
                }
            }
        }
        else if ( newsletterExpired && !isOnlyBlogFilter )
        {
            // Only newsletter item has expired
            addRatingItem( ratingService, feedItems, timeProvider );
            // The rating goes to its stored place first. If that place is index 1 to 3, the
            // expired newsletter is not restamped and is kept only when its old index is 4 or
            // more, shifted by one. Otherwise the newsletter is restamped to index 1.
            if ( ( currentRatingIndex >= FORBIDDEN_ZONE_LOWER_BOUND ) && ( currentRatingIndex < FORBIDDEN_ZONE_UPPER_BOUND ) )
            {
                // Rating item is in the forbidden zone
                if ( currentNewsletterIndex >= FORBIDDEN_ZONE_UPPER_BOUND )
                {
                    // Move down the newsletter to prevent conflict
                    addNewsletterItemToPosition( currentNewsletterIndex + 1, feedItems, newsletterTs );
                }
            }
            else
            {
                addNewsletterItem( newsletterHelper, feedItems, timeProvider );
            }
        }
        else if ( hasRatingExpired && !isOnlyBlogFilter )
        {
            // Only rating item has expired
            addNewsletterItem( newsletterHelper, feedItems, timeProvider );
            // Mirrors the previous branch with roles swapped. The newsletter stays at its stored
            // place, and the expired rating is restamped to index 1 only when the newsletter lies
            // outside indices 1 to 3.
            if ( ( currentNewsletterIndex >= FORBIDDEN_ZONE_LOWER_BOUND )
                && ( currentNewsletterIndex < FORBIDDEN_ZONE_UPPER_BOUND ) )
            {
                // Newsletter item is in the forbidden zone
                if ( currentRatingIndex >= FORBIDDEN_ZONE_UPPER_BOUND )
                {
                    // Move down the rating item to prevent conflict
                    addRatingItemToPosition( currentRatingIndex + 1, feedItems, ratingTs );
                }
            }
            else
            {
                addRatingItem( ratingService, feedItems, timeProvider );
            }
        }
        else if ( !isOnlyBlogFilter && isAnyWorkouts )
        {
            // Neither item has expired here, so different indices let each helper place its item
            // by its own stored timestamp.
            if ( Math.abs( currentNewsletterIndex - currentRatingIndex ) >= MIN_ITEMS_IN_BETWEEN_NEWSLETTER_AND_RATING )
            {
                // Both items are far enough from each other to prevent conflicting position
                addRatingItem( ratingService, feedItems, timeProvider );
                addNewsletterItem( newsletterHelper, feedItems, timeProvider );
            }
            else
            {
                // Both items can not be valid at the same time, so we have to make a choice.
                int pushItem = OPTIMAL_ITEM_POSITION + MIN_ITEMS_IN_BETWEEN_NEWSLETTER_AND_RATING;
                // When both share one index, the newer item takes it and the other goes two slots
                // lower, or three when the shared index is 0, since 0 is remapped to 1. For
                // example, both at 5 with a newer rating put the rating at 5 and the newsletter at
                // 7, leaving the original fifth entry between them.
                if ( ratingTs > newsletterTs )
                {
                    addRatingItem( ratingService, feedItems, timeProvider );
                    // Push corresponding item to keep position in the forbidden zone
                    if ( currentRatingIndex == 0 )
                    {
                        pushItem++;
                    }
                    addNewsletterItemToPosition( currentNewsletterIndex + pushItem, feedItems, newsletterTs );
                }
                else
                {
                    addNewsletterItem( newsletterHelper, feedItems, timeProvider );
                    // Push corresponding item to keep position in the forbidden zone
                    if ( currentNewsletterIndex == 0 )
                    {
                        pushItem++;
                    }

                    addRatingItemToPosition( currentRatingIndex + pushItem, feedItems, ratingTs );
                }
            }
        }
        else if ( newsletterTs > ratingTs )
        {
            // Reached only when blogs alone are shown, or when neither item has expired and there
            // are no workouts. The rating is skipped only if both have expired, which here can
            // only happen in the blog-only case.
            if ( !hasRatingExpired( ratingService, timeProvider ) || !hasNewsletterExpired( newsletterHelper, timeProvider ) )
            {
                addRatingItem( ratingService, feedItems, timeProvider );
            }
            addNewsletterItem( newsletterHelper, feedItems, timeProvider );
        }
        else
        {
            // When the newsletter timestamp is equal or older, both items are added, newsletter
            // first, and each helper picks its own index.
            addNewsletterItem( newsletterHelper, feedItems, timeProvider );
            addRatingItem( ratingService, feedItems, timeProvider );
        }

    }

    /**
     * Compares month and year, in the default zone, and a timestamp of 0 always counts as a match.
     * With no blog item, the first feed item is used. Precondition: the feed is non-empty.
     */
    private static boolean isFirstBlogItemSameMonthAsItemToAdd( List<FeedItem> feed, Date itemDate )
    {
        boolean ret = false;
        // Both dates are read with a default-zone calendar, unlike month sections, which use UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTime( itemDate );
        int itemToAddMonth = cal.get( Calendar.MONTH );
        int itemToAddYear = cal.get( Calendar.YEAR );
        FeedItem firstItem = feed.get( firstBlogItemIndex( feed ) );
        cal.setTime( firstItem.getDate() );
        int firstItemMonth = cal.get( Calendar.MONTH );
        int firstItemYear = cal.get( Calendar.YEAR );

        if ( ( firstItemMonth == itemToAddMonth && firstItemYear == itemToAddYear ) || itemDate.getTime() == 0 )
        {
            ret = true;
        }

        return ret;

    }

    /**
     * Returns the index of the first blog item, or 0 when none exists, which is the same value as
     * when a blog is on top.
     */
    private static int firstBlogItemIndex( List<FeedItem> feedItems )
    {
        int index = 0;

        for ( int i = 0; i < feedItems.size(); i++ )
        {
            if ( feedItems.get( i ).getType() == 1 )
            {
                index = i;
                break;
            }

        }

        return index;
    }

    /**
     * Adds newsletter item to the feed.
     *
     * @param newsletterHelper
     *            newsletterhelper
     * @param feedItems
     *            dataset
     * @param timeProvider
     *            {@link TimeProvider}
     */
    private static void addNewsletterItem( NewsletterHelper newsletterHelper, List<FeedItem> feedItems,
        TimeProvider timeProvider )
    {
        // Outside blog-only mode, an expired item is restamped to 1 ms after the item now at index
        // 1 and inserted there. For example, with dates 900, 800, 700 it gets 801, so a later
        // findIndexOfDate on the same feed yields 1 again.
        if ( hasNewsletterExpired( newsletterHelper, timeProvider ) && !isOnlyBlogFilter )
        {
            long newTimestamp = getDateAtIndex( feedItems, OPTIMAL_ITEM_POSITION ) + 1L;
            newsletterHelper.setTimestamp( newTimestamp );
            addNewsletterItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, newTimestamp );
        }
        else if ( isOnlyBlogFilter
            && isFirstBlogItemSameMonthAsItemToAdd( feedItems, new Date( newsletterHelper.getTimestamp() ) ) )
        {
            // In blog-only mode, when the stored month matches the first blog's month or nothing
            // is stored, the item goes to index 1. With no stored timestamp it is dated now, but
            // the helper's stored value is not updated.
            if ( newsletterHelper.getTimestamp() == 0 )
            {
                addNewsletterItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, new Date().getTime() );
            }
            else
            {
                addNewsletterItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, newsletterHelper.getTimestamp() );
            }
        }
        else
        {
            // Otherwise the stored timestamp decides the position. Index 0 becomes 1, and a
            // timestamp older than every item gives the list size, which appends the item at the
            // end.
            long timestamp = newsletterHelper.getTimestamp();
            int index = findIndexOfDate( feedItems, new Date( timestamp ) );

            if ( index == 0 )
            {
                addNewsletterItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, timestamp );
            }
            else
            {
                addNewsletterItemToPosition( index, feedItems, timestamp );
            }

        }
    }

    /**
     * Adds rate item to the feed.
     *
     * @param appRatingService
     *            rating service
     * @param feedItems
     *            dataset
     * @param timeProvider
     *            {@link TimeProvider}
     */
    private static void addRatingItem( ScheduleService appRatingService, List<FeedItem> feedItems,
        TimeProvider timeProvider )
    {
        // Follows the same three cases as addNewsletterItem, using the rating service and its own
        // expiry period.
        if ( hasRatingExpired( appRatingService, timeProvider ) && !isOnlyBlogFilter )
        {

            long newTimestamp = getDateAtIndex( feedItems, OPTIMAL_ITEM_POSITION ) + 1L;
            appRatingService.setTimestamp( newTimestamp );
            addRatingItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, newTimestamp );
        }
        // only blogs are shown and the first blog item is in the month of the rating item
        else if ( isOnlyBlogFilter
            && isFirstBlogItemSameMonthAsItemToAdd( feedItems, new Date( appRatingService.getTimestamp() ) ) )
        {
            if ( appRatingService.getTimestamp() == 0 )
            {
                addRatingItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, new Date().getTime() );
            }
            else
            {
                addRatingItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, appRatingService.getTimestamp() );
            }
        }
        else
        {
            long timestamp = appRatingService.getTimestamp();
            int index = findIndexOfDate( feedItems, new Date( timestamp ) );
            if ( index == 0 )
            {
                addRatingItemToPosition( OPTIMAL_ITEM_POSITION, feedItems, timestamp );
            }
            else
            {
                addRatingItemToPosition( index, feedItems, timestamp );
            }
        }
    }

    /**
     * Returns the time of the item at position, or of the last item when the list is shorter; for
     * example, a one-item feed read at position 1 uses index 0. An empty list makes get(-1) throw,
     * so the feed must be non-empty.
     */
    private static long getDateAtIndex( List<FeedItem> feedItems, int position )
    {
        int index = position;
        if ( feedItems.size() - 1 < position )
        {
            index = feedItems.size() - 1;
        }
        return feedItems.get( index ).getDate().getTime();
    }

    /**
     * Counts the leading items strictly newer than date, which in a newest-first list is the index
     * where an item of that date belongs. With dates 900, 800, 700, a date of 750 gives 2 and a
     * date of 800 gives 1. A date of 0 or earlier returns 0 without scanning.
     */
    private static int findIndexOfDate( List<FeedItem> feedItems, Date date )
    {
        int ret = 0;
        long timeInMs = date.getTime();

        if ( timeInMs > 0 )
        {
            for ( FeedItem item : feedItems )
            {
                if ( item.getDate().getTime() > timeInMs )
                {
                    ret++;
                }
                else
                {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * A zero timestamp counts as expired. Otherwise the stored time plus
     * NEWSLETTER_ITEM_EXPIRY_IN_DAYS calendar days, minus the TimeProvider offset for now, is
     * compared with now. With a zero offset, a timestamp 31 days old is expired and one 29 days
     * old is not.
     */
    private static boolean hasNewsletterExpired( NewsletterHelper newsletterHelper, TimeProvider timeProvider )
    {
        long ts = newsletterHelper.getTimestamp();
        boolean ret;
        if ( ts == 0 )
        {
            ret = true;
        }
        else
        {
            Calendar now = Calendar.getInstance();
            // Cloned from now so it shares the same zone and settings; its time is then replaced
            // with the stored timestamp.
            Calendar newsLetterItemDate = (Calendar) now.clone();
            newsLetterItemDate.setTimeInMillis( ts );
            newsLetterItemDate.add( Calendar.DAY_OF_MONTH, NEWSLETTER_ITEM_EXPIRY_IN_DAYS );

            long currentMilliSeconds = newsLetterItemDate.getTimeInMillis();
            long newNewsletterDate = currentMilliSeconds - timeProvider.getOffset( now );
            newsLetterItemDate.setTimeInMillis( newNewsletterDate );

            ret = now.after( newsLetterItemDate );
        }

        return ret;
    }

    /**
     * Performs the same computation as hasNewsletterExpired, but with RATING_ITEM_EXPIRY_IN_DAYS
     * and the rating service's timestamp.
     */
    private static boolean hasRatingExpired( ScheduleService appRatingService, TimeProvider timeProvider )
    {
        long ts = appRatingService.getTimestamp();
        boolean ret;
        if ( ts == 0 )
        {
            ret = true;
        }
        else
        {
            Calendar now = Calendar.getInstance();
            Calendar appRatingItemDate = (Calendar) now.clone();
            appRatingItemDate.setTimeInMillis( ts );
            appRatingItemDate.add( Calendar.DAY_OF_MONTH, RATING_ITEM_EXPIRY_IN_DAYS );

            long currentMilliSeconds = appRatingItemDate.getTimeInMillis();
            long newNewsletterDate = currentMilliSeconds - timeProvider.getOffset( now );
            appRatingItemDate.setTimeInMillis( newNewsletterDate );

            ret = now.after( appRatingItemDate );
        }

        return ret;
    }

    /**
     * Add newsletter item to a specific position.
     *
     * @param position
     *            position in feed array
     * @param feedItems
     *            list of feed entries
     * @param timestamp corresponding timestamp
     */
    private static void addNewsletterItemToPosition( int position, List<FeedItem> feedItems, long timestamp )
    {
        addFeedItem( 4, position, feedItems, timestamp );
    }

    /**
     * Add rating item to a specific position.
     *
     * @param position   position in feed array
     * @param feedItems  list of feed entries
     * @param timestamp corresponding timestamp
     */
    private static void addRatingItemToPosition( int position, List<FeedItem> feedItems, long timestamp )
    {
        addFeedItem( 3, position, feedItems, timestamp );
    }

    /**
     * Add feed item to a specific position. This is a common method for newsletter, rating or other feed.
     *
     * @param type
     *            {@link FeedItemType}
     * @param position   position to which the feed item will be added if there is enough items in the list, else it
     *                   will be added before the last item of the list
     * @param feedItems  list of feed entries
     * @param timestamp  corresponding timestamp
     */
    private static void addFeedItem( @FeedItemType int type, int position, List<FeedItem> feedItems, long timestamp )
    {
        FeedItem item = new FeedItem();
        item.setType( type );
        item.setDate( new Date( timestamp ) );

        // Positions past the end are clamped to the slot before the last item; for example, size 3
        // with position 5 inserts at index 2, while position 3 appends. An empty list takes index
        // 0.
        if ( position > feedItems.size() )
        {
            if ( feedItems.isEmpty() )
            {
                position = 0;
            }
            else
            {
                position = feedItems.size() - 1;
            }
        }

        feedItems.add( position, item );
    }

    /**
     * Holds stats for a month and for the month before it, as passed to the insight builder. The
     * caller adds an insight only when currentMonth is non-null and non-empty.
     */
    private static class CombinedStats
    {
        List<WorkoutHistoryStatsData> previousMonth;

        List<WorkoutHistoryStatsData> currentMonth;

        CombinedStats( List<WorkoutHistoryStatsData> previousMonth, List<WorkoutHistoryStatsData> currentMonth )
        {
            this.previousMonth = previousMonth;
            this.currentMonth = currentMonth;
        }
    }
}
