/*
 * Hosts the four stats tabs and feeds them one merged MeStatsData for the activity type chosen in
 * the toolbar spinner. Loading a type drops the old subscriptions, then two observables deliver
 * stats and the latest completed workout separately. setData merges them only once both are
 * present, pushes the result to every registered page and re-runs invalidateScreen, which covers
 * the tabs with a loading, problem or teaser view or uncovers them. The share menu item follows
 * that coverage and the current page, and the chosen type survives recreation through the saved
 * instance state.
 */
package com.lorvidex.micoach.ui.home.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.StatsDataObservable;
import com.lorvidex.micoach.client.service.data.StatsDataProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.LoadingListener;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutViewPager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.tabs.SimpleTabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabLayoutViewPagerAdapter;
import com.lorvidex.micoach.ui.tabs.TabsProviderFragment;
import com.lorvidex.micoach.ui.toolbar.AccentToolbar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeTabFragment extends TabsProviderFragment<HomeScreenData> implements ActivityTypePickerHelper.OnSelectedActivityTypeListener,
    LoadingListener
{
    /**
     * Used both as the fragment tag and as the key for showing and hiding the loading
     * notification.
     */
    public static final String TAG = MeTabFragment.class.getName();

    /**
     * Bundle key under which onSaveInstanceState stores the selected activity type and
     * onViewCreated reads it back.
     */
    private static final String LAST_SELECTED_ACTIVITY_TYPE = "MeTabFragment.LastSelectedActivityType";

    private static final int NO_NOTIFICATION_ID = -1;

    /**
     * Index of the lifetime tab; it matches the fourth creator added in fillViewPagerAdapter, so
     * reordering the tabs means updating it.
     */
    private static final int LIFETIME_FRAGMENT_POSITION = 3;

    /**
     * The four subscriptions made by loadStatsData; dispose clears them together before each new
     * load and when the view is destroyed.
     */
    private Disposable disposableObserver;

    private Disposable disposableLoadingObserver;

    private Disposable disposableCompletedWorkoutObserver;

    private Disposable disposableActivityObserver;

    /**
     * Pages add themselves in onAttach and remove themselves in onDetach; a listener added twice
     * would receive each update twice.
     */
    private List<MeTabsDataListener> meTabsUpdateList = new ArrayList<>();

    /**
     * Snapshot of isStatsDataLoading taken in setLoading and returned by isLoading.
     */
    private boolean isLoading;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private StatsDataProviderService statsDataProviderService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutProviderService;

    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager homeSyncManager;

    @Inject
    private WorkoutHistoryStatsService workoutHistoryStatsService;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private ActivityTypePickerHelper activityTypeHelper;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Latest workout for the selected type. It is reset to null on a type change so setData waits
     * for the new type's workout instead of merging the old one.
     */
    private CompletedWorkoutDetailsData lastWorkoutData;

    private MeStatsData statsData;

    /**
     * Whether the stats observable reports activity; it drives the loading notification, not the
     * covering view.
     */
    private boolean statsDataLoading;

    /**
     * Id returned by the notification manager for the current error, so the next error or
     * onDestroyView can remove it.
     */
    private int errorMessageNotificationId = NO_NOTIFICATION_ID;

    /**
     * Null until onCreateOptionsMenu runs, which setShareBtnVisibility checks for.
     */
    private MenuItem shareMenuItem;

    /**
     * True while no loading, problem or teaser view covers the tabs.
     */
    private boolean tabsVisible;

    /**
     * Despite its name this holds the currently selected type id. It starts at NONE and is what
     * refresh, the spinner and the saved state use.
     */
    private int previousActivityType = ActivityTypeId.NONE.getId();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        // Must be set so the framework calls onCreateOptionsMenu and the share item exists.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void fillViewPagerAdapter(TabLayoutViewPagerAdapter adapter)
    {
        // The order of these calls fixes the tab positions: latest 0, seven days 1, thirty days 2,
        // lifetime 3.
        adapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.latest_stats_title)
        {
            @Override
            public Fragment createFragment()
            {
                return new LatestStatsFragment();
            }
        });
        adapter.addFragmentCreator(new SimpleTabFragmentCreator(getString(R.string.home_stats_last_days, 7))
        {
            @Override
            public Fragment createFragment()
            {
                return new LastSevenDaysFragment();
            }
        });
        adapter.addFragmentCreator(new SimpleTabFragmentCreator(getString(R.string.home_stats_last_days, 30))
        {
            @Override
            public Fragment createFragment()
            {
                return new LastThirtyDaysFragment();
            }
        });
        adapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.lifetime)
        {
            @Override
            public Fragment createFragment()
            {
                return new LifeTimeStatsFragment();
            }
        });
    }

    private void invalidateScreenIgnoreNetworkStatus()
    {
        // Used on a load error. The network check is skipped so the problem view shows even while
        // online, and the teaser check stays on.
        invalidateScreen(false, true, true);
    }

    private void invalidateScreen(Boolean showLoading,
                                  boolean ignoreNetworkStatus,
                                  boolean checkForTeaser)
    {
        // The problem view is a candidate when stats exist but count no workouts for the selected
        // type.
        boolean showProblemFetching = statsData != null && statsData.getNumWorkoutsForActivityType() == 0;

        // When online and not told to ignore the network, an empty result is treated as still
        // loading rather than as a failure.
        if (showProblemFetching && networkStatusService.isOnline() && !ignoreNetworkStatus)
        {
            showLoading = true;
            showProblemFetching = false;
        }

        boolean showTabs = statsData != null && statsData.getNumWorkoutsForActivityType() > 0;

        // The ternary binds loosest, so the whole chain is its condition: loading is suppressed
        // when the user has no workouts at all and the teaser check is on. For example,
        // showLoading true, getNumWorkouts 0 and checkForTeaser true give false, and with showTabs
        // false the teaser view follows.
        showLoading = showLoading && statsData != null && statsData.getNumWorkouts() == 0 && checkForTeaser ? false : showLoading;

        View containerView = null;

        // Precedence is loading, then problem, then teaser; when none applies the view stays null
        // and the tabs are uncovered.
        if (showLoading)
        {
            containerView = new MeStatsLoadingView(getContext());
        }
        else if (showProblemFetching)
        {
            containerView = new MeStatsProblemFetchingView(getContext());
        }
        else if (!showTabs)
        {
            containerView = new MeStatsTeaserView(getContext());
        }
        setInfoScreen(containerView);
        tabsVisible = containerView == null;
        setShareBtnVisibility(tabsVisible);
    }

    private void setShareBtnVisibility(boolean visible)
    {
        if (shareMenuItem != null)
        {
            // Share is also hidden whenever the lifetime tab is current, whatever the visible flag
            // says.
            shareMenuItem.setVisible(visible && getViewPager().getCurrentItem() != LIFETIME_FRAGMENT_POSITION);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        inflater.inflate(R.menu.home_stats_menu, menu);
        shareMenuItem = menu.findItem(R.id.action_share_goal);
        // Still hidden when the lifetime tab is current or the tabs are covered.
        setShareBtnVisibility(tabsVisible);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass result is kept for other items, and the share item is always reported as
        // handled.
        boolean ret = super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case R.id.action_share_goal:
                requestShareActivity();
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    private void requestShareActivity()
    {
        // Looks up the fragment at the current position; a page that is not a MeStatsFragment gets
        // no share request.
        final Fragment destinationScreen = getAdapter().getFragmentForPosition(getViewPager().getCurrentItem());
        if (destinationScreen instanceof MeStatsFragment)
        {
            final MeStatsFragment source = (MeStatsFragment)destinationScreen;
            source.createSharingImage();
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Restores the type saved by onSaveInstanceState; on a fresh start the field keeps NONE.
        if (savedInstanceState != null)
        {
            previousActivityType = savedInstanceState.getInt(LAST_SELECTED_ACTIVITY_TYPE);
        }

        // Not forced, so cached data may serve the first display.
        loadDataForActivityType(previousActivityType, false);

        final InWorkoutViewPager viewPager = getViewPager();
        // With four tabs, a limit of 3 keeps every other page within range of the current one, so
        // all pages are created and kept as the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                // do nothing
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // do nothing
            }

            @Override
            public void onPageSelected(int position)
            {
                // Recomputed from the newly selected position on each page change.
                setShareBtnVisibility(position != LIFETIME_FRAGMENT_POSITION);
            }
        });
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Removes the error notification and the loading indicator for TAG, then disposes the
        // subscriptions so no callback reaches the destroyed view.
        clearNotification(errorMessageNotificationId);
        setLoadingNotification(false);
        if (activityTypeHelper != null)
        {
            activityTypeHelper.clear();
        }
        dispose();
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

    public void addUpdateDataListener(MeTabsDataListener meTabsUpdateListener)
    {
        meTabsUpdateList.add(meTabsUpdateListener);
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh reloads the current type and passes true as the force flag to both the
        // sync manager and the stats load.
        super.onRefresh();

        loadDataForActivityType(previousActivityType, true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        initSpinner();
    }

    private void initSpinner()
    {
        // The host activity must be the toolbar activity type cast here; any other host throws
        // ClassCastException.
        final AccentToolbar toolbar = ((AdidasToolbarActivity)getActivity()).getToolbar();
        // Rebuilt on resume, on each load and on each stats arrival, so the list of used types
        // follows the latest history.
        activityTypeHelper.initToolbarSpinner(toolbar,
            getLastUsedActivityTypes(),
            this,
            previousActivityType);
    }

    public void removeUpdateDataListener(MeTabsDataListener listener)
    {
        meTabsUpdateList.remove(listener);
    }

    public void loadDataForActivityType(int activityTypeId, boolean forceLoadData)
    {
        // An empty MeStatsData gives invalidateScreen and the pages a non-null object before the
        // first result arrives.
        if (statsData == null)
        {
            statsData = new MeStatsData();
        }

        // The teaser check is off here, so a pending load shows the loading view before any counts
        // are known.
        invalidateScreen(isStatsDataLoading(), false, false);
        notifyFragments(statsData);

        initSpinner();

        refreshData(activityTypeId, forceLoadData);
    }

    private void refreshData(int activityTypeId, boolean forceRefresh)
    {
        // Marks the latest workout as changed and resumes the home sync manager with the force
        // flag before the stats are requested.
        homeSyncManager.handleDataChanged(HomeSyncType.LatestWorkout);
        homeSyncManager.setForceStart(forceRefresh);
        homeSyncManager.resume();

        loadStatsData(ActivityTypeId.fromInt(activityTypeId), forceRefresh);
    }

    private void loadStatsData(final ActivityTypeId activityTypeId, boolean forceLoad)
    {
        // Drops the previous type's subscriptions so late results for it cannot overwrite the new
        // selection.
        dispose();

        StatsDataObservable statsDataObservable = statsDataProviderService.getObservableForStatsData(activityTypeId);
        final CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable = completedWorkoutProviderService.getObservableForCompletedWorkout(-1L,
            -1,
            activityTypeId.getId());

        disposableLoadingObserver = completedWorkoutDetailsObservable.getActivity()
            .subscribe(new Action<Boolean>()
            {
                @Override
                public void onNext(Boolean isLoading)
                {
                    // Recomputes the loading state from current fields; the emitted value itself
                    // is not read.
                    setLoading();
                }
            });

        disposableCompletedWorkoutObserver = completedWorkoutDetailsObservable.subscribe(new ObserverImpl<>(new Action<CompletedWorkoutDetailsData>()
        {
            @Override
            public void onNext(CompletedWorkoutDetailsData data)
            {
                lastWorkoutData = data;
                setData();
            }
        }));

        disposableActivityObserver = statsDataObservable.getActivity()
            .subscribe(new ObserverImpl<Boolean>(new Action<Boolean>()
            {
                @Override
                public void onNext(Boolean isLoading)
                {
                    // Only the stats activity updates this flag; the workout activity above only
                    // triggers a recompute.
                    statsDataLoading = isLoading;
                    setLoading();
                }
            }));

        disposableObserver = statsDataObservable.subscribe(new ObserverImpl<MeStatsData>(null,
            new Action<MeStatsData>()
            {
                @Override
                public void onNext(MeStatsData data, boolean isDataFromServer)
                {
                    // The field is replaced even with null, while the spinner refresh and the
                    // merge run only for non-null data.
                    statsData = data;

                    if (data != null)
                    {
                        initSpinner();
                        setData();
                    }
                }
            },
            null,
            new Action<MeStatsData>()
            {
                @Override
                public void onError(int errorResId, Throwable t)
                {
                    // Shows the problem view even when online, then posts a message that
                    // OnErrorMessageMapper picks from the two given texts and the throwable.
                    invalidateScreenIgnoreNetworkStatus();
                    String error = OnErrorMessageMapper.getOnErrorString(getContext(),
                        getString(R.string.network_error_alert_message),
                        getString(R.string.general_error_message),
                        t);
                    showErrorNotification(error);
                }
            }), forceLoad);
    }

    private void setData()
    {
        // Waits until both the stats and the latest workout have arrived; whichever comes second
        // triggers the merge.
        if (lastWorkoutData != null && statsData != null)
        {
            // Must come before invalidateScreen, since isStatsDataLoading reads the latest workout
            // from statsData.
            statsData.setLatestWorkoutData(lastWorkoutData);

            notifyFragments(statsData);
            // The teaser check is on, so a user with no workouts at all sees the teaser instead of
            // a loading view.
            invalidateScreen(isStatsDataLoading(), false, true);

        }
    }

    private void notifyFragments(MeStatsData statsData)
    {
        for (MeTabsDataListener meTabsUpdateListener : meTabsUpdateList)
        {
            meTabsUpdateListener.setData(statsData);
        }
    }

    private void setLoading()
    {
        setLoading(false);
    }

    @Override
    public void setLoading(boolean showLoading)
    {
        // Both values come from current fields; the argument is not read.
        isLoading = isStatsDataLoading();

        setLoadingNotification(showLoadingNotification());
    }

    private boolean isStatsDataLoading()
    {
        // && binds tighter than ||, so the online check applies only to the last term. For
        // example, with stats and a latest workout present but no completed workout, online gives
        // true and offline gives false, so an offline screen does not stay on loading.
        return statsData == null ||
            statsData.getLatestWorkoutData() == null ||
            statsData.getLatestWorkoutData().getCompletedWorkout() == null && networkStatusService.isOnline();
    }

    private boolean showLoadingNotification()
    {
        // The loading notification shows while the stats observable is active, or while the home
        // sync has no cached data or is still loading it.
        return statsDataLoading ||
            homeSyncManager.getCachedData() == null ||
            homeSyncManager.getCachedData().isHomeScreenDataLoading();
    }

    private List<ActivityType> getLastUsedActivityTypes()
    {
        // Stays null when a DataAccessException is caught and logged, and the spinner then gets an
        // empty list.
        List<ActivityTypeId> listIds = null;
        try
        {
            WorkoutHistoryStatsData statsData = StatsHelper.getHistoryStatsDataForLifetime(workoutHistoryStatsService,
                completedWorkoutService,
                ActivityTypeId.NONE);

            listIds = statsData != null ? statsData.getUserActivityIds() : null;
        }
        catch (DataAccessException e)
        {
            String error = "Can't get workout history stats";
            ReportUtil.logHandledException(error, e);
        }

        List<ActivityType> usedActivityTypes = new ArrayList<>();
        if (listIds != null)
        {
            for (ActivityTypeId typeId : listIds)
            {
                // NONE is left out of the picker list.
                if (typeId != ActivityTypeId.NONE)
                {
                    usedActivityTypes.add(new ActivityType(typeId,
                        ActivityTypeMapper.getActivityTypeName(typeId, getContext())));
                }
            }
        }
        // Sorted by ActivityType's natural ordering.
        Collections.sort(usedActivityTypes);
        return usedActivityTypes;
    }

    private void dispose()
    {
        UIHelper.clearDisposable(disposableActivityObserver,
            disposableObserver,
            disposableLoadingObserver,
            disposableCompletedWorkoutObserver);
    }

    // ===========================================================
    // / Notifications
    // ===========================================================

    public MeStatsData getStatsData()
    {
        return statsData;
    }

    public void showErrorNotification(String errorMessage)
    {
        // Keeps one error notification at a time by removing the previous one first.
        clearNotification(errorMessageNotificationId);
        errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR,
            errorMessage,
            4000L);
    }

    public void setLoadingNotification(boolean isLoading)
    {
        if (isLoading)
        {
            adidasNotificationManager.showLoading(TAG);
        }
        else
        {
            adidasNotificationManager.hideLoading(TAG);
        }
    }

    public void clearNotification(int id)
    {
        adidasNotificationManager.removeNotification(id, false);
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Stats Screen";
    }

    @Override
    public void onActivityTypeSelected(int activityTypeId, boolean forceLoadData)
    {
        // Reselecting the current type does nothing, even with forceLoadData set.
        if (activityTypeId != previousActivityType)
        {
            previousActivityType = activityTypeId;
            // Cleared so setData waits for the new type's workout.
            lastWorkoutData = null;
            loadDataForActivityType(activityTypeId, forceLoadData);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated after recreation.
        outState.putInt(LAST_SELECTED_ACTIVITY_TYPE, previousActivityType);
    }

    @Override
    public boolean isLoading()
    {
        // Returns the value last computed in setLoading.
        return isLoading;
    }
}
