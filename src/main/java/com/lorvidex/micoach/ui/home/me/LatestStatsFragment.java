/*
 * Shows the statistics of the most recent completed workout. Data goes to LastWorkoutStatsLayout
 * along with the settings service, the injected time provider and both unit flags. When there is
 * no latest workout, a placeholder with empty statistics and the requested activity type is built,
 * and showEmptyData is set so the layout renders its empty state. Sharing-image requests are
 * forwarded to the same layout.
 */
package com.lorvidex.micoach.ui.home.me;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.ui.home.LastWorkoutStatsLayout;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class LatestStatsFragment extends MeStatsFragment {

    @InjectView(R.id.latest_stats_layout)
    private LastWorkoutStatsLayout lastWorkoutStatsLayout;

    @Inject
    private TimeProvider timeProvider;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_latest_stats;
    }

    @Override
    public void setData(MeStatsData data) {
        if (lastWorkoutStatsLayout != null) {
            CompletedWorkoutDetailsData lastWorkout = data.getLatestWorkoutData();
            // Missing details and details without a completed workout both lead to the
            // placeholder.
            CompletedWorkout workout = (lastWorkout != null) ? lastWorkout.getCompletedWorkout() : null;
            boolean showEmptyData = false;
            if (workout == null) {
                //If we don't have any data we need to display wrapped empty statistics
                lastWorkout = new CompletedWorkoutDetailsData();
                CompletedWorkout completedWorkout = new CompletedWorkout();
                completedWorkout.setStatistics(new WorkoutStatistics());
                // The placeholder carries the requested activity type id, so the empty view still
                // reflects the selected type.
                completedWorkout.setActivityTypeId(data.getActivityTypeId());
                lastWorkout.setCompletedWorkout(completedWorkout);
                showEmptyData = true;
            }
            // getLocalSettingsService comes from MeStatsFragment, and showEmptyData is true only
            // for the placeholder.
            lastWorkoutStatsLayout.setData(lastWorkout, getLocalSettingsService(), timeProvider, isDistanceMetric(), isWeightMetric(), showEmptyData);
        }
    }

    @Override
    public void createSharingImage() {
        if (lastWorkoutStatsLayout != null) {
            lastWorkoutStatsLayout.createSharingImage();
        }
    }
}
