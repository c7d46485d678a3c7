/*
 * Shows the active training plans as a paged calendar, lists the selected day's uncompleted
 * scheduled workouts below it, and runs the flow that ends a plan. Plan data reaches setData,
 * which rebuilds the calendar adapter but keeps the current page and selected date. Tapping a day
 * refreshes the header and the workout list. Tapping a workout stores its id in local settings and
 * opens the landing screen. Ending a plan goes from the options menu to a confirmation or two-plan
 * chooser activity, then onActivityResult, optional calendar-event removal, a delete observable,
 * and a forced plan reload that finishes the activity. The end-plan callbacks and the back-key
 * listener share handleBackPress and progressCanceled, so the user can dismiss the progress
 * without a late error popup.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.OnCalendarServiceFinishedListener;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.data.planchooser.PlansDeleteObservable;
import com.lorvidex.micoach.client.service.data.planchooser.PlansDeleteProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.SyncCompletionListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.ui.planchooser.calendar.CalendarViewClickListener;
import com.lorvidex.micoach.client.ui.planchooser.calendar.TrainCalendarPlansAdapter;
import com.lorvidex.micoach.client.ui.planchooser.calendar.TrainCalendarView;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.pullup.WorkoutItemLayoutNew;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Registers itself as a theme change listener in onCreate and as a back-pressed listener in
 * onAttach, and undoes these in onDestroy and onDetach respectively.
 */
public class TrainCalendarFragment extends TrainBaseFragment implements ThemeChangeListener,
        OnBackPressedHandler.OnBackPressedListener {

    /**
     * Also used as the prefix of the private bundle keys below, which keeps them distinct from
     * keys other classes put in the same bundles.
     */
    public static final String TAG = TrainCalendarFragment.class.getSimpleName();

	/**
	 * Used as the request code for the chooser activity opened when both plans are active, and
	 * matched against requestCode in onActivityResult.
	 */
	public static final int RESULT_END_TWO_GOALS = 202;

	/**
	 * Request code shared by the add-plan, edit-schedule and restore-schedule screens; on return
	 * only the edit-failed extra is checked, whatever the result code.
	 */
	public static final int RESULT_EDIT_GOALS = 203;

	/**
	 * Saved-state key for the calendar page, read back in onViewCreated as a fallback for setData.
	 */
	private static final String EXTRA_SELECTED_PAGE = TAG + ".SelectedPage";

	private static final String EXTRA_SELECTED_DATE = TAG + ".SelectedDate";

    /**
     * Key under which the plan id travels inside the yes/no popup's extra bundle and comes back in
     * onActivityResult.
     */
    private static final String EXTRA_PLAN_ID = TAG + ".PlanId";

    /**
     * Request code for the single-plan end confirmation popup; only an OK result starts the
     * deletion.
     */
    private static final int REQUEST_CODE_END_PLAN = 2004;

    private static Logger LOGGER = LoggerFactory.getLogger(TrainCalendarFragment.class);

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private CompletedWorkoutService workoutService;

    @Inject
    private AlertDialogFactory alertDialogFactory;

	@Inject
	private IntentFactory intentFactory;

	@Inject
	private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

	@Inject
	private LocalSettingsService localSettingsService;

	@InjectView(R.id.planChooser_calendarView)
	private TrainCalendarView calendarView;

	@InjectView(R.id.planChooser_calendarWorkoutsHeaderTxt)
	private TextView calendarHeaderTxt;

	@InjectView(R.id.planChooser_calendarNoWorkoutsTxt)
	private TextView noWorkoutsTxt;

	@InjectView(R.id.planchooser_workout_layout)
	private LinearLayout workoutsLayout;

    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;

    public static Fragment newInstance(Bundle extras) {
        Fragment f = new TrainCalendarFragment();
        f.setArguments(extras);
        return f;
    }

    public static final String SHOW_PLAN_JUST_CREATED_NOTIFICATION = "ShowPlanJustCreatedNotification";

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Optional binding, so the field may stay null and every use below checks it first.
     */
    @Inject(optional = true)
    private SyncCompletionListener syncCompletionListener;

    @Inject
    private PlansProvider planProvider;

    @Inject
    private PlansDeleteProviderService plansDeleteProviderService;

    @Inject
    private CalendarSyncService calendarSyncService;

    private SfPlan sfPlan;

    private CardioPlan cardioPlan;

    private CalendarData selectedDate;

    private int selectedPage;

    /**
     * Starts true, but onCreate recomputes it whenever arguments exist. It is cleared after the
     * notification is shown and restored from saved state, so a recreated fragment does not show
     * the notification again.
     */
    private boolean showPlanJustCreatedNotification = true;
    /**
     * Parsed from the "plan.action" argument; NONE means the fragment was opened without an add or
     * update action.
     */
    private PlanChooserSelectedType trainingPlanAction = PlanChooserSelectedType.NONE;
    /**
     * Holds -1 until a notification is shown; onDestroy passes both ids to removeNotification.
     */
    private int trainingPlanNotificationId = -1;
    private int warningNotificationId = -1;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * Subscription to the plan reload started by initializeEndPlan; it and the two delete
     * subscriptions below are released together in clearDisposable.
     */
    private Disposable disposableObserver;

    private Disposable disposableDeleteActivityObserver;

    private Disposable disposableDeleteObserver;

    /**
     * Set when the back key dismisses the end-plan progress, so the later error callback stays
     * silent; onOptionsItemSelected resets it before each new end-plan attempt.
     */
    private boolean progressCanceled;

    /**
     * True only while initializeEndPlan's reload is pending, so the key listener in onStart
     * intercepts back only during that phase.
     */
    private boolean handleBackPress;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The plan action is removed from the arguments after reading, so a fragment recreated
		// from the same arguments does not read it again; the saved flag then comes back through
		// onViewStateRestored.
		super.onCreate(savedInstanceState);

        AdidasTheme.addThemeChangeListener(this);

        Bundle bundle = getArguments();

        if (bundle != null) {
            final String planAction = bundle.getString("plan.action");
            if (!TextUtils.isEmpty(planAction)) {
                // valueOf throws IllegalArgumentException if the string names no
                // PlanChooserSelectedType constant.
                trainingPlanAction = PlanChooserSelectedType.valueOf(planAction);
            }
            bundle.remove("plan.action");

            // Show the notification popup only if the fragment is created with some action
            showPlanJustCreatedNotification = (trainingPlanAction != PlanChooserSelectedType.NONE);
        }

        setHasOptionsMenu(true);
        loadData(false, false);
	}

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, but the flag cleared inside limits the notification to one display
        // per action.
        handlePlanJustCreatedNotification();
    }

    /**
     * ADD_PLAN selects the "created" text; any other non-NONE action, such as EDIT_SCHEDULE,
     * selects the "updated" text. The id is kept so onDestroy can remove the notification.
     */
    private void handlePlanJustCreatedNotification() {
        if (trainingPlanAction != PlanChooserSelectedType.NONE && showPlanJustCreatedNotification) {
            trainingPlanNotificationId = trainingPlanAction == PlanChooserSelectedType.ADD_PLAN ? R.string.planchooser_training_plan_created
                    : R.string.planchooser_training_plan_updated;
            adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS, trainingPlanNotificationId);
            showPlanJustCreatedNotification = false;

            if (syncCompletionListener != null) {
                // Informs the optional listener that the plan changed, at most once per action.
                syncCompletionListener.planUpdated();
            }
        }
    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_plan_chooser_calendar, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The page and date restored here are only fallbacks: setData uses them when the calendar
		// view itself reports page 0 or no selected date.
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState != null) {
            this.selectedDate = savedInstanceState.getParcelable(EXTRA_SELECTED_DATE);
            this.selectedPage = savedInstanceState.getInt(EXTRA_SELECTED_PAGE, 0);
        }

        // Builds the calendar at once from a new PlansData instance; later setData calls with
        // loaded data rebuild it the same way.
        setData(new PlansData());
	}

    @Override
    protected void setData(PlansData data) {
        if (data != null) {
            LOGGER.debug("initializeData");
            showProgress(false);
            this.cardioPlan = data.getCardioPlan();
            this.sfPlan = data.getSfPlan();

            // Forces onPrepareOptionsMenu to run again, because menu visibility depends on the
            // plans just stored.
            getActivity().invalidateOptionsMenu();

            TrainCalendarPlansAdapter adapter = new TrainCalendarPlansAdapter(data);
            setTodaysItem(adapter);

            // Page and date are read before initialize is called. Page 0 counts as unset: after
            // recreation the view may report 0 while selectedPage holds 3, so page 3 is used.
            int page = calendarView.getCurrentPage();
            if (page == 0) {
                page = this.selectedPage;
            }
            CalendarData date = calendarView.getSelectedDate();
            if (date == null) {
                date = this.selectedDate;
            }

            calendarView.initialize(adapter, adapter.getBeginningDate(), adapter.getEndingMonth());
            // With page 0 the calendar keeps whatever page initialize chose.
            if (page != 0) {
                calendarView.setCurrentPage(page);
            }

            calendarView.setOnItemClickListener(new CalendarViewClickListener() {

                @Override
                public void onClick(int year, int month, int day, List<Object> items) {
                    setSelectedDayHeaderTxt(day, month, year);

                    handleWorkoutItems(items);

                    // Kept in the field so onViewCreated state and a later setData can restore it
                    // when the view reports no date.
                    selectedDate = calendarView.getSelectedDate();
                }
            });

            calendarView.setSelectedDate(date);
        }
    }

	private void showEmptyText(boolean show) {
		// GONE rather than INVISIBLE, so the text takes no space when workouts are listed.
		noWorkoutsTxt.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// These three items start hidden; onPrepareOptionsMenu sets their real visibility once the
		// plans are known.
		inflater.inflate(R.menu.planchooser_calendar_menu, menu);

        MenuItem addPlan = menu.findItem(R.id.planChooser_actionAddPlan);
        addPlan.setVisible(false);
        menu.findItem(R.id.planChooser_actionEditSchedule).setVisible(false);
        menu.findItem(R.id.planChooser_actionRestorePlan).setVisible(false);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Menu items depend on which plans are active
        boolean isSfPlanActive = PlansHelper.isPlanActive(sfPlan);
        boolean isCardioPlanActive = PlansHelper.isPlanActive(cardioPlan);

        // Add is shown when at least one of the two plans is inactive; for example, with both
        // active it is hidden, and with only cardio active it is shown.
        menu.findItem(R.id.planChooser_actionAddPlan).setVisible(!isCardioPlanActive || !isSfPlanActive);

        // Edit and restore depend only on the cardio plan being active.
        menu.findItem(R.id.planChooser_actionEditSchedule).setVisible(isCardioPlanActive);

        menu.findItem(R.id.planChooser_actionRestorePlan).setVisible(isCardioPlanActive);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the four actions first checks connectivity. Offline, an alert is shown and true
		// is still returned, so the menu item counts as handled.
		switch (item.getItemId()) {
            case R.id.planChooser_actionAddPlan:
                if (checkInternet()) {
                    showAddPlanFragment();
                }
                return true;
            case R.id.planChooser_actionEditSchedule:
                if (checkInternet()) {
                    showEditScheduleFragment();
                }
                return true;
            case R.id.planChooser_actionRestorePlan:
                if (checkInternet()) {
                    showRestoreScheduleFragment();
                }
                return true;
            case R.id.planChooser_actionEndPlan:
                if (checkInternet()) {
                    // Clears a back-cancel left from an earlier attempt; otherwise setEndPlanData
                    // would skip this attempt entirely.
                    progressCanceled = false;
                    setEndPlanData();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
	}

    /**
     * Returns false after showing an OK alert when offline; the alert has no listener, so
     * dismissing it does nothing more.
     */
    private boolean checkInternet() {
        if (networkStatusService.isOnline()) {
            return true;

        } else {

            Dialog dialog = alertDialogFactory.createOkAlertDialog(
                    this.getResources().getString(R.string.network_error_alert_title) + "\n",
                    this.getResources().getString(R.string.network_error_alert_message), null);
            dialog.show();
            return false;
        }
    }

    private void showAddPlanFragment() {
        // Uses RESULT_EDIT_GOALS so the edit-failed extra is checked when the screen returns.
        Intent intent = PlanChooserHomeScreen.createAddPlanIntent(getActivity(), PlanChooserSelectedType.ADD_PLAN);
        startActivityForResult(intent, RESULT_EDIT_GOALS);
    }

    private void showRestoreScheduleFragment() {
        Intent intent = PlanChooserHomeScreen.createEditRestoreIntent(getActivity(),
                PlanChooserSelectedType.RESTORE_SCHEDULE);
        startActivityForResult(intent, RESULT_EDIT_GOALS);
    }

    private void showEditScheduleFragment() {
        Intent intent = PlanChooserHomeScreen.createEditRestoreIntent(getActivity(),
                PlanChooserSelectedType.EDIT_SCHEDULE);
        startActivityForResult(intent, RESULT_EDIT_GOALS);
    }

    @Override
	public void onDestroy() {
		// Subscriptions are released here as well as in onDestroyView, covering destruction
		// without a view.
		super.onDestroy();
        AdidasTheme.removeThemeChangeListener(this);
        clearDisposable();

        // isRemoving is false when the fragment is destroyed with its activity rather than removed
        // by a transaction; only then are the two notifications removed.
        if (!isRemoving()) {
            adidasNotificationManager.removeNotification(trainingPlanNotificationId, true);
            adidasNotificationManager.removeNotification(warningNotificationId, true);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The two-plan chooser returned OK. The activity is finished unless the chooser reports
        // that one plan is still active. A null data intent also leaves it open.
        if (requestCode == RESULT_END_TWO_GOALS && resultCode == Activity.RESULT_OK) {

            trainingPlanNotificationId = R.string.planchooser_training_plan_ended;
            adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS, trainingPlanNotificationId);

            if (data != null
                    && !data.getBooleanExtra(
                            "com.lorvidex.micoach.client.ui.planchooser.PlanChooserRemovePlanActivity.ONE_PLAN_ACTIVE", false)) {
                getActivity().finish();
            }

        } else if (requestCode == RESULT_EDIT_GOALS) {

            // The extra is removed after showing the error, so re-delivery of the same intent
            // object does not show it twice.
            if (data != null
                    && data.getBooleanExtra("com.lorvidex.micoach.client.ui.planchooser.TrainEditScheduleFragment.EDIT_FAILED", false)) {
                showErrorDialog(R.string.planchooser_updating_plan_failed);
                data.removeExtra("com.lorvidex.micoach.client.ui.planchooser.TrainEditScheduleFragment.EDIT_FAILED");
            }

        } else if (requestCode == REQUEST_CODE_END_PLAN && resultCode == Activity.RESULT_OK) {

            // The plan id set in showEndPlanDialog comes back through the popup's extra bundle.
            Bundle bundle = data.getBundleExtra("PopUpYesNoDialogActivity.ExtraBundle");
            long planId = bundle.getLong(EXTRA_PLAN_ID);

            runEndPlanProvider(planId);
        }
	}

    private void showErrorDialog(int res) {
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, res);
    }

    /**
     * Shows the progress, enables back-key cancelling and drops earlier subscriptions before
     * subscribing to the plans again. The only call in this file passes true, which uses
     * subscribe(observer, true); false uses the local provider.
     */
    private void initializeEndPlan(boolean forceLoad) {
        showProgress(true);
        handleBackPress = true;

        clearDisposable();

        ObserverImpl<PlansData> observer = new ObserverImpl<PlansData>(null, new Action<PlansData>() {
            @Override public void onNext(PlansData data, boolean receivedFromServer) {
                // Only data received from the server broadcasts the end-plan action and reports
                // sync completion. Either way the activity is finished if it is still attached.
                if (receivedFromServer) {
                    showPlanChooserIntroFragment();
                    if (syncCompletionListener != null) {
                        syncCompletionListener.syncCompleted();
                    }
                }

                Activity activity = TrainCalendarFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }, null, new Action<PlansData>() {
            @Override public void onError(int messageResourceId, Throwable throwable) {
                // Back interception stops once the reload fails. If the user already cancelled
                // with the back key, neither the progress change nor the error popup happens.
                handleBackPress = false;

                if (!progressCanceled) {
                    showProgress(false);
                    showErrorDialog(R.string.planchooser_ending_plan_failed);
                }
            }
        });

        planProvider.reset();

        if (!forceLoad) {
            disposableObserver = planProvider.subscribeFromLocalProvider(observer);
        } else {
            disposableObserver = planProvider.subscribe(observer, true);
        }
    }

    private void showPlanChooserIntroFragment() {
        // Subscriptions are released before broadcasting, so no further plan emissions reach this
        // fragment.
        clearDisposable();
        showProgress(false);

        Intent intent = new Intent("com.lorvidex.micoach.planchooser.endplanAction");
        intent.putExtra("EndTwoGoals", true);
        intent.putExtra("replaceFragmentImmediatelly", false);
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void setEndPlanData() {
        // The back key is not intercepted while the confirmation or chooser activity is open.
        handleBackPress = false;

        if (!progressCanceled) {
            // When both plans are active, the chooser activity decides which to end. Otherwise,
            // with only the sf plan active, its id goes to the popup; with only cardio active, the
            // cardio id goes. With neither active, the ternary picks cardioPlan, and a null plan
            // yields id 0.
            boolean sfPlanActive = PlansHelper.isPlanActive(sfPlan);
            boolean cardioPlanActive = PlansHelper.isPlanActive(cardioPlan);
            boolean bothPlansActive = (sfPlanActive && cardioPlanActive);
            BasePlan<? extends BaseWorkout> activePlan = null;

            if (!bothPlansActive) {
                activePlan = sfPlanActive ? sfPlan : cardioPlan;
            }

            long planId = activePlan != null ? activePlan.getPlanV3Id() : 0;

            if (bothPlansActive) {
                Intent i = new Intent(TrainCalendarFragment.this.getActivity(),
                        PlanChooserRemovePlanActivity.class);
                i.putExtra("RemovePlansData", new PlansRemoveData(cardioPlan,
                        sfPlan));
                startActivityForResult(i, RESULT_END_TWO_GOALS);

            } else {
                showEndPlanDialog(planId);
            }
        }
    }

    @Override
    protected void clearDisposable() {
        super.clearDisposable();

        UIHelper.clearDisposable(disposableDeleteActivityObserver, disposableDeleteObserver, disposableObserver);
    }

    private void showEndPlanDialog(long planId) {
        Bundle extra = new Bundle();
        extra.putLong(EXTRA_PLAN_ID, planId);
        // The extra bundle is passed through the popup and returned with its result, which is how
        // onActivityResult learns the plan id.
        Intent intent = PopUpYesNoDialogActivity.createIntent(
                this.getActivity(), R.string.planchooser_end_my_plan, R.string.kCancelStr,
                R.string.planchooser_end_training_plan_alert_message, R.string.planchooser_end_training_plan, extra);
        startActivityForResult(intent, REQUEST_CODE_END_PLAN);
    }

	private void removeCalendarEvents(CalendarPlanType planType, final long planId) {
        // Device calendar events are removed first; the plan deletion starts only in the
        // completion callback, after the calendar service finishes.
        calendarSyncService.removePlannedWorkouts(planType, new OnCalendarServiceFinishedListener() {
            @Override
            public void onCalendarServiceFinished() {
                removePlannedWorkouts(planId);
            }
        });
	}

    private void removePlannedWorkouts(long planId) {
        batelliSharedPreferencesHelper.setDirtyAndUpload();
        batelliSharedPreferencesHelper.setSettingsChanged();

        // Drops earlier delete subscriptions but keeps disposableObserver, which initializeEndPlan
        // clears itself.
        UIHelper.clearDisposable(disposableDeleteActivityObserver, disposableDeleteObserver);

        PlansDeleteObservable deleteObservable = plansDeleteProviderService.
                createPlansDeleteObservable(Arrays.asList(planId));

        // The activity stream drives the progress indicator while the delete runs.
        disposableDeleteActivityObserver = deleteObservable.getActivity().
                subscribe(new ObserverImpl<Boolean>(new Action<Boolean>() {
            @Override public void onNext(Boolean isActive) {
                showProgress(isActive);
            }
        }));

        disposableDeleteObserver = deleteObservable.
                subscribe(new ObserverImpl<Void>(null, new Action<Void>() {
            @Override public void onCompleted() {
                // A successful delete forces a reload; its observer then finishes the activity.
                initializeEndPlan(true);
            }
        }, new Action<Void>() {
            @Override public void onError(int messageResourceId, Throwable throwable) {
                // UI changes are posted with runOnUiThread and are skipped entirely when the
                // fragment is no longer attached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showProgress(false);
                            warningNotificationId = R.string.planchooser_ending_plan_failed;
                            adidasNotificationManager.showUnique(AdidasNotificationType.WARNING, warningNotificationId);
                        }
                    });
                }
            }
        }));
    }

	/**
	 * Reached only from the single-plan confirmation path. With calendar sync on, SF_PLAN events
	 * are removed if the sf plan is active, otherwise CARDIO_PLAN events; both routes end in
	 * removePlannedWorkouts.
	 */
	private void runEndPlanProvider(long planId) {
        showProgress(true);

        boolean isCalendarSync = localSettingsService.isCalendarSyncEnabled();
		if (isCalendarSync) {
            boolean sfPlanActive = PlansHelper.isPlanActive(sfPlan);
            CalendarPlanType calendarPlanType = sfPlanActive ? CalendarPlanType.SF_PLAN : CalendarPlanType.CARDIO_PLAN;

            removeCalendarEvents(calendarPlanType, planId);
        } else {
            removePlannedWorkouts(planId);
		}
	}

	private void setTodaysItem(TrainCalendarPlansAdapter adapter) {
		// Uses the device clock through Calendar.getInstance, not the injected timeProvider. MONTH
		// is zero-based and is passed unchanged to both the adapter and the header.
		Calendar today = Calendar.getInstance();

		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);

		List<Object> items = adapter.getItems(year, month, day);

		handleWorkoutItems(items);

		setSelectedDayHeaderTxt(day, month, year);
	}

	private void handleWorkoutItems(List<Object> items) {
        // Only uncompleted ScheduledWorkout items become rows; other objects are ignored. For
        // example, a completed workout, an uncompleted one and a non-workout object give one row
        // with the empty text hidden, and an empty list shows the empty text.
        workoutsLayout.removeAllViews();

		showEmptyText(false);

        int counter = 0;
        int rippleColor = getResources().getColor(R.color.grey_ripple);

        for (Object obj : items) {
            if (obj instanceof ScheduledWorkout) {
                ScheduledWorkout workout = (ScheduledWorkout) obj;

                if (!workout.isCompleted()) {
                    WorkoutItemLayoutNew item = new WorkoutItemLayoutNew(getActivity());
                    item.setTimeProvider(timeProvider);
                    // Each row gets the shared click listener, which later reads the workout back
                    // from the row.
                    item.initWorkout(workout, localSettingsService, onPlannedWorkoutItemClickListener, true);
                    item.setTextColor(Color.BLACK);
                    RippleHelper.applyRippleSimple(rippleColor, item);
                    counter++;

                    workoutsLayout.addView(item);
                }
            }
        }

        showEmptyText(counter == 0);
    }

	private void setSelectedDayHeaderTxt(int selectedDay, int month, int year) {
		calendarHeaderTxt.setVisibility(View.VISIBLE);

        Calendar cal = Calendar.getInstance();
        // month is zero-based, as Calendar.set expects; the time of day stays at the current clock
        // time.
        cal.set(year, month, selectedDay);

        Date workoutDate = cal.getTime();

		String today = WorkoutUtils.getShortWorkoutDate(getApplicationContext(), workoutDate,
                languageCodeProvider.getDeviceLocale());

		calendarHeaderTxt.setText(today);
	}

    private final View.OnClickListener onPlannedWorkoutItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only while the host activity is alive and not finishing. The cast holds because
            // this listener is only given to WorkoutItemLayoutNew rows.
            Activity activity = TrainCalendarFragment.this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                WorkoutItemLayoutNew workoutLayout = (WorkoutItemLayoutNew) v;
                ScheduledWorkout scheduledWorkout = workoutLayout.getScheduledWorkout();
                long workoutId = scheduledWorkout.getScheduledWorkoutId();

                // Save selected workout id on preferences
                localSettingsService.setSelectedTrainingWorkout(workoutId);
                // Switch RUN tab using this index
                localSettingsService.setSwitchToRunTabIndex(1);

                // The selected workout id and tab index are saved before the landing screen
                // starts, so that screen can read them; this activity then finishes.
                startActivity(intentFactory.createLandingScreenIntent());
                activity.finish();
            }
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The page and date are saved only when the view exists; onViewCreated reads them back as
        // fallbacks.
        super.onSaveInstanceState(outState);

        outState.putBoolean(SHOW_PLAN_JUST_CREATED_NOTIFICATION, showPlanJustCreatedNotification);

        if (calendarView != null) {
            outState.putInt(EXTRA_SELECTED_PAGE, calendarView.getCurrentPage());
            outState.putParcelable(EXTRA_SELECTED_DATE, calendarView.getSelectedDate());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onCreate, so the saved flag overrides the value computed from the arguments
        // before onResume uses it.
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            showPlanJustCreatedNotification = savedInstanceState.getBoolean(SHOW_PLAN_JUST_CREATED_NOTIFICATION);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Activity activity = getActivity();
        // Only hosts implementing OnBackPressedActivity forward back presses to this fragment.
        if (activity instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) activity).getOnBackPressedHandler().addOnBackPressedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Activity activity = getActivity();
        if (activity instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) activity).getOnBackPressedHandler().removeOnBackPressedListener(this);
        }
    }

    @Override
    public void onStart() {
        // The root view must be focusable and focused to receive key events. The first back press
        // during the end-plan reload hides the progress and marks it cancelled; the next one is
        // not consumed.
        super.onStart();

        // back key cancels the end plan progress
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;

                if (handleBackPress) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && !progressCanceled) {
                        showProgress(false);
                        progressCanceled = true;
                        consumed = true;
                    }
                }

                return consumed;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Subscriptions end with the view, so callbacks do not touch views that no longer exist.
        super.onDestroyView();

        clearDisposable();
    }

    @Override
    public void themeChanged() {
        // calendarView is null before the view is injected, so theme changes arriving then are
        // ignored.
        if (calendarView != null) {
            calendarView.redrawCalendarItems(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // consume the back press while progress is shown
        return isProgressBarShown();
    }
}
