/*
 * Hosts three swipeable pages (free start, training plan, favorite workouts) under one tab bar,
 * with a shared Go button, a map-with-sensors view and a sensor status strip. The current page
 * index, `selectedPage`, decides what Go does, whether Go is enabled (a per-page flag plus a
 * serious-coaching-error flag) and which coaching flags are pushed to the map view. Lifecycle
 * callbacks are forwarded to the map view, start and stop the sensor service, and register for
 * device GPS changes, which feed `validateMapGPSState`. A new activity type chosen in the picker
 * returns through `onActivityResult`, restarts any sensor whose enabled setting differs between
 * the two types, and then refreshes the tab title, the menu icon and the coaching state. Title
 * changes are pushed to registered listeners.
 */
package com.lorvidex.micoach.ui.home.run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.go.WorkoutRestoreInterface;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.GpsStateReceiver;
import com.lorvidex.micoach.client.util.SensorsDataUtility;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingGoalHelper;
import com.lorvidex.micoach.ui.home.sensor.SensorStatusLayout;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity;
import com.lorvidex.micoach.ui.home.settings.SensorSettingsType;
import com.lorvidex.micoach.ui.home.settings.WorkoutOptionsTabActivity;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.inworkout.SensorsDuringWorkoutHelper;
import com.lorvidex.micoach.ui.tabs.SimpleTabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabLayoutViewPagerAdapter;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.lorvidex.micoach.ui.tabs.TabsProviderFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Serves as its own GPS state listener, receives coaching flags from the child pages, and is
 * handed to the map view in `onViewCreated` both as its screen opener and as its Go-button
 * handler.
 */
public class RunTabFragment extends TabsProviderFragment<HomeScreenData> implements GpsStateReceiver.GpsStateChangeListener, CoachingMessageHandler, ScreenOpener, CoachingErrorStateHandler {

    public static final String TAG = "RunTabFragment";

    /**
     * Tab indices into the TabLayout; they follow the order in which `fillViewPagerAdapter` adds
     * the page creators.
     */
    public static final int RUN_TAB_POSITION = 0;
    public static final int TRAINING_TAB_POSITION = 1;
    public static final int FAVORITE_WORKOUTS_POSITION = 2;

    private static final int NUMBER_OF_PAGES = 3;
    /**
     * Stored value meaning no activity type has been chosen; `setTabTitle` treats it as RUN.
     */
    private static final int NONE_SELECTED_ACTIVITY_TYPE = -1;
    /**
     * Alpha on the 0–255 drawable scale; 200 leaves the disabled activity-type icon about 78%
     * opaque.
     */
    private static final int TRANSPARENT_80 = 200;
    private static final int NO_TRANSPARENCY = 255;

    private static final int REQUEST_CODE_SELECT_ACTIVITY_TYPE = 14234;
    /**
     * Pop-up request codes; `onActivityResult` handles the four error pop-up codes, each only on
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_COACHING_ERROR_POP_UP_NO_SENSORS = 8888;
    public static final int REQUEST_CODE_COACHING_ERROR_POP_UP_WRONG_ACTIVITY_TYPE = 8889;
    public static final int REQUEST_CODE_COACHING_ERROR_POP_UP_PACE_BASED_SENSOR_ERROR = 8890;
    public static final int REQUEST_CODE_COACHING_ERROR_POP_UP_HR_BASED_SENSOR_ERROR = 8891;
    public static final int REQUEST_CODE_NO_SENSORS_ASSESSMENT = 8893;
    public static final int REQUEST_CODE_GPS_ISSUE_SETTINGS_SCREEN = 8892;

    /**
     * Passed to `startFreeWorkout`; `onActivityResult` has no case for it, so its result takes no
     * action here.
     */
    private static final int DO_NOT_CARE_REQUEST_CODE = 3342;
    /**
     * Matched in `onRequestPermissionsResult` to recognise the location permission prompt raised
     * in `requestGpsPermission`.
     */
    private static final int PERMISSION_REQ_CODE = 3343;

    /**
     * Page indices used for `selectedPage` and as keys of `pageEnabledStates`; they take the same
     * values as the tab indices above.
     */
    public static final int PAGE_RUN_POSITION = 0;
    public static final int PAGE_TRAINING_POSITION = 1;
    public static final int PAGE_INDIVIDUAL_POSITION = 2;

    /**
     * Read by the first page creator and pushed to listeners; it stays empty until `setTabTitle`
     * first runs.
     */
    private String runTabTitle = "";

    /**
     * Null until `onCreateOptionsMenu`. `updateActivityMenuItem` checks for null, but
     * `updateTabActivityTypeIcon` dereferences it directly, so that method may only be called once
     * the menu exists.
     */
    private MenuItem activityTypeMenuItem;
    /**
     * Coaching flags reported by the training and favorites pages through `setPlannedWorkoutData`
     * and `setFavoriteWorkoutData`, and read when the matching page is selected.
     */
    private boolean isPlannedWorkoutCoached;
    private boolean isPlannedWorkoutAssessment;
    private boolean isFavoriteWorkoutAssessment;
    private boolean isFavoriteWorkoutCoached;

    @Inject
    private SensorsDataUtility sensorsDataUtility;

    @InjectView(R.id.run_tab_map_view)
    private MapWithSensorsView runTabMapView;
    @InjectView(R.id.go_button)
    private View goButton;

    /**
     * Go-button enablement keyed by page index; `SparseBooleanArray.get` returns false for a
     * missing key, so an unset page counts as disabled.
     */
    private SparseBooleanArray pageEnabledStates = new SparseBooleanArray(NUMBER_OF_PAGES);

    /**
     * Starts at 0, the run page, and is updated on page selection and in `setSelectedTab`.
     */
    private int selectedPage;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private SensorsDuringWorkoutHelper sensorsDuringWorkoutHelper;

    @Inject
    private GpsStateReceiver gpsStateReceiver;

    @Inject
    private GpsHelper gpsHelper;

    @Inject
    private MapService mapService;

    @Inject
    private UserProfileService userProfileService;

    @InjectView(R.id.sensors_layout)
    private SensorStatusLayout sensorStatusLayout;

    @Inject
    private SensorsRunService sensorsRunService;

    /**
     * Title-change listeners, called in insertion order. Adding does not check for duplicates, and
     * removal drops only the first match.
     */
    private final List<UpdateRunTabTitleEventListener> listOfUpdateRunTabListeners = new ArrayList<UpdateRunTabTitleEventListener>();

    /**
     * OnClick listener of the Go button
     */
    private final View.OnClickListener goButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Each page starts a different kind of workout, so the click is dispatched on the
            // current page.
            switch (selectedPage) {
                case PAGE_RUN_POSITION:
                    WorkoutStartHelper.startFreeWorkout(getActivity(),localSettingsService,DO_NOT_CARE_REQUEST_CODE);
                    break;
                case PAGE_TRAINING_POSITION:
                case PAGE_INDIVIDUAL_POSITION:
                    // The adapter may not have created the page yet; `instanceof` is false for
                    // null, so in that case the click does nothing.
                    Fragment fragment = getAdapter().getFragmentForPosition(selectedPage);
                    if (fragment instanceof RunTrainingFragment) {
                        ((RunTrainingFragment) fragment).startTrainingWorkout();
                    } else if (fragment instanceof FavoriteWorkoutsFragment) {
                        ((FavoriteWorkoutsFragment)fragment).handleGoClick();
                    }
                    break;
            }
        }

    };

    /**
     * Listener of the view pager
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            // Assigned first because the update calls below read `selectedPage`.
            selectedPage = position;
            // Persisted so that `setSelectedTab` restores this page on the next resume.
            localSettingsService.setSwitchToRunTabIndex(position);
            updateCoachingMessagesEnabledState();
            updateGoButtonState();

            // The cast assumes every page extends TabsBaseFragment; the result is null if the page
            // hasn't been created.
            TabsBaseFragment fragment = (TabsBaseFragment) getAdapter().getFragmentForPosition(selectedPage);
            if (fragment != null) {
                fragment.tabSelected();
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

    };
    /**
     * Last device GPS state seen, reused by `onStrengthAndFlexSelectedChanged`, which gets no new
     * GPS reading.
     */
    private boolean isGpsEnabled;
    /**
     * Set through `setSeriousCoachingError`; while true, Go is disabled on every page.
     */
    private boolean isSeriousCoachingError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the run page starts enabled; the training page waits for loaded data and the
        // favorites page for `setScreenState`.
        defaultStates();
    }

    private void defaultStates() {
        pageEnabledStates.put(PAGE_RUN_POSITION, true);
        pageEnabledStates.put(PAGE_TRAINING_POSITION, false);
        pageEnabledStates.put(PAGE_INDIVIDUAL_POSITION, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Enables the training page right away if the home data arrived before the view was built;
        // otherwise `onDataLoaded` enables it later.
        pageEnabledStates.put(PAGE_TRAINING_POSITION, getData() != null);
        return inflater.inflate(R.layout.run_tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        goButton.setOnClickListener(goButtonClickListener);

        getViewPager().addOnPageChangeListener(pagerListener);
        // The map view needs the fragment's saved state and lifecycle calls forwarded to it; the
        // matching calls appear in `onResume`, `onPause`, `onSaveInstanceState` and
        // `onDestroyView`.
        runTabMapView.onCreate(savedInstanceState);
        runTabMapView.setScreenOpener(this);
        runTabMapView.setGoButtonHandler(this);

        sensorStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDevicesSettings();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.run_now_menu, menu);
        activityTypeMenuItem = menu.findItem(R.id.choose_activity_type);
        // Must run after `findItem`, because `setTabTitle` sets the icon through
        // `activityTypeMenuItem`, which is null before this point.
        setTabTitle();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request asks for one permission, so only the first result matters; the length check
        // covers an empty result array from an interrupted request.
        if (requestCode == PERMISSION_REQ_CODE && permissions.length > 0) {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                // Once location permission is granted, the map is re-evaluated against the current
                // device GPS setting so that location updates can start.
                validateMapGPSState(gpsHelper.isGpsEnabledInDeviceSettings());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.choose_activity_type:
                openActivityTypeChooser();
                break;
            case R.id.workout_settings:
                openDevicesSettings();
                break;
            default:
                ret = false;
        }
        // A handled item returns true; any other item falls through to the superclass.
        return ret || super.onOptionsItemSelected(item);
    }

    public void updateTabActivityTypeIcon(boolean disableIcon) {
        // Unlike `setTabTitle`, no fallback for -1 is applied here; the stored id goes straight to
        // `fromInt`.
        int lastSelectedActTypeID = localSettingsService.getLastSelectedCardioActivityTypeId();
        int iconResId = ActivityTypeMapper.getIconForActivityType(ActivityTypeId.fromInt(lastSelectedActTypeID));
        updateActivityMenuItem(iconResId);
        activityTypeMenuItem.setEnabled(!disableIcon);

        if (activityTypeMenuItem.getIcon() != null) {
            // Changes the alpha of the drawable returned by `getIcon`, the one just set by
            // `updateActivityMenuItem`.
            activityTypeMenuItem.getIcon().setAlpha(disableIcon ? TRANSPARENT_80 : NO_TRANSPARENCY);
        }
    }

    private void openActivityTypeChooser() {
        startActivityForResult(new Intent(getActivity(), SelectActivityTypeActivity.class), REQUEST_CODE_SELECT_ACTIVITY_TYPE);
    }

    private void openDevicesSettings() {
        // Tab 0 of the workout options screen; `openCoachingSettings` opens tab 1.
        openWorkoutSettings(0);
    }

    private void openCoachingSettings() {
        openWorkoutSettings(1);
    }

    private void openWorkoutSettings(int tabPosition) {
        startActivity(WorkoutOptionsTabActivity.createIntent(getActivity(), tabPosition));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_COACHING_ERROR_POP_UP_NO_SENSORS:
            case REQUEST_CODE_COACHING_ERROR_POP_UP_PACE_BASED_SENSOR_ERROR:
                // Each pop-up acts only on RESULT_OK; a cancelled pop-up does nothing.
                if ((resultCode == Activity.RESULT_OK)) {
                    openDevicesSettings();
                }
                break;
            case REQUEST_CODE_COACHING_ERROR_POP_UP_WRONG_ACTIVITY_TYPE:
                if ((resultCode == Activity.RESULT_OK)) {
                    openActivityTypeChooser();
                }
                break;
            case REQUEST_CODE_COACHING_ERROR_POP_UP_HR_BASED_SENSOR_ERROR:
                if ((resultCode == Activity.RESULT_OK)) {
                    openCoachingSettings();
                }
                break;
            case REQUEST_CODE_SELECT_ACTIVITY_TYPE:
                if (resultCode == Activity.RESULT_OK) {
                    // Capacity 2 because at most LOCATION and STRIDE can be added.
                    final List<ProvidedService> restartSensors = new ArrayList<ProvidedService>(2);
                    int oldSelectedActTypeID = localSettingsService.getLastSelectedCardioActivityTypeId();
                    // Falls back to RUN if the picker returned no extra.
                    int newSelectedActTypeID = data.getIntExtra(
                            "com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE", ActivityTypeId.RUN.getId());

                    // Sensors are restarted only when a setting actually differs between the two
                    // types. Example: if GPS is on for the old type and off for the new one while
                    // SDM is on for both, only LOCATION is restarted.
                    if (oldSelectedActTypeID != newSelectedActTypeID) {
                        if (localSettingsService.isGPSEnabledForActivityType(oldSelectedActTypeID)
                                != localSettingsService.isGPSEnabledForActivityType(newSelectedActTypeID)) {
                            restartSensors.add(ProvidedService.LOCATION);
                        }
                        if (localSettingsService.isSDMEnabledForActivityType(oldSelectedActTypeID)
                                != localSettingsService.isSDMEnabledForActivityType(newSelectedActTypeID)) {
                            restartSensors.add(ProvidedService.STRIDE);
                        }
                    }

                    // Saved whether or not the type changed; the title and coaching refresh below
                    // read this stored value.
                    localSettingsService.setLastSelectedCardioActivityTypeId(newSelectedActTypeID);
                    if (!restartSensors.isEmpty()) {
                        sensorsRunService.restart(restartSensors.toArray(new ProvidedService[restartSensors.size()]));
                    }
                    setTabTitle();
                    updateCoachingErrorMessage();
                }
                break;
        }
    }

    /**
     * Sets the tab title based on last selected Activity type.
     */
    private void setTabTitle() {
        int lastSelectedActTypeID = localSettingsService.getLastSelectedCardioActivityTypeId();
        ActivityTypeId id;
        // With no stored choice, the title and icon default to RUN.
        if (lastSelectedActTypeID == NONE_SELECTED_ACTIVITY_TYPE) {
            id = ActivityTypeId.RUN;
        } else {
            id = ActivityTypeId.fromInt(lastSelectedActTypeID);
        }
        int iconResId = ActivityTypeMapper.getIconForActivityType(id);
        runTabTitle = ActivityTypeMapper.getTabTitle(id, getApplicationContext());
        updateActivityMenuItem(iconResId);
        updateRunTabTitle();
    }

    /**
     * Updated the tab title based on the last selected activity type.
     */
    private void updateRunTabTitle() {
        // `getTabAt` returns null if the tab layout has no tab at that index yet; listeners are
        // still notified.
        TabLayout.Tab tab = getTabLayout().getTabAt(RUN_TAB_POSITION);
        if (tab != null) {
            tab.setText(runTabTitle);
        }
        notifyAboutRunTabTitleChanged();
    }

    /**
     * set icon for activity type option menu item
     *
     * @param drawableResId Icon id which should be set
     */
    private void updateActivityMenuItem(int drawableResId) {
        // Before the options menu exists there is nothing to update; `onCreateOptionsMenu` calls
        // `setTabTitle`, which sets the icon then.
        if (activityTypeMenuItem != null) {
            Drawable d = UIHelper.getDrawable(getApplicationContext(), drawableResId);
            activityTypeMenuItem.setIcon(d);
        }
    }

    /**
     * Fills the fragment list used to build the tabs.
     */
    @Override
    protected void fillViewPagerAdapter(TabLayoutViewPagerAdapter adapter) {

        // The order of creators fixes the page positions 0, 1 and 2 used by the PAGE_ and TAB
        // constants.
        adapter.addFragmentCreator(new TabFragmentCreator() {
            @Override
            public Fragment createFragment() {
                return new StartNowFragment();
            }

            @Override
            public CharSequence getPageTitle() {
                // Read each time the adapter asks, so it returns whatever `setTabTitle` last
                // stored.
                return runTabTitle;
            }
        });

        adapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.training) {
            @Override
            public Fragment createFragment() {
                return new RunTrainingFragment();
            }
        });

        adapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.favorites_uppercase) {
            @Override
            public Fragment createFragment() {
                return new FavoriteWorkoutsFragment();
            }
        });

    }

    @Override
    protected boolean useScrollableTabs() {
        return false;
    }

    @Override
    protected String geFragmentTag() {
        return TAG;
    }

    @Override
    protected boolean checkForBluetooth() {
        // The Bluetooth check is skipped while a workout is being restored.
        return !isWorkoutRestore();
    }

    /**
     * Check if the current workout is a restored workout.
     *
     * @return true if the current workout is a restored, false otherwise
     */
    private boolean isWorkoutRestore() {
        boolean workoutRestore = false;
        Activity activity = getActivity();
        // A host activity without the restore interface counts as no restore.
        if (activity instanceof WorkoutRestoreInterface) {
            WorkoutRestoreInterface restoreInterface = (WorkoutRestoreInterface) activity;
            workoutRestore = restoreInterface.shouldRestoreWorkout();
        }
        return workoutRestore;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the persisted page first, so the coaching state computed at the end of this
        // method uses the right page.
        setSelectedTab();
        runTabMapView.onResume();
        // Hides the map when the map service reports that it can't show one.
        runTabMapView.hideMap(!mapService.canShowMap());
        sensorsRunService.start(true);
        // Registered here and unregistered in `onPause`, so GPS changes arrive only while the
        // fragment is resumed.
        gpsStateReceiver.register(this);
        validateMapGPSState(gpsHelper.isGpsEnabledInDeviceSettings());
        requestGpsPermission();
        runTabMapView.updateCoachingState();
    }

    private void requestGpsPermission() {
        // A one-shot prompt: the flag is cleared whether or not the permission was already held or
        // is later granted, so the user is asked at most once until the flag is set again.
        if (localSettingsService.isRequestPermission()) {
            if (!PermissionHelper.hasGPSPermission(getApplicationContext())) {
                requestPermissions(new String[]{Permission.GPS.getValue()}, PERMISSION_REQ_CODE);
            }
            localSettingsService.setRequestPermission(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        runTabMapView.onPause();
        // Whether sensors may actually be stopped is decided by `sensorsDataUtility`.
        sensorsRunService.stop(sensorsDataUtility.isStopSensorsAllowed(), false);
        gpsStateReceiver.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        runTabMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed before the superclass tears down the view hierarchy.
        runTabMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        gpsStateReceiver.destroy();
        // The receiver is destroyed and dropped; `onResume` and `onPause` would fail on null if
        // called after this.
        gpsStateReceiver = null;
        super.onDestroy();
    }

    /**
     * Notifies all listeners about Run Tab title change
     */
    private void notifyAboutRunTabTitleChanged() {
        for (UpdateRunTabTitleEventListener l : listOfUpdateRunTabListeners) {
            l.updateTitle(runTabTitle);
        }
    }

    @Override
    public void onDataLoaded(HomeScreenData data) {
        super.onDataLoaded(data);

        // Without data, the training page keeps whatever state `onCreateView` gave it.
        if (data == null) {
            return;
        }

        ActivityTrackingGoalHelper.checkForATGoalAchieved(data.getActivityTrackingData(),
                userProfileService, getContext(), localSettingsService);

        // Data has arrived, so the training page can start a workout; Go is refreshed at once for
        // the case where that page is showing.
        pageEnabledStates.put(PAGE_TRAINING_POSITION, true);
        updateGoButtonState();
    }

    public String getRunTabTitle() {
        return runTabTitle;
    }

    /**
     * Add event listener which will be called once the title of the run tab has been changed.
     */
    public void addRunTabTitleChangedListener(UpdateRunTabTitleEventListener listener) {
        listOfUpdateRunTabListeners.add(listener);
    }

    /**
     * Remove event listener previously added by invoking {@link #addRunTabTitleChangedListener(UpdateRunTabTitleEventListener)}
     */
    public void removeRunTitleChangedListener(UpdateRunTabTitleEventListener listener) {
        listOfUpdateRunTabListeners.remove(listener);
    }

    @Override
    protected void setSelectedTab() {
        int position = localSettingsService.getSwitchToRunTabIndex();
        // -1 means no page has been stored yet, so the run page is used.
        if (position == -1) {
            position = RUN_TAB_POSITION;
        }
        // Before the view exists there is no pager, and `selectedPage` is left unchanged.
        if (getViewPager() != null) {
            getViewPager().setCurrentItem(position, false);
            // Also set here because ViewPager reports a page selection only when the item changes,
            // so restoring the current page triggers no `onPageSelected`.
            selectedPage = position;
            updateCoachingMessagesEnabledState();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Run Tab Screen";
    }

    /**
     * Shows the map when GPS is enabled for the workout and strength and flex is not selected, hides it otherwise.
     */
    private void validateMapGPSState(boolean gpsEnabled) {
        isGpsEnabled = gpsEnabled;
        // The map is shown only when the GPS sensor is enabled in the workout settings and
        // strength-and-flex is not selected; the device GPS state matters only in that case.
        if (sensorsDuringWorkoutHelper.isSensorEnabled(SensorSettingsType.GPS) && !localSettingsService.isStrengthAndFlexSelected()) {
            runTabMapView.onResume();
            actionMapGPSState(gpsEnabled);
        } else {
            // Hidden and paused, so the map stops work while not visible.
            runTabMapView.setMapsVisible(false);
            runTabMapView.onPause();
        }
    }

    private void actionMapGPSState(boolean gpsEnabled) {
        // Location updates start only when device GPS is on and permission is held; otherwise the
        // map falls back to the whole-world view.
        if (gpsEnabled) {
            if (PermissionHelper.hasGPSPermission(getContext())) {
                runTabMapView.requestLocationUpdates();
            } else {
                runTabMapView.showWholeWorld();
            }
        } else {
            runTabMapView.showWholeWorld();
        }
    }

    private void updateCoachingErrorMessage() {
        // The handler is set again before the map view re-evaluates its coaching state.
        runTabMapView.setGoButtonHandler(this);
        runTabMapView.updateCoachingState();
    }

    /**
     * Returns the map view's answer; the callers in this class ignore it.
     */
    private boolean updateCoachingMessagesEnabledState() {
        boolean enabledCoaching = false;
        boolean isAssessment = false;
        boolean checkOnlyForGPS = false;
        switch (selectedPage) {
            case PAGE_RUN_POSITION:
                // The free-run page has no planned coaching, so only GPS is checked and both
                // coaching flags stay false.
                checkOnlyForGPS = true;
                break;
            case PAGE_TRAINING_POSITION:
                enabledCoaching = isPlannedWorkoutCoached;
                isAssessment = isPlannedWorkoutAssessment;
                break;
            case PAGE_INDIVIDUAL_POSITION:
                enabledCoaching = isFavoriteWorkoutCoached;
                isAssessment = isFavoriteWorkoutAssessment;
                break;
        }
        runTabMapView.setGoButtonHandler(this);
        return runTabMapView.setEnableCoachingMessages(enabledCoaching, isAssessment, checkOnlyForGPS);

    }

    @Override
    public void onGpsStateChanged(boolean gpsEnabled) {
        validateMapGPSState(gpsEnabled);
    }

    @Override
    public void setFavoriteWorkoutData(boolean isFavoriteWorkoutCoached, boolean isCardioWorkout, boolean isAssessmentWorkout) {
        // Stores the flags, then recomputes the coaching state, which uses them only if the
        // favorites page is selected.
        this.isFavoriteWorkoutCoached = isFavoriteWorkoutCoached;
        this.isFavoriteWorkoutAssessment = isAssessmentWorkout;
        updateCoachingMessagesEnabledState();
    }

    @Override
    public void setPlannedWorkoutData(boolean isPlannedWorkoutCoached, boolean isCardioWorkout, boolean isPlannedWorkoutAssessment) {
        // Stored for later use; the coaching state uses them only while the training page is
        // selected.
        this.isPlannedWorkoutCoached = isPlannedWorkoutCoached;
        this.isPlannedWorkoutAssessment = isPlannedWorkoutAssessment;

        updateCoachingMessagesEnabledState();
    }

    @Override
    public void openActivityForResult(Intent intent, int requestCode) {
        // Routed through the fragment so that results return to this fragment's
        // `onActivityResult`.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public Fragment getSelectedFragment() {
        // Null when there is no adapter or the current page hasn't been created.
        return getAdapter() != null ? getAdapter().getFragmentForPosition(selectedPage) : null;
    }

    public void updateGoButtonState() {
        // Example: on the training page before data loads, `get(1)` is false, so Go is disabled; a
        // serious coaching error disables it on every page.
        goButton.setEnabled(!isSeriousCoachingError && pageEnabledStates.get(selectedPage));
    }

    public void setScreenState(int position, boolean state) {
        // Doesn't refresh the Go button; the caller must follow up with `updateGoButtonState`.
        pageEnabledStates.put(position, state);
    }

    @Override
    public void setSeriousCoachingError(boolean seriousCoachingError) {
        this.isSeriousCoachingError = seriousCoachingError;
        updateGoButtonState();
    }

    public void onStrengthAndFlexSelectedChanged() {
        // Re-runs the map decision with the last known GPS state, since the strength-and-flex
        // setting is part of that decision.
        validateMapGPSState(isGpsEnabled);
    }
}
