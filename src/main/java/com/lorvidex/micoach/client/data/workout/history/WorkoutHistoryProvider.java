/*
 * Supplies the workout history screen with locally stored completed workouts and builds the
 * request that fetches more of them from the server. getTaskData names the fetch task and chooses
 * which page of 30 workouts to ask for, restarting at page 1 unless more is being loaded.
 * getDataFromService reads every stored workout plus the lifetime stats and returns a paged data
 * object. It returns null when either read fails or when the stored count does not fit the stats
 * count as checked below.
 */
package com.lorvidex.micoach.client.data.workout.history;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractPagedDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataProvider for the workout history screen. Reads the data from the
 * persistency service. If trying to fetch, starts a communication task to
 * download completed workouts page by page.
 * 
 */
public class WorkoutHistoryProvider extends AbstractPagedDataProvider<WorkoutHistoryPagedData> {
    /**
     * Logger for this class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutHistoryProvider.class);

    /**
     * Filled by field injection after construction, so these services are still null inside the
     * constructor and usable only in the later callbacks.
     */
    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private WorkoutHistoryStatsService statsService;

    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;

    /**
     * Constructor
     * 
     * @param context
     * @param forceLoad
     * @param loadMore
     * @param listener
     */
    public WorkoutHistoryProvider(Context context, boolean forceLoad, boolean loadMore,
            DataProviderListener<WorkoutHistoryPagedData> listener) {
        // The superclass takes the listener before the two flags, unlike the parameter order of
        // this constructor.
        super(context, listener, forceLoad, loadMore);

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.client.data.AbstractPagedDataProvider#getTaskData()
     */
    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();

        intent.putExtra("CommProcessName", "GetCompletedWorkoutsTask");

        // Only workouts marked as downloaded from the server count toward the page position; the
        // list is read on every call but matters only on the load-more path.
        List<CompletedWorkout> synchronizedWorkouts = completedWorkoutService
                .listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_NET);

        int pageNumber = 1;

        if (isLoadMore()) {
            // Loading more asks for the page after the one the already downloaded workouts fill,
            // as reckoned by the superclass; a fresh fetch always restarts at page 1.
            pageNumber = calculateCurrentPage(synchronizedWorkouts) + 1;
        }

        intent.putExtra("IntArg1", pageNumber);
        intent.putExtra("IntArg2", 30);
        return intent;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.client.data.AbstractPagedDataProvider#getDataFromService()
     */
    @Override
    protected WorkoutHistoryPagedData getDataFromService() {

        List<CompletedWorkout> completedWorkouts = null;
        try {
            // A failed read is logged and reported but not rethrown, leaving the list null so that
            // no data is returned below.
            completedWorkouts = completedWorkoutService.listEntities();
        } catch (DataAccessException e) {
            String errorMessage = "Error fetching workouts.";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }

        WorkoutHistoryStatsData stats = null;
        try {
            // Handled like the read above: a stats failure also leaves its value null and ends in
            // a null result.
            stats = statsService.getHistoryStatsDataForLifetime(null);
        } catch (DataAccessException e) {
            String errorMessage = "Error fetching lifetime stats.";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }

        WorkoutHistoryPagedData data = null;
        if (completedWorkouts != null && stats != null) {
            CompletedWorkout firstWorkout = completedWorkouts.isEmpty() ? null : completedWorkouts.get(0);

            boolean isFirstWorkoutPending = firstWorkout != null && firstWorkout.isPending();

            int completedWorkoutsCount = completedWorkouts.size();
            long statWorkoutsCount = stats.getNumWorkouts();

            // Exactly one local workout while the stats count several means the history is only
            // partly present; for example 1 local and 5 in stats gives null instead of a one-item
            // list.
            boolean isOnlyNewWorkoutPending = completedWorkoutsCount == 1 && statWorkoutsCount > 1;

            // Taken together the clauses give data when two or more workouts are stored, when one
            // is stored and stats count at most one, or when none is stored and stats count zero;
            // 0 local against 3 in stats gives null.
            if (!isOnlyNewWorkoutPending
                    && (isFirstWorkoutPending || completedWorkoutsCount > 0 || completedWorkoutsCount == statWorkoutsCount)) {
                data = new WorkoutHistoryPagedData();
                data.setCanLoadMore(isCanLoadMore());
                data.setData(completedWorkouts);
            }
        }
        return data;
    }
}
