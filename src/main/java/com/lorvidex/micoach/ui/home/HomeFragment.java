/*
 * Hosts the home screen: a swipeable pager of summary pages, a pull-up panel, swipe-to-refresh and
 * automatic background syncing with a paired activity-tracker sensor. Two injected sync managers
 * feed it: homeSyncManager delivers the main HomeScreenData, and activityTrackingHomeSyncManager
 * delivers tracker data whose sync state and error are merged into that same object before setData
 * rebuilds the pages. Sensor syncing runs as a chain of delayed main-thread runnables: a pairing
 * search starts after a delay, tip and failure notifications are timed alongside it, and the
 * pairing listener either loads tracker data or schedules a retry. Lifecycle callbacks register
 * and release receivers, listeners and subscriptions in matching pairs, and onPause/onResume stop
 * and restart the search.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.easysensor.service.util.BluetoothAdapterUtil;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.search.batelli.AutomaticPairingStrategy;
import com.lorvidex.micoach.sensor.search.batelli.BestAvgRssiAutomaticPairingStrategy;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchModelFactory;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorError;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.parallax.ParallaxImageView;
import com.lorvidex.micoach.ui.home.activity_tracker.EditGoalActivity;
import com.lorvidex.micoach.ui.home.pullup.MiniViewsLayout;
import com.lorvidex.micoach.ui.home.pullup.MoreWorkoutsPullupFragment;
import com.lorvidex.micoach.ui.home.pullup.PullupLayout;
import com.lorvidex.micoach.ui.home.pullup.PullupListener;
import com.lorvidex.micoach.ui.home.pullup.heighthandler.BaseHeightHandler;
import com.lorvidex.micoach.ui.home.pullup.heighthandler.ValueHeightHandler;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncErrorType;
import com.lorvidex.micoach.ui.home.sync.HomeSyncStates;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbar;
import com.lorvidex.micoach.utils.DeviceUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class HomeFragment extends MiCoachBaseFragment
        implements BaseHeightHandler.HomeViewTop, SwipeRefreshLayout.OnRefreshListener,
        OnBackPressedHandler.OnBackPressedListener, DataLoadedFragment,
        ThemeChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeFragment.class);

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores whether the pull-up panel was open, read
     * back in onViewStateRestored.
     */
    private static final String PULLUP_OPEN = "com.lorvidex.micoach.ui.home.HomeFragment.PullupOpen";

    /**
     * Milliseconds onRefresh waits before it calls loadData(true).
     */
    private static final int REFRESH_DELAY = 500;

    /**
     * Delay in milliseconds before an automatic sensor search starts, used on resume and on
     * pull-to-refresh.
     */
    private static final int START_AUTO_SYNC_DELAY = 3000;
    /**
     * Retry delay after a wrong sensor or a failed pairing; in the wrong-sensor path it is applied
     * twice, once by the outer postDelayed and once inside startFitsmartSearchingIfNeeded, so the
     * search restarts about 20000 ms later.
     */
    private static final int NOT_VALID_SENSOR_DELAY = 10000;
    /**
     * Used both as the delay before the tap-center tip is posted and as the last argument to the
     * notification manager when that tip is shown.
     */
    private static final int SHOW_TAP_CENTER_ON_FS_DELAY = 5000;
    /**
     * Delay after the search starts before the sync-failed message may appear, provided no load is
     * running and no error is already recorded.
     */
    private static final int SHOW_FS_SYNC_FAILED_DELAY = 15000;
    /**
     * Request code for the no-connection popup; onActivityResult matches on it.
     */
    private static final int NO_CONNECTION_POPUP = 100;

    /**
     * Debounce delay for checkGoalProgress: each new call replaces the pending check, so only the
     * last call within this window runs.
     */
    private static final long GOAL_PROGRESS_DELAY_CHECK = 500;
    /**
     * Delay before a CLOSE_PULL_UP_FRAGMENT broadcast actually closes the pull-up panel.
     */
    private static final int CLOSE_DRAWER_DELAY = 500;

    /**
     * Divides the screen height to get the swipe-to-refresh spinner's end offset. For example, a
     * 1920 px tall screen gives 1920 / 3 = 640 px.
     */
    private static final int SWIPE_TO_REFRESH_TARGET_SCREEN_DIVIDER = 3;

    /**
     * Local broadcast actions handled by HomeFragmentReceiver. Other components send them to mark
     * data stale or to close the pull-up panel.
     */
    public static final String RELOAD_HISTORY_DATA = "com.lorvidex.micoach.ui.home.HomeFragment.updateHistory";
    public static final String RELOAD_PLANS_DATA = "com.lorvidex.micoach.ui.home.HomeFragment.updatePlansDataAction";
    public static final String CLOSE_PULL_UP_FRAGMENT =
            "com.lorvidex.micoach.ui.home.HomeFragment.ClosePullUpFragment";

    // SERVICES
    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    /**
     * Two separate sync managers. This one drives the main home data, the network popup flag and
     * daily sync checks; the one below supplies tracker data and FitSmart sync state.
     */
    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager homeSyncManager;

    @Inject
    @Named("ActivityTrackingHomeSyncManager")
    private BaseSyncManager activityTrackingHomeSyncManager;

    @Inject
    private SensorDatabase sensorDatabase;

    @InjectView(R.id.home_pull_to_refresh)
    private SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private SyncMessageContainer syncMessageContainer;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private MicroGoalsService microGoalsService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private GoalProgressNotification goalProgressNotification;

    @Inject
    private DeviceSearchModelFactory deviceSearchModelFactory;

    //FIELDS
    private boolean forceDataReload;

    /**
     * Listeners registered here receive HomeScreenData from setData only when the data is flagged
     * dirty.
     */
    private DataLoadedHandler<HomeScreenData> dataLoadedHandler = new DataLoadedHandler<HomeScreenData>();

    /**
     * Current home data shared by both sync streams. It is null before the first delivery and
     * after onRefresh clears it; every reader null-checks it.
     */
    private HomeScreenData homeScreenData;

    /**
     * Set by the broadcast receiver when plans or history change; onResume consumes it by closing
     * the pull-up panel if it is open.
     */
    private boolean hideSlideUpLayout;
    /**
     * Created in onViewCreated, so it is null until the view exists, which is why setLoading,
     * setNotifications and onPause check it.
     */
    private HomeLoadingState homeLoadingState;
    private HomeFragmentPageAdapter pageAdapter;

    private ParallaxImageView backgroundImageView;

    private MiniViewsLayout miniViewsLayout;

    private BaseHeightHandler heightHandler;
    /**
     * True between onPause and onResume; it suppresses the loading indicator, the no-connection
     * popup and loading notifications while the fragment is not visible.
     */
    private boolean isPaused;
    /**
     * Cached result of isActivityTrackerOnFitsmartEnabled, refreshed on each onResume and read by
     * the search, paging and pairing logic.
     */
    private boolean activityTrackerOnFitsmartEnabled;
    /**
     * Subscriptions to the two sync managers. Each pair is disposed and nulled together by
     * clearActivityTrackingDisposable or clearSyncDisposable before a new subscription is made.
     */
    private Disposable activityTrackerSyncActivityDisposable;
    private Disposable activityTrackerSyncDisposable;
    private Disposable homeSyncActivityDisposable;
    private Disposable homeSyncDisposable;

    private MoreWorkoutsPullupFragment pullupFragment;
    private BluetoothAdapter bluetoothAdapter;
    private boolean autoSearchStarted;
    private AutomaticPairingStrategy automaticPairingStrategy;
    private Handler autoSyncHandler;
    private Handler tapToSyncMessageHandler;
    private Handler fsSearchFailedMessageHandler;
    private Handler checkGoalProgressHandler;
    private Runnable checkGoalProgressRunnable;
    /**
     * Id of the tip or failure notification currently shown; -1 means none is tracked. Each show
     * call first hides the previous one so that only a single extra message is tracked.
     */
    private int additionalNotificationId = -1;
    private HomeFragmentReceiver homeFragmentReceiver;

    @InjectView(R.id.home_pager_indicator)
    private CirclePageIndicator pagerIndicator;

    private ViewPager pager;

    @InjectView(R.id.home_slide_up)
    private PullupLayout slideUpLayout;

    /**
     * Registers for theme and back-press callbacks while attached; onDetach removes both. The
     * background view belongs to the activity, not to this fragment's layout, so it is found
     * through the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        backgroundImageView = (ParallaxImageView) activity.findViewById(R.id.background);
        AdidasTheme.addThemeChangeListener(this);
        if (getActivity() instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) getActivity()).getOnBackPressedHandler().addOnBackPressedListener(this);
        }
    }


    /**
     * Undoes both registrations from onAttach so the static theme listener list and the back-press
     * handler stop referring to this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AdidasTheme.removeThemeChangeListener(this);
        if (getActivity() instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) getActivity()).getOnBackPressedHandler().removeOnBackPressedListener(
                    this);
        }
    }

    /**
     * Consumes the back press only when the pull-up panel is open, closing it; otherwise it
     * returns false so the activity handles the back press normally.
     */
    @Override
    public boolean onBackPressed() {
        boolean returnValue = false;
        if (slideUpLayout != null) {
            if (slideUpLayout.isOpen()) {
                slideUpLayout.toggle();
                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * Registers the local broadcast receiver here and unregisters it in onDestroy, so broadcasts
     * are still received while the view is destroyed and recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        homeFragmentReceiver = new HomeFragmentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_PLANS_DATA);
        filter.addAction(RELOAD_HISTORY_DATA);
        filter.addAction(CLOSE_PULL_UP_FRAGMENT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(homeFragmentReceiver,
            filter);
        initAutoSync();
    }

    /**
     * Builds the pairing strategy once per fragment instance, bound to automaticPairingListener;
     * onPause only cancels it and never discards it.
     */
    private void initAutoSync() {
        autoSearchStarted = false;
        automaticPairingStrategy = new BestAvgRssiAutomaticPairingStrategy(getActivity(),
            automaticPairingListener, 2, deviceSearchModelFactory);
    }

    /**
     * Cancels the pending delayed search, both tip timers and their visible message, then any
     * pairing already running. Used on pause and when Bluetooth turns off.
     */
    private void stopFitsmartSearching() {
        LOGGER.debug("stopFitsmartSearching");
        cancelFitsmartSearchingDelayed();
        cancelTapToCenterOnFsHandler();
        cancelFsSearchFailedHandler();

        if (automaticPairingStrategy != null) {
            automaticPairingStrategy.cancelAutomaticPairing();
        }
    }

    private void cancelFitsmartSearchingDelayed() {
        if (autoSyncHandler != null) {
            autoSyncHandler.removeCallbacks(autoSyncRunnable);
        }
    }

    /**
     * Searches only for the sensor already registered for BATELLI_SERVICE; if none is stored,
     * nothing happens and no listener callback is triggered.
     */
    private void startFitsmartSearching() {
        LOGGER.debug("startFitsmartSearching.");
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);

        if (automaticPairingStrategy != null && sensor != null) {
            automaticPairingStrategy.searchForSensor(SensorServiceFilter.BATELLI_SET, sensor);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
    }

    /**
     * Always returns true, including for unknown ids. The share case casts the current page to
     * HomeBaseFragment, so every page the adapter creates must be one.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share_goal:
                HomeBaseFragment currentFragment = (HomeBaseFragment) getCurrentPage();
                currentFragment.createSharingImage(shareImageCompleteListener);
                break;

            case R.id.action_edit_goal:
                openEditGoalScreen();
                break;

            case R.id.action_weekly_goal:
                openWeeklyGoalScreen();
                break;

            case R.id.action_plan_calendar:
                showPlanCalendar();
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * The spinner end target scales with screen height; the accent colors used here are the same
     * ones themeChanged reapplies when the theme changes.
     */
    private void initSwipeToRefreshLayout() {
        swipeRefreshLayout.setProgressViewEndTarget(true,
            DeviceUtils.getScreenSize(getActivity()).heightPixels / SWIPE_TO_REFRESH_TARGET_SCREEN_DIVIDER);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(AdidasTheme.accentColor, AdidasTheme.accentColor, Color.BLACK,
            Color.BLACK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Cancels the goal-progress notification, the sensor search and all tip timers, and clears
     * loading notifications before setting isPaused, so nothing sensor-related keeps running in
     * the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        goalProgressNotification.cancel();
        stopFitsmartSearching();

        if (homeLoadingState != null) {
            homeLoadingState.clearNotifications();
        }

        isPaused = true;
    }

    /**
     * Re-reads the Bluetooth adapter and tracker eligibility each time, since either can change
     * while paused, then resumes the main sync and, if Bluetooth is on, schedules a search 3000 ms
     * later with tips allowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        bluetoothAdapter = BluetoothAdapterUtil.getBluetoothAdapter(getActivity());
        activityTrackerOnFitsmartEnabled = isActivityTrackerOnFitsmartEnabled();
        // Runs before homeSyncManager.resume() below, so a new day's tracker data is already
        // marked as changed by the time the manager resumes.
        checkActivityTrackerDayChange();
        homeSyncManager.resume();

        // Closes the panel only when a plans or history broadcast arrived while away, then clears
        // the flag so this happens only once.
        if (slideUpLayout != null && slideUpLayout.isOpen() && hideSlideUpLayout) {
            slideUpLayout.toggle();
            hideSlideUpLayout = false;
        }

        if (isBlueToothEnabled()) {
            startFitsmartSearchingIfNeeded(true, START_AUTO_SYNC_DELAY);
        }
    }

    /**
     * Marks ActivityTracking data as changed when tracking is enabled and the last sync was not
     * today, forcing the home manager to refetch it.
     */
    private void checkActivityTrackerDayChange() {
        if (activityTrackerOnFitsmartEnabled
            && !homeSyncManager.wasSyncedToday(HomeSyncType.ActivityTracking)) {

            homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
        }
    }

    /**
     * Replaces any pending search with a fresh main-looper handler, so repeated calls restart the
     * countdown instead of stacking searches.
     */
    private void startFitsmartSearchingDelayed(int startFsSyncDelay) {
        LOGGER.debug("startFitsmartSearchingDelayed");
        cancelFitsmartSearchingDelayed();
        autoSyncHandler = new Handler(Looper.getMainLooper());
        autoSyncHandler.postDelayed(autoSyncRunnable, startFsSyncDelay);
    }

    /**
     * Shows the tap-to-sync tip and records its id so a later call can remove it.
     */
    private void showTapCenterOnFsMessage() {
        LOGGER.debug("show tap to center message.");
        hideAdditionalErrorMessage();
        additionalNotificationId =
            adidasNotificationManager.show(AdidasNotificationType.FIT_SMART,
                getString(R.string.notification_sync_fitsmart_off),
                SHOW_TAP_CENTER_ON_FS_DELAY);
    }

    /**
     * Shows the sync-failed error and records its id, replacing any tip that is still visible.
     */
    private void showFsSyncFailedMessage() {
        LOGGER.debug("show FS sync failed message.");
        hideAdditionalErrorMessage();
        additionalNotificationId =
            adidasNotificationManager.show(AdidasNotificationType.ERROR,
                getString(R.string.notification_sync_fitsmart_failed),
                4000L);
    }

    /**
     * Decides whether to start a search and whether to add the timed tips. Example: tracking is
     * enabled, the last tracker sync was 20 minutes ago, Bluetooth is on and showTips is true. The
     * 10-minute threshold makes the data out of sync, but it is not 3 days old, so only the search
     * is scheduled with no tips. After onRefresh, forceDataReload is true and the tips are
     * scheduled too.
     */
    private void startFitsmartSearchingIfNeeded(boolean showTips, int startFsSyncDelay) {
        // 259200000 ms = 3 days
        boolean isFsDataThreeDaysOld =
            activityTrackingHomeSyncManager.isOutOfSync(HomeSyncType.FitSmart, 259200000L);
        // 600000 ms = 10 minutes
        boolean isFsDataOutOfSync =
            activityTrackingHomeSyncManager.isOutOfSync(HomeSyncType.FitSmart, 600000L)
                || batelliSharedPreferencesHelper.isDirty()
                || batelliSharedPreferencesHelper.isSettingsChanged()
                || batelliSharedPreferencesHelper.isWorkoutListChanged();

        LOGGER.debug(
            "startFitsmartSearchingIfNeeded: isFsDataThreeDaysOld: {} isFsDataOutOfSync: {}",
            isFsDataThreeDaysOld, isFsDataOutOfSync);

        // Searching requires tracking on a sensor to be enabled plus either stale data, pending
        // local changes or a forced reload; the dirty flags set by setBatelliDirty are enough on
        // their own to pass the out-of-sync check.
        if (activityTrackerOnFitsmartEnabled
            && (isFsDataOutOfSync || forceDataReload)
            && (isBlueToothEnabled() || !autoSearchStarted)) {
            boolean networkPopupShown = homeSyncManager.isNetworkPopupShown();
            // Tips appear only for old or forced syncs, and are skipped while offline if the
            // network popup has already been shown, to avoid a second warning for the same cause.
            if (showTips && (isFsDataThreeDaysOld || forceDataReload) && (!networkPopupShown
                || networkStatusService.isOnline(getActivity()))) {
                startTapCenterOnFsHandler();
                startFsSearchFailedHandler();
            }
            // The search itself starts regardless of the tip decision above.
            startFitsmartSearchingDelayed(startFsSyncDelay);
        }
    }

    /**
     * Removes the tracked message and resets the id, so calling it again is harmless.
     */
    private void hideAdditionalErrorMessage() {
        adidasNotificationManager.removeNotification(additionalNotificationId, true);
        additionalNotificationId = -1;
    }

    /**
     * Restarts the failure timer: any earlier pending failure message and any visible extra
     * message are cleared first.
     */
    private void startFsSearchFailedHandler() {
        cancelFsSearchFailedHandler();
        fsSearchFailedMessageHandler = new Handler(Looper.getMainLooper());
        fsSearchFailedMessageHandler.postDelayed(fsSearchFailedMessageRunnable,
            SHOW_FS_SYNC_FAILED_DELAY);
    }

    private void cancelFsSearchFailedHandler() {
        hideAdditionalErrorMessage();

        if (fsSearchFailedMessageHandler != null) {
            fsSearchFailedMessageHandler.removeCallbacks(fsSearchFailedMessageRunnable);
        }
    }

    /**
     * Restarts the tip timer on a fresh main-looper handler after clearing any pending tip and any
     * visible message.
     */
    private void startTapCenterOnFsHandler() {
        cancelTapToCenterOnFsHandler();
        adidasNotificationManager.removeNotification(additionalNotificationId, true);
        additionalNotificationId = -1;
        tapToSyncMessageHandler = new Handler(Looper.getMainLooper());
        tapToSyncMessageHandler.postDelayed(tapToSyncMessageRunnable,
            SHOW_TAP_CENTER_ON_FS_DELAY);
    }

    private void cancelTapToCenterOnFsHandler() {
        hideAdditionalErrorMessage();

        if (tapToSyncMessageHandler != null) {
            tapToSyncMessageHandler.removeCallbacks(tapToSyncMessageRunnable);
        }
    }

    /**
     * False while the adapter is unavailable (null), including before the first onResume assigns
     * it.
     */
    private boolean isBlueToothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Wires the views and the pull-up panel and starts the first non-forced load.
     * homeLoadingState, the pager and the pull-up fragment exist only from this point on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundImageView = (ParallaxImageView) getActivity().findViewById(R.id.background);
        LOGGER.debug("onViewCreated");
        setHasOptionsMenu(true);
        initSwipeToRefreshLayout();
        homeLoadingState = new HomeLoadingState(getActivity().getApplicationContext(), networkStatusService,
                syncMessageContainer);

        int height = getResources().getDimensionPixelOffset(R.dimen.pullup_visible_height);
        pager = (ViewPager) view.findViewById(R.id.home_view_pager);
        // Keeps two pages on each side of the current one alive, so swiping between neighbouring
        // pages does not recreate them.
        pager.setOffscreenPageLimit(2);
        pullupFragment = MoreWorkoutsPullupFragment.getOrCreate(R.id.pullup_layout_container,
            getChildFragmentManager());
        miniViewsLayout = (MiniViewsLayout) view.findViewById(R.id.miniViewsLayout);

        // The height handler gets this fragment as its HomeViewTop so it can ask
        // getAvailableHeight for the pager height.
        heightHandler = new ValueHeightHandler(pager, this, slideUpLayout, height);
        slideUpLayout.setMiniViewsLayout(miniViewsLayout);
        slideUpLayout.setHeightHandler(heightHandler);
        slideUpLayout.setViewsToFadeOut(swipeRefreshLayout, getToolbar());

        // While the panel is open, pull-to-refresh is disabled and the panel's list scrolls and
        // takes toolbar touches; after it finishes closing these are reversed.
        slideUpLayout.setPullupListener(new PullupListener() {

            @Override
            public void onOpen(boolean begin) {
                if (begin) {
                    swipeRefreshLayout.setEnabled(false);
                    pullupFragment.setScrollEnabled(true);

                    // enable toolbar buttons
                    AdidasToolbar toolbar = getToolbar();
                    if (toolbar != null) {
                        toolbar.setForwardTouches(true);
                    }
                }
            }

            @Override
            public void onClose(boolean begin) {
                    if (!begin) {
                        swipeRefreshLayout.setEnabled(true);
                        pullupFragment.setScrollEnabled(false);

                        // disable toolbar buttons
                        AdidasToolbar toolbar = getToolbar();
                        if (toolbar != null) {
                            toolbar.setForwardTouches(false);
                            toolbar.setEnabled(false);
                        }
                    }
                }
            });
        // Shares the panel's drag handler with the pull-up fragment so dragging its content can
        // move the panel.
        pullupFragment.setDragHandler(slideUpLayout.getDragHandler());
        initPagerData();
        loadData(false);
    }

    /**
     * Creates the adapter empty; pages are added later by setUnderlyingFragments once data
     * arrives.
     */
    private void initPagerData() {

        pageAdapter = new HomeFragmentPageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);
        pagerIndicator.setViewPager(pager);
        pagerIndicator.setFillColor(AdidasTheme.accentColor);
        pagerIndicator.setStrokeColor(Color.TRANSPARENT);
        pagerIndicator.setPageColor(getResources().getColor(R.color.planchooser_default_selector_color));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // When a page is selected, the swipe-to-refresh state, mini views, saved last-used
            // page type and background parallax offset all follow the new page. A null page is
            // ignored.
            @Override
            public void onPageSelected(int position) {
                HomeBaseFragment pushPullFragment = (HomeBaseFragment) getCurrentPage();
                if (pushPullFragment != null) {
                    swipeRefreshLayout.setEnabled(pushPullFragment.enableSwipeToRefresh());
                    miniViewsLayout.setData(pushPullFragment.getMiniViewDataHolder());
                    localSettingsService.setLastUsedHomeFragment(pushPullFragment.getFragmentType()
                        .getValue());
                    backgroundImageView.offsetImage(position, pageAdapter.getNumberOfDisplayedFragments(), true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Looks up the visible page among the child fragments by pager position; it can return null,
     * for example before the pages are created.
     */
    public Fragment getCurrentPage() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        return pageAdapter.getFragment(fragments, pager.getCurrentItem());

    }


    /**
     * The bundle holds only the panel's open state; onViewStateRestored reopens the panel from it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (slideUpLayout != null) {
            outState.putBoolean(PULLUP_OPEN, slideUpLayout.isOpen());
        }
    }


    /**
     * Only reopens the panel; a saved closed state needs no action because the panel starts
     * closed.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            boolean isOpen = savedInstanceState.getBoolean(PULLUP_OPEN);
            if (isOpen && slideUpLayout != null) {
                slideUpLayout.open();
            }
        }
    }

    /**
     * Until the fragment's view has been laid out (missing or zero height), it reports
     * Integer.MAX_VALUE so callers lay out against unlimited height; afterwards it reports the
     * pager's real height.
     */
    @Override
    public int getAvailableHeight() {
        int returnValue;
        if (getView() == null || getView().getHeight() == 0) {
            returnValue = Integer.MAX_VALUE; // use full height until we know it
        }
        else {
            returnValue =  pager.getHeight();
        }

        return returnValue;
    }

    /**
     * Pull-to-refresh: drops the cached data, stops the spinner through setLoading(false), flags a
     * forced reload, marks all sensor data dirty so a search is due, and schedules a search with
     * tips. The forced main reload runs 500 ms later.
     */
    @Override
    public void onRefresh() {
        homeScreenData = null;
        setLoading(false);
        forceDataReload = true;
        setBatelliDirty();
        startFitsmartSearchingIfNeeded(true, START_AUTO_SYNC_DELAY);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(true);
            }
        }, REFRESH_DELAY);
    }

    /**
     * Sets all three flags that startFitsmartSearchingIfNeeded reads, so the out-of-sync check
     * passes no matter how recent the last sync was.
     */
    private void setBatelliDirty() {
        batelliSharedPreferencesHelper.setDirty();
        batelliSharedPreferencesHelper.setSettingsChanged();
        batelliSharedPreferencesHelper.setWorkoutListChanged();
    }

    private void openEditGoalScreen() {
        getActivity().startActivity(EditGoalActivity.navIntent(getActivity()));
    }

    /**
     * Reopens the home activity on the weekly-goal fragment; CLEAR_TOP removes activities stacked
     * above an existing instance.
     */
    private void openWeeklyGoalScreen() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("OPENING_FRAGMENT_TAG", MicroGoalsFragment.TAG);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /**
     * Rebuilds the page list from the current data in a fixed order: activity tracker, weekly
     * goal, plan, then statistics, which is always added last. Example: with only a plan active,
     * the pages are plan and statistics, so the indicator is visible; with nothing active, only
     * statistics remains and the indicator is hidden.
     */
    public void setUnderlyingFragments() {
        HomeFragmentType lastKnownFragment = HomeFragmentType.fromValue(localSettingsService.getLastUsedHomeFragment());
        pageAdapter.clear();

        // The tracker page needs tracking enabled plus tracker data actually present in the home
        // data.
        if (activityTrackerOnFitsmartEnabled && homeScreenData != null && homeScreenData.getActivityTrackingData() != null) {
            pageAdapter.add(new HomeFragmentPageFragmentCreator() {
                @Override
                public Fragment createFragment() {
                    return new HomeActivityTrackerFragment();
                }
            }, HomeActivityTrackerFragment.class, HomeFragmentType.ACTIVITY_TRACKER);
        }

        if (homeScreenData != null && homeScreenData.isWeeklyGoalActive()) {
            pageAdapter.add(new HomeFragmentPageFragmentCreator() {
                @Override
                public Fragment createFragment() {
                    return new HomeWeeklyGoalFragment();
                }
            }, HomeWeeklyGoalFragment.class, HomeFragmentType.ACTIVE_GOAL);
        }

        if (homeScreenData != null && homeScreenData.isPlanActive()) {
            pageAdapter.add(new HomeFragmentPageFragmentCreator() {
                @Override
                public Fragment createFragment() {
                    return new HomePlanFragment();
                }
            }, HomePlanFragment.class, HomeFragmentType.PLAN);
        }

        pageAdapter.add(new HomeFragmentPageFragmentCreator() {
            @Override
            public HomeBaseFragment createFragment() {
                return new HomeStatsFragment();
            }
        }, HomeStatsFragment.class, HomeFragmentType.STATISTICS);
        // Visibility is set before the pager and indicator are told the data changed, so both
        // redraw with the new page count.
        pagerIndicator.setVisibility(pageAdapter.getNumberOfDisplayedFragments() > 1 ? View.VISIBLE : View.GONE);
        pager.getAdapter().notifyDataSetChanged();
        pagerIndicator.notifyDataSetChanged();
        // Restores the page type the user last selected, without animation, then takes the title
        // and subtitle from that page and moves the background to match without animation.
        int lastKnowFragmentPosition = pageAdapter.getFragmentPositionForType(lastKnownFragment);
        pager.setCurrentItem(lastKnowFragmentPosition, false);
        Fragment currentPage = getCurrentPage();
        if (currentPage instanceof MiCoachBaseFragment) {
            MiCoachBaseFragment currentCoachFragment = (MiCoachBaseFragment) currentPage;
            setTitle(currentCoachFragment.getTitleResId());
            setSubTitle(currentCoachFragment.getSubTitleResId());
        }
        backgroundImageView.offsetImage(lastKnowFragmentPosition, pageAdapter.getNumberOfDisplayedFragments(), false);

        LOGGER.debug("setUnderlyingFragments() created {} pages", pageAdapter.getCount());
    }

    /**
     * Records the error both in the activity-tracking manager's cache and in the local copy;
     * fsSearchFailedMessageRunnable reads the cache, so writing it there suppresses a duplicate
     * failure message.
     */
    private void setFitsmartError(HomeSyncErrorType errorType) {
        HomeScreenData activityTrackingHomeSyncManagerCachedData = activityTrackingHomeSyncManager.getCachedData();
        activityTrackingHomeSyncManagerCachedData.setSyncState(HomeSyncType.FitSmart, HomeSyncState.Error);
        activityTrackingHomeSyncManagerCachedData.setError(HomeSyncType.FitSmart, errorType);
        if (homeScreenData != null) {
            homeScreenData.setSyncState(HomeSyncType.FitSmart, HomeSyncState.Error);
            homeScreenData.setError(HomeSyncType.FitSmart, errorType);
        }
    }

    /**
     * The FitSmart state is set to Loading only while loading and when data exists; isLoading also
     * drives the shared loading indicator.
     */
    private void setFitSmartLoading(boolean isLoading) {
        if (homeScreenData != null && isLoading) {
            homeScreenData.setSyncState(HomeSyncType.FitSmart, HomeSyncState.Loading);
        }

        setLoading(isLoading);
    }

    /**
     * The first tracker delivery becomes the home data. After that, only the FitSmart sync state
     * and any error are copied into the existing object, so data from the main sync is not
     * overwritten.
     */
    private void setActivityTrackingData(HomeScreenData data) {
        if (homeScreenData == null) {
            homeScreenData = data;
        }
        else {
            homeScreenData.setSyncState(HomeSyncType.FitSmart,
                data.getSyncState(HomeSyncType.FitSmart));
            HomeSyncErrorType error = data.getError(HomeSyncType.FitSmart);
            if (error != null) {
                setFitsmartError(error);
            }
        }

        setData(homeScreenData);
    }

    /**
     * Rebuilds the pages only while attached and once sync states exist; with null data or a
     * detached fragment the field is still updated but nothing else happens.
     */
    private void setData(HomeScreenData data) {
        LOGGER.debug("setData");
        homeScreenData = data;
        HomeSyncStates homeSyncStates = homeScreenData != null ? data.getHomeSyncStates() : null;

        if (getActivity() != null && homeSyncStates != null) {
            setUnderlyingFragments();

            if (homeScreenData != null && homeScreenData.isWeeklyGoalActive()) {
                checkGoalProgress();
            }

            // Listeners are notified once per new data set; clearing the dirty flag stops later
            // redraws from sending the same data again.
            if (homeScreenData.isDirty()) {
                LOGGER.debug("Notify all listeners. New data.");
                dataLoadedHandler.notifyAllListeners(homeScreenData);
                homeScreenData.setDirty(false);
            }

            pullupFragment.showData();
        }
    }

    /**
     * Debounced: a pending check is removed before a new one is posted, and the runnable nulls the
     * handler when done so the next call does not try to cancel a finished check.
     */
    private void checkGoalProgress() {
        if (checkGoalProgressHandler != null) {
            checkGoalProgressHandler.removeCallbacks(checkGoalProgressRunnable);
        }
        checkGoalProgressRunnable = new Runnable() {
            @Override
            public void run() {
                if (homeScreenData != null) {
                    UIHelper.checkGoalProgress(homeScreenData.getUserAchievementsData(),
                        goalProgressNotification, localSettingsService);
                }
                checkGoalProgressHandler = null;
            }
        };

        checkGoalProgressHandler = new Handler(Looper.getMainLooper());
        checkGoalProgressHandler.postDelayed(checkGoalProgressRunnable, GOAL_PROGRESS_DELAY_CHECK);
    }

    /**
     * Disposes the previous subscriptions first, so repeated calls (refresh, goal end) never leave
     * two observers updating the screen.
     */
    private void loadData(boolean forceStart) {
        LOGGER.debug("Home SYNC loadData: " + forceStart);
        clearSyncDisposable();

        homeSyncActivityDisposable = homeSyncManager.getLoadingStatusObservable().subscribe(
            new Action<Boolean>() {
                @Override
                public void onNext(Boolean isLoading) {
                    LOGGER.debug("Home SYNC data Loading: " + isLoading);
                    setLoading(isLoading);
                }
            });

        // Each delivery updates the pages and then the notifications; forceStart is passed to the
        // manager as given.
        homeSyncDisposable = homeSyncManager.subscribe(new ObserverImpl<HomeScreenData>(null,
            new Action<HomeScreenData>() {
                @Override
                public void onNext(HomeScreenData data, boolean isDataFromServer) {
                    LOGGER.debug("Home SYNC data onNext. From server: {}",
                        isDataFromServer);
                    setData(data);
                    setNotifications(isDataFromServer);

                    // Only data from the server can end a weekly goal that conflicts with an
                    // active plan and refresh the user profile shown in the drawer.
                    if (isDataFromServer && getActivity() instanceof HomeActivity) {
                        endWeeklyGoalOnWebTrainingPlan();
                        ((HomeActivity) getActivity()).onUserProfileChanged();
                    }
                }
            }, null, null), forceStart);
    }

    /**
     * Called after the registered sensor is found; it resubscribes to the tracker manager, whose
     * loading state drives the FitSmart indicator. Errors are only logged.
     */
    private void loadActivityTrackingData(boolean forceStart) {
        LOGGER.debug("loadActivityTrackingData: " + forceStart);
        clearActivityTrackingDisposable();

        activityTrackerSyncActivityDisposable =
            activityTrackingHomeSyncManager.getLoadingStatusObservable().subscribe(
                new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean isLoading) {
                        LOGGER.debug("FitSmart Loading: " + isLoading);
                        setFitSmartLoading(isLoading);
                    }
                });

        activityTrackerSyncDisposable = activityTrackingHomeSyncManager.subscribe(
            new ObserverImpl<>(null, new Action<HomeScreenData>() {
                @Override
                public void onNext(HomeScreenData data, boolean isDataFromServer) {
                    ActivityTrackingData activityTrackingData =
                        data != null ? data.getActivityTrackingData() : null;
                    LOGGER.debug("loadActivityTrackingData loaded. steps: {}, calories: {}, isDataFromServer: {}",
                        (activityTrackingData != null ? activityTrackingData.getDailySteps() : 0L),
                        (activityTrackingData != null ? activityTrackingData.getDailyCalories() : 0L),
                        isDataFromServer);
                    setActivityTrackingData(data);
                    setNotifications(isDataFromServer);

                    // Fresh tracker data from the server invalidates the main home data's
                    // ActivityTracking part and resumes the main manager so the dependent pages
                    // can refresh.
                    if (isDataFromServer) {
                        homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
                        homeSyncManager.resume();
                    }
                }
            }, null, new Action<HomeScreenData>() {
                @Override
                public void onError(int resourceId, Throwable t) {
                    LOGGER.debug("loadActivityTrackingData onError: {}, exception: {}", resourceId, t);
                }
            }), forceStart);
    }

    /**
     * Starts and stops the activity-tracking manager together with the fragment; the main manager
     * is resumed in onResume but stopped here in onStop.
     */
    @Override
    public void onStart() {
        LOGGER.debug("onStart");
        super.onStart();
        activityTrackingHomeSyncManager.initialize();
    }

    @Override
    public void onStop() {
        LOGGER.debug("onStop");
        homeSyncManager.stop();
        activityTrackingHomeSyncManager.stop();
        super.onStop();
    }

    /**
     * Disposes both subscriptions and pauses the main sync so no delivery reaches destroyed views,
     * then saves the page count and current position.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOGGER.debug("onDestroyView");

        heightHandler.destroy();
        clearSyncDisposable();
        clearActivityTrackingDisposable();
        homeSyncManager.pause();
        homeLoadingState.clearNotifications();

        localSettingsService.setLastKnownNumberOfHomeScreenFragments(pageAdapter.getNumberOfDisplayedFragments());
        localSettingsService.setLastKnownFragmentPosition(pager.getCurrentItem());


    }

    /**
     * Unregisters the receiver registered in onCreate; skipped when no activity is attached, since
     * the manager is obtained through it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeFragmentReceiver);
        }
    }

    /**
     * Disposes both main subscriptions and nulls them so a later call does not dispose them twice.
     */
    private void clearSyncDisposable() {
        UIHelper.clearDisposable(homeSyncDisposable, homeSyncActivityDisposable);
        homeSyncDisposable = null;
        homeSyncActivityDisposable = null;
    }

    private void clearActivityTrackingDisposable() {
        UIHelper.clearDisposable(activityTrackerSyncDisposable,
            activityTrackerSyncActivityDisposable);
        activityTrackerSyncDisposable = null;
        activityTrackerSyncActivityDisposable = null;
    }

    /**
     * True only when a sensor is registered for BATELLI_SERVICE, the device supports activity
     * tracking and the user profile enables it.
     */
    private boolean isActivityTrackerOnFitsmartEnabled() {
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        return sensor != null && UIHelper.isActivityTrackerSupported(getActivity())
            && userProfileService.getUserProfile()
            .isEnableActivityTracking();
    }

    private void showPlanCalendar() {
        getActivity().startActivity(intentFactory.createPlanFragmentIntent());
    }

    /**
     * Applies notification side effects after each delivery; it does nothing once detached.
     */
    private void setNotifications(boolean isDataFromServer) {
        if (getActivity() != null) {
            boolean networkPopupShown = homeSyncManager.isNetworkPopupShown();
            HomeSyncStates homeSyncStates =
                homeScreenData != null ? homeScreenData.getHomeSyncStates() : null;
            if (homeSyncStates != null) {
                // A recorded FitSmart error ends both the tip timer and the failure timer, since
                // the error state already reports the problem.
                if (homeSyncStates.isFitsmartError()) {
                    cancelTapToCenterOnFsHandler();
                    cancelFsSearchFailedHandler();
                }

                // The no-connection popup opens only for a sync error while offline, only when not
                // paused, and only if it has not been shown before; setting the flag right away
                // blocks repeats until the flag is cleared.
                if (homeSyncStates.isMicoachError() && !networkPopupShown
                    && !networkStatusService.isOnline(getActivity()) && !isPaused) {
                    Intent intent = createNoConnectionIntent(getActivity());
                    startActivityForResult(intent, NO_CONNECTION_POPUP);
                    homeSyncManager.setNetworkPopupShown(true);
                }
            }

            // Loading notifications are refreshed only while visible.
            if (homeLoadingState != null && !isPaused) {
                homeLoadingState.setNotifications(homeSyncStates, isDataFromServer);
            }
        }
    }

    /**
     * Either answer marks the popup as shown; a canceled result also opens the system wireless
     * settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NO_CONNECTION_POPUP) {
            homeSyncManager.setNetworkPopupShown(true);
            if (resultCode == Activity.RESULT_CANCELED) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    /**
     * The popup extras are string resource ids passed as ints; the application context is used so
     * the intent holds no reference to an activity.
     */
    public static Intent createNoConnectionIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), Popup_Question.class);
        intent.putExtra("oktext", R.string.kOKCmndStr);
        intent.putExtra("bailtext", R.string.device_options_settings);
        intent.putExtra("maintext", R.string.home_sync_cellular_off_title);
        return intent;
    }

    /**
     * The indicator shows loading only while not paused. The swipe spinner is always stopped,
     * because progress is shown by the loading state rather than by the pull-to-refresh spinner.
     */
    private void setLoading(boolean isLoading) {
        LOGGER.debug("setLoading: {}", isLoading);

        if (homeLoadingState != null) {
            homeLoadingState.setLoading(isLoading && !isPaused,
                (homeScreenData != null ? homeScreenData.getHomeSyncStates() : null));
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * When server data shows both a plan and a weekly goal active and the service still holds an
     * active goal, the goal is stopped, the achievement change is queued for the server and the
     * home data is reloaded.
     */
    private void endWeeklyGoalOnWebTrainingPlan() {
        LOGGER.debug("endWeeklyGoalOnWebTrainingPlan");

        if (homeScreenData != null && homeScreenData.isPlanActive() && homeScreenData
            .isWeeklyGoalActive() && microGoalsService.hasActiveGoal()) {
            microGoalsService.stopActiveGoal();

            // mark that microgoal completion has to be synchronized with server
            homeSyncManager.handleDataChanged(HomeSyncType.UserAchievements);
            loadData(false);
            LOGGER.debug("microGoalStopped");
        }
    }

    /**
     * Receives pairing-strategy callbacks. A matching sensor starts the tracker load; a wrong
     * sensor, no device or a failure lead to a delayed retry, except in the cases handleError
     * excludes.
     */
    private AutomaticPairingStrategy.AutomaticPairingListener automaticPairingListener =
        new AutomaticPairingStrategy.AutomaticPairingListener() {
            @Override
            public void onPairingStarted() {
                LOGGER.debug("onPairingStarted");
            }

            @Override
            public void onSyncingStarted() {
                LOGGER.debug("onSyncingStarted");
            }

            @Override
            public void onAutomaticPairingFinished(Sensor sensor) {
                LOGGER.debug("onAutomaticPairingFinished: {}", sensor);

                // The found sensor must match the stored registered address; with tracking
                // disabled, the else branch schedules a retry even for the right sensor.
                Sensor sensorForService =
                    sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
                String sensorAddress =
                    (sensorForService != null ? sensorForService.getAddress() : "");

                // forceDataReload is consumed here and is cleared only after a matching sensor, so
                // a forced refresh keeps its flag until it actually reaches the sensor.
                if (activityTrackerOnFitsmartEnabled && sensorAddress.equals(sensor.getAddress())) {
                    LOGGER.debug("Start syncing. forceDataReload: {}", forceDataReload);
                    loadActivityTrackingData(forceDataReload);
                    forceDataReload = false;

                    cancelAllMessagesAndSearching();
                } else {
                    LOGGER.debug("Not valid sensor found: {}, AT enabled: {}", sensorAddress,
                        activityTrackerOnFitsmartEnabled);

                    // Total wait before searching again is 10000 ms here plus the same delay
                    // inside startFitsmartSearchingIfNeeded, and tips are off for the retry.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startFitsmartSearchingIfNeeded(false, NOT_VALID_SENSOR_DELAY);
                        }
                    }, NOT_VALID_SENSOR_DELAY);
                }
            }

            @Override
            public void onNoDeviceFound() {
                LOGGER.debug("onNoDeviceFound");
                handleError(BluetoothLESensorError.UNKNOWN_ERROR);
            }

            @Override
            public void onPairingOrSyncFailed(ErrorData errorData) {
                LOGGER.debug("onPairingOrSyncFailed error: {}", errorData);
                handleError((errorData != null ? errorData.getErrorCode() : BluetoothLESensorError.UNKNOWN_ERROR));
            }

            // Clears pending searches and messages, then stops everything if Bluetooth is off;
            // otherwise it retries only while no forced reload is pending, so after a failed
            // pull-to-refresh the search is not retried automatically.
            private void handleError(int errorCode) {
                cancelAllMessagesAndSearching();

                if (errorCode == BluetoothLESensorError.BLUETOOTH_OFF) {
                    stopFitsmartSearching();
                }

                if (isBlueToothEnabled() && !forceDataReload) {
                    startFitsmartSearchingIfNeeded(false, NOT_VALID_SENSOR_DELAY);
                }
            }

            // Stops the delayed search and both message timers but leaves the pairing strategy
            // itself running.
            private void cancelAllMessagesAndSearching() {
                cancelFitsmartSearchingDelayed();
                cancelTapToCenterOnFsHandler();
                cancelFsSearchFailedHandler();
            }
        };

    /**
     * Opens the system chooser with the share intent once the current page has finished rendering
     * its image.
     */
    private ShareImageProvider.ShareImageListener shareImageCompleteListener =
        new ShareImageProvider.ShareImageListener() {

            @Override
            public void imageReady(Uri shareBitmapUri) {
                startActivity(Intent.createChooser(
                    intentFactory.createShareIntent(shareBitmapUri), getString(R.string.sharing)));
            }
        };

    /**
     * Exposes the handler so other components can register for the dirty-data notifications sent
     * by setData.
     */
    @Override
    public DataLoadedHandler getDataLoaderHandler() {
        return dataLoadedHandler;
    }

    /**
     * Reapplies the accent color to the views that copied it at creation; views that do not exist
     * yet pick it up when they are built.
     */
    @Override
    public void themeChanged() {
        if (pagerIndicator != null) {
            pagerIndicator.setFillColor(AdidasTheme.accentColor);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(AdidasTheme.accentColor, AdidasTheme.accentColor, Color.BLACK,
                Color.BLACK);
        }
    }

    /**
     * Runs on local broadcasts registered in onCreate; the reload actions only mark data as
     * changed, leaving the actual fetch to the sync manager.
     */
    private class HomeFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOGGER.debug("handleDataChanged");

            switch (intent.getAction()) {
                case RELOAD_PLANS_DATA:
                    homeSyncManager.handleDataChanged(HomeSyncType.PlansData);
                    // The panel is not closed immediately; onResume closes it the next time the
                    // fragment returns.
                    hideSlideUpLayout = true;
                    break;

                case RELOAD_HISTORY_DATA:
                    homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
                    hideSlideUpLayout = true;
                    break;

                case CLOSE_PULL_UP_FRAGMENT:
                    // Closing after a short main-thread delay; the open check runs at that later
                    // time so a panel closed in the meantime is not toggled open again.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (slideUpLayout.isOpen()) {
                                slideUpLayout.toggle();
                            }
                        }
                    }, CLOSE_DRAWER_DELAY);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posted by startFitsmartSearchingDelayed; a final field so removeCallbacks can cancel the
     * exact instance.
     */
    private final Runnable autoSyncRunnable = new Runnable() {

        @Override
        public void run() {
            startFitsmartSearching();
        }
    };

    /**
     * Shows the failure message only if the tracker is not loading and no FitSmart error is
     * already cached, so it never duplicates an error set by setFitsmartError.
     */
    private final Runnable fsSearchFailedMessageRunnable = new Runnable() {

        @Override
        public void run() {
            boolean isLoading = activityTrackingHomeSyncManager.getCachedData().isLoading();
            boolean homeAlreadyHasAtError =
                activityTrackingHomeSyncManager.getCachedData().getHomeSyncStates()
                    .isFitsmartError();
            if (!isLoading && !homeAlreadyHasAtError) {
                showFsSyncFailedMessage();
            }
        }
    };

    /**
     * Shows the tap tip only while no tracker load is in progress, since a running load means the
     * sensor was already reached.
     */
    private final Runnable tapToSyncMessageRunnable = new Runnable() {

        @Override
        public void run() {
            boolean isLoading = activityTrackingHomeSyncManager.getCachedData().isLoading();
            LOGGER.debug("show tap to sync error. AT loading: {}", isLoading);
            if (!isLoading) {
                showTapCenterOnFsMessage();
            }
        }
    };
}
