/*
 * One fragment class serves both the weekly and the monthly activity summary. The type given to
 * newInstance decides which of the two views in the shared layout is shown and fed, and only the
 * month view receives lifecycle forwarding. Data is pulled from the provider on resume and pushed
 * through onDataLoaded while not paused. Both paths go through setData, which updates nothing
 * unless the profile's activity tracking settings, the tracking data and the target method are all
 * non-null.
 */
package com.lorvidex.micoach.ui.home.activity_tracker.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerThisMonth;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerThisWeek;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ThisMonthWeekATFragment extends TabsBaseFragment<HomeScreenData> {
    public static final String FRAGMENT_TYPE = "com.lorvidex.micoach.ui.home.activity_tracker.fragments.ThisMonthWeekATFragment.FRAGMENT_TYPE";

    /**
     * Values stored under FRAGMENT_TYPE; any other value leaves both views at their layout
     * visibility and neither is updated.
     */
    public static final int TYPE_WEEK = 0;
    public static final int TYPE_MONTH = 1;

    private int fragmentType;

    @InjectView(R.id.at_this_week)
    private ActivityTrackerThisWeek thisWeek;

    @InjectView(R.id.at_this_month)
    private ActivityTrackerThisMonth thisMonth;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private TimeProvider timeProvider;

    public static ThisMonthWeekATFragment newInstance(int type) {
        Bundle b = new Bundle();
        b.putInt(FRAGMENT_TYPE, type);
        ThisMonthWeekATFragment fragment = new ThisMonthWeekATFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here so it is set before onViewCreated chooses a view; -1 when no type was
        // supplied.
        fragmentType = getArguments().getInt(FRAGMENT_TYPE, -1);
        return inflater.inflate(R.layout.fragment_week_month_at, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentType == TYPE_MONTH) {
            thisMonth.setVisibility(View.VISIBLE);
            thisWeek.setVisibility(View.GONE);
            // The month view needs onCreate before use; the week view has no such call.
            thisMonth.onCreate(savedInstanceState);
        } else if (fragmentType == TYPE_WEEK) {
            thisMonth.setVisibility(View.GONE);
            thisWeek.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onActivityCreated can read it back after a restore; the arguments are retained
        // as well, so both sources normally agree.
        outState.putInt(FRAGMENT_TYPE, fragmentType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onViewCreated, so the visibility choice there used the arguments value.
            fragmentType = savedInstanceState.getInt(FRAGMENT_TYPE, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is set before the month view resumes.
        setData(getDataFromProvider());
        if (fragmentType == TYPE_MONTH) {
            thisMonth.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentType == TYPE_MONTH) {
            thisMonth.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the onCreate call in onViewCreated, which runs again each time the view is
        // rebuilt.
        if (fragmentType == TYPE_MONTH) {
            thisMonth.onDestroy();
        }
    }

    @Override
    public void onDataLoaded(HomeScreenData data) {
        // Updates arriving while paused are dropped; onResume pulls the current data instead.
        if (!isPaused()) {
            setData(data);
        }
    }

    private void setData(HomeScreenData data) {
        if (data != null) {
            UserProfile userProfile = userProfileService.getUserProfile();
            ActivityTracking activityTracking = userProfileService.getUserProfile().getActivityTracking();
            // Without activity tracking settings on the profile neither view is updated.
            if (activityTracking != null) {
                ActivityTrackingData atd = data.getActivityTrackingData();
                ActivityTrackerMethod atm = activityTracking.getActivityTrackerTargetType();
                if (atd != null && atm != null) {
                    if (fragmentType == TYPE_MONTH) {
                        thisMonth.setData(atd, atm, timeProvider, userProfile);
                    } else if (fragmentType == TYPE_WEEK) {
                        // The week view takes the unit preference from local settings, while the
                        // month view is given the whole profile.
                        thisWeek.setData(atd, atm,
                                localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
                    }
                }
            }
        }
    }
}
