/*
 * Screen that shows the user's running focus as one vertical RecyclerView list. onCreateEx records
 * the current coaching method, shows a single loading placeholder, subscribes to focus data and
 * its in-progress flag, and separately subscribes to user trainings to find the assessment
 * workout. Each focus update rebuilds the whole list through showData: introductory content when
 * no focused zone is known, otherwise a header, the focused zone description and a duration chart.
 * A shared tail then adds the coaching-method selector, the assessment workout card and the begin
 * button. Click handlers read the stored focusData, assessmentWorkout and coachingItem, and a
 * coaching method change is synced either when the assessment starts or when the screen is
 * destroyed.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.DisplayFragmentActivity;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.client.data.focus.RunningFocusProviderService;
import com.lorvidex.micoach.client.service.data.UserDataSyncService;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.recycler.CoachingMethodSelectRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItem;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.home.me.focus.enums.FocusCoachingItemState;
import com.lorvidex.micoach.ui.home.me.focus.items.DurationInZonesRecyclerViewItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusBeginWorkoutRecyclerViewItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusCoachingMethodRecyclerItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusDescriptionRecyclerItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusLoadingRecyclerItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusOnGraphicalHeaderRecyclerViewItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusWorkoutRecyclerViewItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusZoneDescriptionItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusedZoneDescriptionRecyclerViewItem;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class RunningFocusActivity extends AdidasToolbarActivity implements SwipeRefreshLayout.OnRefreshListener,
        TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener, FocusBeginWorkoutRecyclerViewItem.OnFocusBeginWorkoutItemClickedListener, FocusCoachingMethodRecyclerItem.OnAddDeviceClickedListener,
        FocusedZoneDescriptionRecyclerViewItem.OnFocusedZoneDescriptionMoreClickedListener, DurationInZonesRecyclerViewItem.OnDurationInZonesMoreClickedListener {

    /**
     * Fixed text shown as the assessment card's time; it is not computed from assessmentWorkout.
     */
    private static final String FORMATTED_ASSESSMENT_DURATION = "00:12:00";
    @InjectView(R.id.running_focus_recycler_view)
    private RecyclerView recyclerView;
    @InjectView(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @Inject
    private RunningFocusProviderService runningFocusProviderService;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private SensorDatabase sensorDatabase;
    @Inject
    private DisableHrmHelper hrmHelper;
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    @Inject
    private UserTrainingsProvider userTrainingsProvider;

    private BaseRecyclerViewAdapter adapter;
    /**
     * The two focus subscriptions and the trainings subscription are kept so that resubscribing
     * and onDestroy can release them.
     */
    private Disposable disposableFocusObject;
    private Disposable disposableFocusLoadingObject;
    private Disposable disposableTrainingsObject;
    private int materialLargeMargin;
    /**
     * Stays null until the trainings provider delivers data; while it is null, tapping the begin
     * button does nothing.
     */
    private BaseIntervalWorkout assessmentWorkout;
    /**
     * Latest value passed to showData, possibly null; the "more" handler reads its zones.
     */
    private FocusData focusData;
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    @Inject
    private UserDataSyncService userDataSyncService;

    /**
     * Created once and reused on every rebuild, so its state survives the adapter.clear() in
     * showData.
     */
    private FocusCoachingMethodRecyclerItem coachingItem;
    /**
     * Baseline that uploadUserProfileIfNeeded compares against to detect a change made on this
     * screen.
     */
    private CoachingMethod initialCoachingMethod;

    private static final int REQUEST_CODE_ADD_DEVICE = 4564;
    private static final int REQUEST_CODE_START_WORKOUT = 25467;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_running_focus;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.running_focus);
        // Captured before any subscription, so the baseline is the method in effect when the
        // screen opened.
        initialCoachingMethod = localSettingsService.getCoachingMethod();
        materialLargeMargin = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter and loading placeholder must exist before loadData, because the observers
        // call showData and isInitialLoadingScreenShown on the adapter.
        initRecyclerView();
        loadData(false);
        fetchAssessmentWorkout();
    }

    private void initRecyclerView() {
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Without an item animator, the full rebuilds and in-place item changes redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        showLoadingItem();
    }

    private void showData(FocusData focusData) {
        this.focusData = focusData;
        // Every update starts from an empty list, replacing either the loading placeholder or the
        // previous content.
        adapter.clear();

        // A null update and data without a focused zone both lead to the introductory layout.
        if (focusData == null || focusData.getFocusedZone() == null) {
            addDescriptionItem(R.string.running_focus_discover_title, R.string.running_focus_discover_description);
            addDescriptionItem(R.string.running_focus_how_does_work_title, R.string.running_focus_how_does_work_description);

            addWorkoutItem(R.string.running_focus_workout_example, R.drawable.ic_workout_sample_fill,
                    getString(R.string.running_workout_example_description), null);
            addZoneDescriptionItems();
        } else {
            addFocusGraphicalHeader(focusData);
            addFocusedZoneDescriptionItem(focusData);
            addDurationInZonesChartItem(focusData);
        }

        // This tail is added in both branches, so the coaching selector and assessment section
        // always follow the zone content.
        addDescriptionItem(R.string.coaching_method_uppercase, R.string.focus_ftu_coaching_method_explanation);
        addLargeVerticalMarginItem();
        addCoachingSelectorItem();

        addDescriptionItem(R.string.personalize_your_training_uppercase, R.string.personalize_your_training_description);
        addWorkoutItem(R.string.assessment_workout, R.drawable.assesment, null, FORMATTED_ASSESSMENT_DURATION);
        // focusData may be null here; addBeginWorkoutItem handles that.
        addBeginWorkoutItem(focusData);
        // One full refresh after all adds, rather than per-item notifications.
        adapter.notifyDataSetChanged();
    }

    private boolean isInitialLoadingScreenShown() {
        // True only while the first item is the loading placeholder, i.e. before the first
        // showData; the null check covers calls made before initRecyclerView.
        return (adapter != null) && (!adapter.isEmpty()) && (adapter.getItem(0) instanceof FocusLoadingRecyclerItem);
    }

    private void loadData(boolean isFromSwipeRefreshLayout) {
        // Releases the previous pair first, so repeated pull-to-refresh calls do not stack
        // observers.
        destroyFocusDisposable();
        disposableFocusObject = runningFocusProviderService.subscribe(createFocusObserver(), isFromSwipeRefreshLayout);
        // The in-progress flag comes from a separate stream and drives only the swipe spinner.
        disposableFocusLoadingObject = runningFocusProviderService.getActivity().subscribe(createFocusLoadingObserver());
    }

    private void showError(int id, Throwable cause) {
        // OnErrorMessageMapper picks the text from the cause, given a network and a general
        // fallback message.
        String errorString = OnErrorMessageMapper.getOnErrorString(getApplicationContext(), getString(R.string.network_error_alert_message),
                getString(R.string.general_error_message), cause);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorString, id);
    }

    private void showLoadingOnSwipeRefreshLayout(boolean show) {
        if (swipeRefreshLayout != null) {
            // Example: a request in progress while the placeholder is still first gives false, so
            // only the placeholder shows; after data is displayed, true turns the spinner on.
            swipeRefreshLayout.setRefreshing((show && !isInitialLoadingScreenShown()));
        }
    }

    private ObserverImpl<Boolean> createFocusLoadingObserver() {
        return new ObserverImpl<>(new Action<Boolean>() {
            @Override
            public void onNext(Boolean isRequestInProgress) {
                showLoadingOnSwipeRefreshLayout(isRequestInProgress);
            }
        });
    }

    private ObserverImpl<FocusData> createFocusObserver() {
        // Only the data and error actions are supplied; isDataFromServer is ignored, so every
        // delivered value rebuilds the list the same way.
        return new ObserverImpl<>(null, new Action<FocusData>() {
            @Override
            public void onNext(FocusData data, boolean isDataFromServer) {
                showData(data);
            }
        }, null, new Action<FocusData>() {
            @Override
            public void onError(int what, Throwable cause) {
                showError(what, cause);
            }
        });
    }

    private void fetchAssessmentWorkout() {
        destroyTrainingsDisposable();
        // Kept separate from the focus subscriptions, so pull-to-refresh does not refetch
        // trainings; onRefresh only calls loadData.
        disposableTrainingsObject = userTrainingsProvider.subscribe(new ObserverImpl<>(new Action<UserTrainingsData>() {
            @Override
            public void onNext(UserTrainingsData object) {
                findAndSetAssessmentWorkout(object);
            }
        }));
    }

    private void findAndSetAssessmentWorkout(UserTrainingsData trainingsData) {
        // A null update keeps the earlier workout, but a non-null one overwrites it even if it
        // carries no assessment workout.
        if (trainingsData != null) {
            assessmentWorkout = trainingsData.getAssessmentWorkout();
        }
    }

    private boolean doesUserHaveHRM() {
        // A sensor stored for either the heart rate service or the BATELLI_SERVICE counts as
        // having a monitor.
        return sensorDatabase.getSensorForService(ProvidedService.HEART_RATE) != null ||
                sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE) != null;
    }

    private void addFocusGraphicalHeader(FocusData focusData) {
        adapter.add(new FocusOnGraphicalHeaderRecyclerViewItem(focusData));
    }

    private void addZoneDescriptionItems() {
        adapter.add(new VerticalMarginRecyclerItem(materialLargeMargin));
        adapter.add(new FocusZoneDescriptionItem(FocusFTUZone.ENERGY));
        adapter.add(new FocusZoneDescriptionItem(FocusFTUZone.ENDURANCE));
        adapter.add(new FocusZoneDescriptionItem(FocusFTUZone.STRENGTH));
        // The last zone card drops its bottom padding.
        adapter.add(new FocusZoneDescriptionItem(FocusFTUZone.POWER).setIncludeBottomPadding(false));
    }

    private void addDescriptionItem(@StringRes int title, @StringRes int description) {
        adapter.add(new FocusDescriptionRecyclerItem(title, description));
    }

    private void addVerticalMarginItem(int height) {
        adapter.add(new VerticalMarginRecyclerItem(height));
    }

    private void addFocusedZoneDescriptionItem(FocusData focusData) {
        // Only an exact METRIC preference gives metric units; any other value, null included,
        // gives false.
        boolean useMetricUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        adapter.add(new FocusedZoneDescriptionRecyclerViewItem(this, focusData, useMetricUnits));
    }

    private void addDurationInZonesChartItem(FocusData focusData) {
        adapter.add(new DurationInZonesRecyclerViewItem(this, focusData));
    }

    private void addLargeVerticalMarginItem() {
        addVerticalMarginItem(materialLargeMargin);
    }

    private void addCoachingSelectorItem() {
        if (coachingItem == null) {
            UserContext userContext = UserContext.create(this, userProfileService, localSettingsService, languageCodeProvider);
            coachingItem = new FocusCoachingMethodRecyclerItem(userContext, getString(R.string.kCoachingMethodStr),
                    1030, this, coachingMethodChangedListener, this);
            // false because the item is not in the adapter yet; the add below displays it with
            // this state.
            refreshCoachingItemState(false);
        }
        adapter.add(coachingItem);
    }

    private final CoachingMethodSelectRecyclerItem.OnCoachingMethodChangedListener coachingMethodChangedListener = new CoachingMethodSelectRecyclerItem.OnCoachingMethodChangedListener() {
        @Override
        public void onCoachingMethodChanged(CoachingMethodSelectRecyclerItem source, CoachingMethod value) {
            // A new coaching method marks the device settings changed and queued for upload, then
            // redraws just this item.
            batelliSharedPreferencesHelper.setSettingsChanged();
            batelliSharedPreferencesHelper.setDirtyAndUpload();
            source.update();
            adapter.notifyItemChanged(source);
        }
    };

    /**
     * Pass true only when the item is already displayed, as after returning from the add-device
     * screen.
     */
    private void refreshCoachingItemState(boolean refreshAdapter) {
        if (coachingItem != null) {
            // 0 shows the coaching settings, 1 asks the user to add a heart rate device
            int newState = doesUserHaveHRM() ? FocusCoachingItemState.NORMAL : FocusCoachingItemState.NO_HEART_RATE_MONITOR;
            coachingItem.setState(newState);

            if (refreshAdapter) {
                adapter.notifyItemChanged(coachingItem);
            }
        }
    }


    /**
     * Either text may be null: the example workout has no duration and the assessment card has no
     * description.
     */
    private void addWorkoutItem(@StringRes int title, @DrawableRes int backgroundRes, String description, String duration) {
        adapter.add(new FocusWorkoutRecyclerViewItem(title, backgroundRes)
                .setTimeText(duration).setDescriptionText(description));
    }

    private void addBeginWorkoutItem(FocusData focusData) {
        // Null when there is no focus data, so the item gets no days-ago text.
        String previousAssessmentDaysAgo = focusData != null ? focusData.getLastAssessmentDaysAgo() : null;
        adapter.add(new FocusBeginWorkoutRecyclerViewItem(previousAssessmentDaysAgo, this));
    }

    private void showLoadingItem() {
        adapter.clear();
        adapter.add(new FocusLoadingRecyclerItem());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        boolean isFromSwipeRefreshLayout = true;
        loadData(isFromSwipeRefreshLayout);
    }

    public void startAddDeviceActivity() {
        // With BLE the device search opens for a result, which refreshes the coaching item;
        // without BLE an info screen opens and no result comes back.
        if (hrmHelper.isBleAvailable()) {
            Intent intent = new Intent(this, AddDeviceActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_DEVICE);
        } else {
            Intent intent = DisplayFragmentActivity.createIntent(this, R.string.devices, "NoBtleFragment");
            startActivity(intent);
        }
    }

    @Override
    public void onTwoLineListItemClick(int position) {
    }

    @Override
    public void onFocusBeingWorkoutClick() {
        // Ignored until the assessment workout has loaded; the coaching change is synced before
        // the workout starts.
        if (assessmentWorkout != null) {
            uploadUserProfileIfNeeded();
            WorkoutStartHelper.startWorkout(
                    this, localSettingsService, assessmentWorkout, REQUEST_CODE_START_WORKOUT, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_DEVICE:
                // Runs for any result code, re-checking sensors in case a monitor was paired.
                refreshCoachingItemState(true);
                break;

            case REQUEST_CODE_START_WORKOUT:
                // The screen closes only after a workout finishes with RESULT_OK; other results
                // keep it open.
                if (resultCode == RESULT_OK) {
                    finish();

                }
                break;
        }
    }

    @Override
    public void onAddDeviceClicked() {
        startAddDeviceActivity();
    }

    @Override
    public void onFocusedZoneDescriptionMoreClicked() {
        // Guards taps made before any focus data has arrived.
        if (focusData != null) {
            startActivity(RunningFocusOverviewActivity.createNewIntent(this, focusData.getZones()));
        }
    }

    @Override
    public void onDurationInZonesMoreClicked() {
        startActivity(new Intent(this, RunningFocusHowDoesWorkActivity.class));
    }

    /**
     * Updating the baseline makes each change sync only once, even though both the begin click and
     * onDestroy call this.
     */
    private void uploadUserProfileIfNeeded(){
        CoachingMethod current = localSettingsService.getCoachingMethod();
        if (initialCoachingMethod != current) {
            initialCoachingMethod = current;
            userDataSyncService.runSync();
        }
    }

    private void destroyDisposables() {
        destroyTrainingsDisposable();
        destroyFocusDisposable();
    }

    private void destroyFocusDisposable() {
        // Both focus subscriptions are released together, matching how loadData creates them as a
        // pair.
        UIHelper.clearDisposable(disposableFocusObject, disposableFocusLoadingObject);
        disposableFocusObject = null;
        disposableFocusLoadingObject = null;
    }

    private void destroyTrainingsDisposable() {
        UIHelper.clearDisposable(disposableTrainingsObject);
        disposableTrainingsObject = null;
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are released first so no observer calls into the screen while it is being
        // torn down.
        destroyDisposables();
        uploadUserProfileIfNeeded();
        super.onDestroy();
    }
}
