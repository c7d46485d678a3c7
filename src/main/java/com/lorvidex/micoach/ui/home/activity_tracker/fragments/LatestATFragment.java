/*
 * Shows the latest activity-tracking progress in one progress view and forwards the fragment's
 * lifecycle callbacks to that view. Data arrives two ways: pulled from the provider on every
 * resume, and pushed through onDataLoaded while the fragment is not paused. Both paths go through
 * setData, which does nothing when the screen data or its tracking data is null.
 */
package com.lorvidex.micoach.ui.home.activity_tracker.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerProgress;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class LatestATFragment extends TabsBaseFragment<HomeScreenData> {
    @InjectView(R.id.at_latest_progress)
    private ActivityTrackerProgress progress;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    public static LatestATFragment newInstance() {
        return new LatestATFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest_at, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress view has its own lifecycle methods; each fragment callback calls the
        // matching one.
        progress.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        progress.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        progress.onResume();
        // Pulls fresh data on resume because onDataLoaded drops updates that arrive while paused.
        setData(getDataFromProvider());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progress.onDestroy();
    }

    @Override
    public void onDataLoaded(HomeScreenData data) {
        // Ignored while paused; onResume catches up.
        if (!isPaused()) {
            setData(data);
        }
    }

    private void setData(HomeScreenData data) {
        if (data != null) {
            ActivityTrackingData atd = data.getActivityTrackingData();
            if (atd != null) {
                // The profile is read fresh on each update rather than cached.
                progress.setData(atd, userProfileService.getUserProfile(), localSettingsService, false);
            }
        }
    }
}
