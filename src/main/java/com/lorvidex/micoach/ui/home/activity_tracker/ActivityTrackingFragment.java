/*
 * Hosts the activity-tracking tabs and their options menu. When tracking is enabled and a device
 * is paired, fillViewPagerAdapter adds Today, last 7 days and last 30 days tabs before History;
 * otherwise only History exists. On resume and whenever home data loads, setData refreshes the
 * profile, menu visibility and the stored tracking data and method. It then lets
 * ActivityTrackingGoalHelper show the goal-achieved screen if due. The share action reads the
 * current tab and builds a day, week or month sharing intent from the stored data.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.ui.home.activity_tracker.fragments.HistoryATFragment;
import com.lorvidex.micoach.ui.home.activity_tracker.fragments.LatestATFragment;
import com.lorvidex.micoach.ui.home.activity_tracker.fragments.ThisMonthWeekATFragment;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutViewPager;
import com.lorvidex.micoach.ui.tabs.SimpleTabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabLayoutViewPagerAdapter;
import com.lorvidex.micoach.ui.tabs.TabsProviderFragment;
import com.google.inject.Inject;

import java.util.List;

public class ActivityTrackingFragment  extends TabsProviderFragment<HomeScreenData>
{

    /**
     * Request code used when opening the goal editor from the menu.
     */
    public static final int REQUEST_CODE_EDIT_GOAL = 124;

    /**
     * Tab positions; they match the adapter order only when showATRecords is true, since otherwise
     * History is the only tab.
     */
    public static final int INDEX_DAY = 0;

    public static final int INDEX_WEEK = 1;

    public static final int INDEX_MONTH = 2;
    
    public static final int INDEX_HISTORY = 3;

    public static final String TAG = "com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG";

    private static final int OFF_SCREEN_ACTIVE_FRAGMENTS_COUNT = 3;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Set in setData; stays null until data arrives, and createSharingImage does nothing while it
     * is null.
     */
    private ActivityTrackingData activityTrackingData;

    /**
     * Metric chosen in the user's profile, used for the weekly share values and the goal check.
     */
    private ActivityTrackerMethod activityTrackerMethod;

    private UserProfile userProfile;

    /**
     * Kept so updateMenu can change item visibility later, since data may arrive before or after
     * the menu is built.
     */
    private Menu optionsMenu;

    private MenuItem shareItem;

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // nothing
        }

        @Override
        public void onPageSelected(int position)
        {
            // showing/hiding share icon because there is nothing to share on the history tab
            setShareItemVisibility();
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // nothing
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.home_at_menu, menu);
        // The menu may be built after data has loaded, so visibility is applied at once from the
        // current state.
        optionsMenu = menu;
        shareItem = menu.findItem(R.id.action_share_goal);
        updateMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Requested so the fragment receives onCreateOptionsMenu.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);

        InWorkoutViewPager viewPager = getViewPager();
        // Tab changes re-evaluate the share icon.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_share_goal:
                createSharingImage();
                break;
            case R.id.action_edit_goal:
                startActivityForResult(EditGoalActivity.navIntent(getActivity()), REQUEST_CODE_EDIT_GOAL);
                break;
        }

        // Returns true for any item, treating every selection as handled here.
        return true;
    }

    /**
     * Edit is shown whenever records are shown; share is additionally hidden on the History tab.
     */
    private void updateMenu()
    {
        if (optionsMenu != null)
        {
            MenuItem item = optionsMenu.findItem(R.id.action_edit_goal);
            if (item != null)
            {
                item.setVisible(showATRecords());
            }
            setShareItemVisibility();
        }
    }

    private void setShareItemVisibility()
    {
        if (shareItem != null)
        {
            shareItem.setVisible(showATRecords() && getViewPager().getCurrentItem() != INDEX_HISTORY);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the data already loaded, so returning to the screen picks up profile or goal
        // changes.
        setData(getData());
    }

    @Override
    public void onDataLoaded(HomeScreenData data)
    {
        super.onDataLoaded(data);
        setData(getData());
    }

    /**
     * The profile is reloaded on every call, before the menu update reads it. Tracking data and
     * method are replaced only for non-null data, so a null call keeps the previous ones.
     */
    private void setData(HomeScreenData data)
    {
        userProfile = userProfileService.getUserProfile();
        updateMenu();
        if (data != null)
        {
            activityTrackingData = data.getActivityTrackingData();
            activityTrackerMethod = userProfile.getActivityTracking().getActivityTrackerTargetType();
            // May start the goal-achieved screen, which the helper then marks as shown.
            ActivityTrackingGoalHelper.checkForATGoalAchieved(activityTrackingData, activityTrackerMethod, getContext(), localSettingsService);
        }
    }

    public void createSharingImage()
    {
        if (activityTrackingData == null || userProfile == null)
        {
            return;
        }

        Intent intent = null;
        float goal,goalAchieved;
        // Only the day, week and month tabs have a case; the share item is hidden on History.
        switch(getViewPager().getCurrentItem())
        {
            case INDEX_DAY:
                goal = activityTrackingData.getDailyGoal();
                // Today's share of the goal, capped at 1: 6000 of 8000 steps gives 0.75 and 9000
                // gives 1. A goal of 0 gives 0.
                goalAchieved = goal > 0 ? Math.min(activityTrackingData.getDailyProgress(activityTrackerMethod) / goal, 1F) : 0F;
                // Distance is cast to long, dropping any fraction.
                intent = ImprovedSharingActivity.createActivityDailyShareIntent(
                        getActivity(),
                        activityTrackingData.getDailySteps(),
                        activityTrackingData.getDailyCalories(),
                        (long) activityTrackingData.getDailyDistance(),
                        localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC, goalAchieved);
                break;
            case INDEX_WEEK:
                intent = ImprovedSharingActivity.createActivityWeeklyShareIntent(
                        activityTrackingData.getDailyTotal(activityTrackerMethod),
                        getWeeklyGoalAchievedCount(activityTrackingData.getWeeksActivity(), activityTrackerMethod),
                        activityTrackerMethod,
                        localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC,
                        getActivity());
                break;
            case INDEX_MONTH:
                intent = ImprovedSharingActivity.createActivityMonthlyShareIntent(
                        activityTrackingData.getMonthsActivity().getGoalCompletedCount(),
                        getActivity());
                break;
        }

        startActivity(intent);
    }

    /**
     * Counts days with a nonzero goal whose value is strictly above it, so a day that exactly
     * meets its goal is not counted here, unlike the chart's circle.
     */
    private int getWeeklyGoalAchievedCount(List<ActivityTrackingDayData> weeksActivity, ActivityTrackerMethod activityMethod)
    {
        int count = 0;
        for (ActivityTrackingDayData day : weeksActivity)
        {
            if (day.getGoal() != 0 && day.getTotalValue(activityMethod) > day.getGoal())
            {
                count++;
            }
        }

        return count;
    }

    @Override
    protected void fillViewPagerAdapter(TabLayoutViewPagerAdapter adapter)
    {
        if (showATRecords())
        {
            adapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.home_workout_today)
            {
                @Override
                public Fragment createFragment()
                {
                    return LatestATFragment.newInstance();
                }
            });

            adapter.addFragmentCreator(new SimpleTabFragmentCreator(getString(R.string.home_stats_last_days, 7))
            {
                @Override
                public Fragment createFragment()
                {
                    return ThisMonthWeekATFragment.newInstance(0);
                }
            });

            adapter.addFragmentCreator(new SimpleTabFragmentCreator(getString(R.string.home_stats_last_days, 30))
            {
                @Override
                public Fragment createFragment()
                {
                    return ThisMonthWeekATFragment.newInstance(1);
                }
            });
        }

        adapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.history_list_history)
        {
            @Override
            public Fragment createFragment()
            {
                return HistoryATFragment.newInstance();
            }
        });
    }

    /**
     * Loads the profile lazily if setData has not run yet. Records need tracking enabled in the
     * profile and sensorDatabase reporting a paired Batelli.
     */
    private boolean showATRecords()
    {
        if (userProfile == null)
        {
            userProfile = userProfileService.getUserProfile();
        }
        return userProfile.isEnableActivityTracking() && sensorDatabase.hasPairedBatelli();
    }


    @Override
    protected boolean useScrollableTabs()
    {
        return true;
    }

    @Override
    protected String geFragmentTag()
    {
        return TAG;
    }

    /**
     * Fixed screen name returned to the tab base class.
     */
    @Override
    protected String getScreenFlurryId()
    {
        return "Activity Tracking Screen";
    }

    @Override
    protected int getOffScreenActiveFragmentCount()
    {
        return OFF_SCREEN_ACTIVE_FRAGMENTS_COUNT;
    }

}
