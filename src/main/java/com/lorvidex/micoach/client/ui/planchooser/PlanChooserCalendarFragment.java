/*
 * Shows the user's training plans on a calendar, lists the uncompleted workouts of the chosen day,
 * and offers menu actions to add, edit, restore or end a plan. setData builds a
 * PlanChooserCalendarPlansAdapter from a PlansData, fills the calendar and today's list, and
 * refreshes the menu from which plans are active. Ending a plan goes from the menu to
 * setEndPlanData, then to a confirmation dialog or a removal activity, then to runEndPlanProvider
 * and initializeEndPlan. When the reload reports data from the server, a local broadcast is sent.
 * Subscriptions live in the Disposable fields and are released by clearDisposable on pause and
 * view destruction; several boolean flags keep this flow from running twice and let a back press
 * cancel it.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.data.planchooser.PlansDeleteObservable;
import com.lorvidex.micoach.client.service.data.planchooser.PlansDeleteProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.SyncCompletionListener;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.planchooser.calendar.CalendarViewClickListener;
import com.lorvidex.micoach.client.ui.planchooser.calendar.PlanChooserCalendarPlansAdapter;
import com.lorvidex.micoach.client.ui.planchooser.calendar.PlanChooserCalendarView;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.pullup.WorkoutItemLayoutNew;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class PlanChooserCalendarFragment extends PlanChooserBaseFragment implements ThemeChangeListener {

	private static Logger LOGGER = LoggerFactory.getLogger(PlanChooserCalendarFragment.class);

	/**
	 * Bundle key used to carry showPlanJustCreatedNotification across instance-state saves.
	 */
	public static final String SHOW_PLAN_JUST_CREATED_NOTIFICATION = "ShowPlanJustCreatedNotification";

	/**
	 * Request code for PlanChooserRemovePlanActivity; only a RESULT_OK reply shows the "plan
	 * ended" notification.
	 */
	public static final int RESULT_END_TWO_GOALS = 202;
	/**
	 * Request code shared by the add, edit and restore screens; onActivityResult checks their
	 * reply for an edit-failed extra.
	 */
	public static final int RESULT_EDIT_GOALS = 203;

	@InjectView(R.id.planChooser_calendarView)
	private PlanChooserCalendarView calendarView;
	@InjectView(R.id.planchooser_workout_layout)
	private LinearLayout workoutsLayout;
	@InjectView(R.id.planChooser_calendarWorkoutsHeaderTxt)
	private TextView calendarHeaderTxt;
	@InjectView(R.id.planChooser_calendarNoWorkoutsTxt)
	private TextView noWorkoutsTxt;
	@InjectView(R.id.planchooser_calendar_progress)
	private AdidasProgressBar progressBar;

	@Inject
	private NetworkStatusService networkStatusService;
	@Inject
	private AlertDialogFactory alertDialogFactory;
	@Inject
	private AdidasNotificationManager adidasNotificationManager;
	@Inject
	private TimeProvider timeProvider;
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private WidgetService widgetService;
	@Inject
	private LoadingScreenIntentFactory syncIntentFactory;
	@Inject
	private CompletedWorkoutService workoutService;
	@Inject
	private PlansDeleteProviderService plansDeleteProviderService;
	@Inject
	private PlansProvider planProvider;
	@Inject
	private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
	@Inject
	private CalendarSyncService calendarSyncService;

	/**
	 * Optional injection, so this can be null; each use below checks it first.
	 */
	@Inject(optional = true)
	private SyncCompletionListener syncCompletionListener;

	/**
	 * Plan-load subscription created in initializeEndPlan.
	 */
	private Disposable disposableObserver;
	private Disposable disposableActivityObserver;
	/**
	 * This field and the next hold the subscriptions to the delete observable made in
	 * runEndPlanProvider.
	 */
	private Disposable disposableDeleteActivityObserver;
	private Disposable disposableDeleteObserver;

	/**
	 * These ids are string resource ids that double as notification ids; they stay -1 until a
	 * notification is shown, and onPause removes them.
	 */
	private int trainingPlanNotificationId = -1;
	private int warningNotificationId = -1;
	/**
	 * Set in onCreate from whether a plan action arrived, cleared once the notification is shown,
	 * and kept across recreation through onSaveInstanceState.
	 */
	private boolean showPlanJustCreatedNotification = true;
	private AlertDialog endPlanDialog;
	/**
	 * Blocks a second start of the end-plan flow while a dialog or request is pending; reset on
	 * dialog dismiss, load error, or the two-plan path.
	 */
	private boolean endPlanOptionClicked;
	/**
	 * Set by a back press during the end-plan reload; it suppresses the error dialog in that
	 * reload and stops setEndPlanData.
	 */
	private boolean progressCanceled;
	/**
	 * Lets the key listener from onStart intercept back only while initializeEndPlan's reload
	 * runs.
	 */
	private boolean handleBackPress;
	private PlanChooserSelectedType trainingPlanAction = PlanChooserSelectedType.NONE;
	private SfPlan sfPlan;
	private CardioPlan cardioPlan;

	/**
	 * @return instance of fragment
	 */
	public static Fragment newInstance(Bundle arguments) {
		Fragment fragment = new PlanChooserCalendarFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for theme changes so themeChanged can redraw the calendar.
		AdidasTheme.addThemeChangeListener(this);
		Bundle args = getArguments();
		if (args != null) {
			String selectedType = args.getString("plan.action");
			if (!TextUtils.isEmpty(selectedType)) {
				// The argument must be the exact name of a PlanChooserSelectedType constant;
				// valueOf throws IllegalArgumentException for any other text.
				trainingPlanAction = PlanChooserSelectedType.valueOf(selectedType);
			}
			// Removing the key means a fragment later recreated from these same arguments starts
			// with NONE and does not announce the plan again.
			args.remove("plan.action");
			// With no arguments the flag keeps its default of true, but trainingPlanAction stays
			// NONE, so nothing is shown.
			showPlanJustCreatedNotification = trainingPlanAction != PlanChooserSelectedType.NONE;
		}
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; the flag cleared inside makes the notification appear only once.
		handlePlanJustCreatedNotification();
	}

	/**
	 * Shows notification if a plan was just created or updated and the flag showPlanJustCreatedNotification is set.
	 */
	private void handlePlanJustCreatedNotification() {
		if (trainingPlanAction != PlanChooserSelectedType.NONE && showPlanJustCreatedNotification) {
			// ADD_PLAN gets the "created" text; every other non-NONE action gets the "updated"
			// text.
			trainingPlanNotificationId = (trainingPlanAction == PlanChooserSelectedType.ADD_PLAN) ? R.string.planchooser_training_plan_created
					: R.string.planchooser_training_plan_updated;
			adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS, trainingPlanNotificationId);
			showPlanJustCreatedNotification = false;
			if(syncCompletionListener != null){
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
		super.onViewCreated(view, savedInstanceState);
		// An empty PlansData lets the calendar and today's header be drawn before loadData runs.
		setData(new PlansData());
		loadData(false, true);
	}

	@Override
	protected void setData(PlansData plansData) {
		// A null PlansData is ignored, and the previous calendar contents stay.
		if (plansData != null) {
			LOGGER.debug("initializeData");
			showProgress(false);
			cardioPlan = plansData.getCardioPlan();
			sfPlan = plansData.getSfPlan();
			// Makes onPrepareOptionsMenu run again with the plans just stored.
			getActivity().invalidateOptionsMenu();
			PlanChooserCalendarPlansAdapter adapter = new PlanChooserCalendarPlansAdapter(plansData);
			// Today's workouts are listed before the calendar is initialized, so the list is
			// filled even if no day is clicked.
			setTodaysItem(adapter);
			calendarView.initialize(adapter,
					adapter.getBeginningDate(),
					adapter.getEndingMonth());
			calendarView.setOnItemClickListener(new CalendarViewClickListener() {

				@Override
				public void onClick(int year, int month, int day, List<Object> items) {
					setSelectedDayHeaderTxt(day, month, year);
					handleWorkoutItems(items);
				}

			});
		}
	}
	
	private void showEmptyText(boolean visible) {
		noWorkoutsTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.planchooser_calendar_menu, menu);
		MenuItem item = menu.findItem(R.id.planChooser_actionAddPlan);
		// All three items start hidden; onPrepareOptionsMenu decides their real visibility. The
		// end-plan item is not touched here.
		item.setVisible(false);
		item = menu.findItem(R.id.planChooser_actionEditSchedule);
		item.setVisible(false);
		item = menu.findItem(R.id.planChooser_actionRestorePlan);
		item.setVisible(false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		boolean isSfPlanActive = PlansHelper.isPlanActive(sfPlan);
		boolean isCardioPlanActive = PlansHelper.isPlanActive(cardioPlan);

		// Add is shown while at least one plan type is inactive. For example, with cardio active
		// and sf inactive, add, edit and restore are all visible. Edit and restore depend only on
		// the cardio plan.
		menu.findItem(R.id.planChooser_actionAddPlan).setVisible(!isCardioPlanActive || !isSfPlanActive);
		menu.findItem(R.id.planChooser_actionEditSchedule).setVisible(isCardioPlanActive);
		menu.findItem(R.id.planChooser_actionRestorePlan).setVisible(isCardioPlanActive);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.planChooser_actionAddPlan:
			if (checkInternet()) {
				showAddPlanFragment();
			}
			break;
		case R.id.planChooser_actionEditSchedule:
			if (checkInternet()) {
				showEditScheduleFragment();
			}
			break;
		case R.id.planChooser_actionRestorePlan:
			if (checkInternet()) {
				showRestoreScheduleFragment();
			}
			break;
		case R.id.planChooser_actionEndPlan:
			if (checkInternet()) {
				// Ignores repeated taps while an end-plan dialog or request is already in
				// progress.
				if (!endPlanOptionClicked) {
					// A new attempt starts uncancelled; setEndPlanData does nothing while this
					// flag is true.
					progressCanceled = false;
					endPlanOptionClicked = true;
					setEndPlanData();
				}
			}
			break;
		default:
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}
	
	private boolean checkInternet() {
		if (networkStatusService.isOnline(getActivity().getApplicationContext())) {
			return true;
		} else {
			Dialog dialog = alertDialogFactory.createOkAlertDialog(getResources()
					.getString(R.string.network_error_alert_title) + "\n", getResources().getString(
					R.string.network_error_alert_message), null);
			dialog.show();
			return false;
		}
	}

	private void showAddPlanFragment() {
		Intent addPlanScreenIntent = PlanChooserHomeScreen.createAddPlanIntent(getActivity(), PlanChooserSelectedType.ADD_PLAN);
		startActivityForResult(addPlanScreenIntent, RESULT_EDIT_GOALS);
	}

	private void showRestoreScheduleFragment() {
		Intent addPlanScreenIntent = PlanChooserHomeScreen.createEditRestoreIntent(getActivity(),
				PlanChooserSelectedType.RESTORE_SCHEDULE);
		startActivityForResult(addPlanScreenIntent, RESULT_EDIT_GOALS);
	}

	private void showEditScheduleFragment() {
		Intent addPlanScreenIntent = PlanChooserHomeScreen
				.createEditRestoreIntent(getActivity(), PlanChooserSelectedType.EDIT_SCHEDULE);
		startActivityForResult(addPlanScreenIntent, RESULT_EDIT_GOALS);
	}

	@Override
	public void onPause() {
		super.onPause();
		clearDisposable();

		// Notifications are cleared only when the fragment stays attached; when it is being
		// removed they are left showing.
		if (!isRemoving()) {
			adidasNotificationManager.removeNotification(trainingPlanNotificationId, true);
			adidasNotificationManager.removeNotification(warningNotificationId, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == RESULT_END_TWO_GOALS) && (resultCode == Activity.RESULT_OK)) {
			trainingPlanNotificationId = R.string.planchooser_training_plan_ended;
			adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS, trainingPlanNotificationId);
		} else if ((requestCode == RESULT_EDIT_GOALS) && (data != null)) {
			boolean planFailed = data
					.getBooleanExtra("com.lorvidex.micoach.client.ui.planchooser.PlanChooserEditScheduleFragment.EDIT_FAILED", false);
			if (planFailed) {
				showErrorDialog(R.string.planchooser_updating_plan_failed);
				// Removing the extra keeps the same Intent from showing the dialog a second time.
				data.removeExtra("com.lorvidex.micoach.client.ui.planchooser.PlanChooserEditScheduleFragment.EDIT_FAILED");
			}
		}
	}

	private void showErrorDialog(int textRed) {
		AlertDialog warningDialog = new AdidasDialogBuilder().createAdidasDialog(getActivity(),
				R.layout.planchooser_warning_dialog, getString(R.string.error), false);
		warningDialog.setCancelable(true);
		warningDialog.show();

		// The dialog's layout views can be found only after show() has created its content, so the
		// lookup comes after show().
		AdidasTextView warnText = (AdidasTextView) warningDialog.findViewById(R.id.planChooser_warningTxt);
		warnText.setText(getString(textRed));
	}

	/**
	 * forceLoad picks the source: local only when false, or a forced provider load when true.
	 * runEndPlanProvider calls it with true after a delete completes.
	 */
	private void initializeEndPlan(boolean forceLoad) {
		progressBar.show();
		handleBackPress = true;
		clearDisposable();
		// Its values are ignored; the subscription is kept only so clearDisposable can release it.
		disposableActivityObserver = planProvider.getActivity().subscribe(new Action<Boolean>() {

			public void onNext(Boolean o) {
			}
		});
		ObserverImpl<PlansData> dataObserver = new ObserverImpl<PlansData>(null, new Action<PlansData>() {

			@Override
			public void onNext(PlansData plansData, boolean fromServer) {
				// Only a result marked as coming from the server leads to the broadcast; local
				// results are ignored.
				if (fromServer) {
					showPlanChooserIntroFragment();
					widgetService.doPostSyncWork();
					if(syncCompletionListener != null){
						syncCompletionListener.syncCompleted();
					}
				}
			}
		}, new Action<PlansData>() {

			@Override
			public void onCompleted() {
				LOGGER.debug("onCompleted plan");
			}
		}, new Action<PlansData>() {

			@Override
			public void onError(int errorResId, Throwable throwable) {
				// Clearing both flags lets the user try ending the plan again and stops back-key
				// interception.
				endPlanOptionClicked = false;
				handleBackPress = false;
				// If back already cancelled the progress, the error is not shown.
				if (!progressCanceled) {
					showProgress(false);
					showErrorDialog(R.string.planchooser_ending_plan_failed);
				}
			}
		});
		
		planProvider.reset();
		if (!forceLoad) {
			disposableObserver = planProvider.subscribeFromLocalProvider(dataObserver);
		} else {
			disposableObserver = planProvider.subscribe(dataObserver, true);
		}
	}

	private void showPlanChooserIntroFragment() {
		// Releasing subscriptions first stops any further callbacks from the provider once the end
		// is confirmed.
		clearDisposable();
		showProgress(false);
		Intent intent = new Intent("com.lorvidex.micoach.planchooser.endplanAction");
	    intent.putExtra("EndTwoGoals", true);
		intent.putExtra("replaceFragmentImmediatelly", true);
	    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * Ends the active plan. If both plans are active, an activity is started
	 * to choose which plan to remove; otherwise the end plan dialog is shown
	 * for the single active plan.
	 */
	private void setEndPlanData() {
		handleBackPress = false;
		// onOptionsItemSelected resets progressCanceled just before its only call, so this branch
		// is normally taken.
		if (!progressCanceled) {
			boolean isSfPlanActive = PlansHelper.isPlanActive(sfPlan);
			boolean isCardioPlanActive = PlansHelper.isPlanActive(cardioPlan);
			boolean bothPlanActive = (isSfPlanActive && isCardioPlanActive);
			BasePlan<? extends BaseWorkout> plan = null;
			if (!bothPlanActive) {
				// With one plan active, that plan is used. With neither active, cardioPlan is
				// used, and a null plan gives planId 0.
				plan = isSfPlanActive ? sfPlan : cardioPlan;
			}
			final long planId = (plan != null) ? plan.getPlanV3Id() : 0;
			if (bothPlanActive) {
				// The removal activity handles the choice, so the guard is released now; its
				// result arrives in onActivityResult under RESULT_END_TWO_GOALS.
				endPlanOptionClicked = false;
				Intent intent = new Intent(getActivity(), PlanChooserRemovePlanActivity.class);
				PlansRemoveData plansRemoveData = new PlansRemoveData(cardioPlan, sfPlan);
				// putExtra accepts the object only because PlansRemoveData is Serializable or
				// Parcelable.
				intent.putExtra("RemovePlansData", plansRemoveData);
				startActivityForResult(intent, RESULT_END_TWO_GOALS);
			} else {
				showEndPlanDialog(planId);
			}
		}
	}

	@Override
	protected void clearDisposable() {
		super.clearDisposable();
		if (disposableObserver != null) {
			disposableObserver.dispose();
			disposableObserver = null;
		}
		if (disposableActivityObserver != null) {
			disposableActivityObserver.dispose();
			disposableActivityObserver = null;
		}
		// The delete pair is released through UIHelper; these two fields are not set to null here.
		UIHelper.clearDisposable(disposableDeleteActivityObserver, disposableDeleteObserver);
	}

	/**
	 * The button starts the delete. Any dismissal, including the one in runEndPlanProvider, resets
	 * endPlanOptionClicked so the menu works again.
	 */
	private void showEndPlanDialog(final long planId) {
		endPlanDialog = new AdidasDialogBuilder().createAdidasDialog(getActivity(), R.layout.planchooser_dialog_end_plan,
				getString(R.string.planchooser_end_training_plan), false);
		endPlanDialog.setCancelable(true);
		endPlanDialog.show();
		endPlanDialog.findViewById(R.id.planChooser_dialogEndPlanBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				runEndPlanProvider(planId);
			}
		});

		endPlanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				endPlanOptionClicked = false;
			}
		});
	}

	private void runEndPlanProvider(long planId) {
		// Marks the stored device settings as changed before the plan is deleted.
		batelliSharedPreferencesHelper.setDirty();
		batelliSharedPreferencesHelper.setSettingsChanged();
		boolean isSfPlanActive = PlansHelper.isPlanActive(sfPlan);
		// In the single-plan path this matches the plan chosen in setEndPlanData: sf when it is
		// active, otherwise cardio.
		CalendarPlanType calendarPlanType = isSfPlanActive ? CalendarPlanType.SF_PLAN : CalendarPlanType.CARDIO_PLAN;
		calendarSyncService.removePlannedWorkouts(calendarPlanType);
		endPlanDialog.dismiss();
		endPlanOptionClicked = false;
		
		// Any earlier delete subscriptions are released before new ones replace them.
		UIHelper.clearDisposable(disposableDeleteActivityObserver, disposableDeleteObserver);
		
		PlansDeleteObservable plansDeleteObservable = plansDeleteProviderService
				.createPlansDeleteObservable(Arrays.asList(planId));

		disposableDeleteActivityObserver = plansDeleteObservable.getActivity().subscribe(
				new ObserverImpl<Boolean>(new Action<Boolean>() {
					@Override
					public void onNext(Boolean result) {
						// Each activity value from the delete turns the progress bar on (true) or
						// off (false).
						showProgress(result);
					}
				}));
		disposableDeleteObserver = plansDeleteObservable.subscribe(new ObserverImpl<Void>(null,
				new Action<Void>() {

					@Override
					public void onCompleted() {
						// Once the delete completes, plans are reloaded with forceLoad true; only
						// that reload's server result broadcasts the end.
						initializeEndPlan(true);
					}
				}, new Action<Void>() {

					@Override
					public void onError(int errorResId, Throwable throwable) {
						// A detached fragment has no activity, so the error is dropped.
						// runOnUiThread moves the view and notification work onto the main thread.
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressBar.hide();
									warningNotificationId = R.string.planchooser_ending_plan_failed;
									adidasNotificationManager.showUnique(AdidasNotificationType.WARNING, warningNotificationId);
								}
							});
						}
					}
				}));
	}

	private void showProgress(Boolean show) {
		LOGGER.debug("showLoading {}", show);
		// The bar can be null before views are injected, so the call then only logs.
		if (progressBar != null) {
			if (show) {
				progressBar.show();
			} else {
				progressBar.hide();
			}
		}
	}

	private void setTodaysItem(PlanChooserCalendarPlansAdapter plansAdapter) {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, and that same value goes to the adapter and the header;
		// for example, March 5 is passed as month 2, day 5.
		List<Object> plans = plansAdapter.getItems(year, month, day);
		handleWorkoutItems(plans);
		setSelectedDayHeaderTxt(day, month, year);
	}

	/**
	 * The schedule entry this planned workout copy stands for (same scheduled id), else its first
	 * entry.
	 */
	private static ScheduledWorkout getScheduledWorkout(BaseWorkout workout) {
		// Keeps the first entry unless a later entry's id equals the workout's scheduled id; the
		// last match wins. For ids [9, 7] and workout id 7 it returns 7; for workout id 8 it
		// returns 9; with no entries it returns null.
		ScheduledWorkout result = null;
		for (ScheduledWorkout scheduledWorkout : workout.getScheduledWorkouts()) {
			if (result == null || (scheduledWorkout.getScheduledWorkoutId() != null
					&& scheduledWorkout.getScheduledWorkoutId().equals(workout.getScheduledWorkoutId()))) {
				result = scheduledWorkout;
			}
		}
		return result;
	}

	/**
	 * Skips items that are not BaseWorkout and workouts already completed. The empty text appears
	 * when nothing is added, even if the day had completed workouts.
	 */
	private void handleWorkoutItems(List<Object> items) {
		workoutsLayout.removeAllViews();
		showEmptyText(false);
		int visibleItems = 0;
		// The ripple colour is read once and reused for every row.
		int ripple = getResources().getColor(R.color.grey_ripple);
		for (Object object : items) {
			if (object instanceof BaseWorkout) {
				BaseWorkout workout = (BaseWorkout) object;
				if (!workout.getIsCompleted()) {
					WorkoutItemLayoutNew workoutView = new WorkoutItemLayoutNew(getActivity());
					workoutView.setTimeProvider(timeProvider);
					workoutView.initWorkout(getScheduledWorkout(workout), localSettingsService, true);
					workoutView.setTextColor(Color.BLACK);
					RippleHelper.applyRippleSimple(ripple, workoutView);
					visibleItems++;
					workoutsLayout.addView(workoutView);
				}
			}
		}
		showEmptyText(visibleItems == 0);
	}

	private void setSelectedDayHeaderTxt(int day, int month, int year) {
		calendarHeaderTxt.setVisibility(View.VISIBLE);
		final Calendar calendar = Calendar.getInstance();
		// set changes only the date; the current time of day stays, which does not affect the date
		// string.
		calendar.set(year, month, day);
		Date date = calendar.getTime();
		String dateString = UIHelper.getShortFormattedDateByLocale(date, languageCodeProvider.getLanguageCode());
		// Today's date is shown as the localized "today" word instead of a formatted date.
		if(dateIsToday(day, month, year)) {
			dateString = getString(R.string.home_workout_today);
		}
		calendarHeaderTxt.setText(dateString);
	}

	private boolean dateIsToday(int day, int month, int year) {
		final Calendar today = Calendar.getInstance();
		int todayDay = today.get(Calendar.DAY_OF_MONTH);
		int todayMonth = today.get(Calendar.MONTH);
		int todayYear = today.get(Calendar.YEAR);
		if ((todayDay == day) && (todayMonth == month) && (todayYear == year)) {
			return true;
		}
		return false;
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saving the flag keeps a configuration change from showing the created/updated
    	// notification again.
    	outState.putBoolean(SHOW_PLAN_JUST_CREATED_NOTIFICATION, showPlanJustCreatedNotification);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
    	if (savedInstanceState != null) {
    		// A null bundle means a fresh start, so the value from onCreate is kept.
    		showPlanJustCreatedNotification = savedInstanceState.getBoolean(SHOW_PLAN_JUST_CREATED_NOTIFICATION);
    	}
    }

	@Override
	public void themeChanged() {
		if (calendarView != null) {
			calendarView.redrawCalendarItems(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		View view = getView();
		// The view must be focused for its key listener to receive the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// back press cancels the end plan progress while it is running
				if (progressBar != null && handleBackPress) {
					// Only the first back press during the reload is consumed: it hides the bar
					// and marks the flow cancelled. Later presses pass through.
					if (keyCode == KeyEvent.KEYCODE_BACK && (!progressCanceled)) {
						progressBar.hide();
						progressCanceled = true;
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dismissing on detach keeps the dialog from outliving its activity's window; clearing the
		// field avoids holding a reference to it.
		if (endPlanDialog != null) {
			endPlanDialog.dismiss();
			endPlanDialog = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Subscriptions are released again here because their callbacks touch views that are being
		// destroyed.
		clearDisposable();
	}
}
