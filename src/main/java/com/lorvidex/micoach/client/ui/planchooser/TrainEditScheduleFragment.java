/*
 * Edits or restores the schedule of the user's cardio plan, depending on the selected type passed
 * as an argument. In edit mode it builds a week view from the plan's training days; in restore
 * mode it shows a start date picker and a workout number field. The action button turns the
 * entered values into a UserPlanBody and sends it through PlanUpdateTask, but only when online. On
 * success it runs HomeScreenNavigationTask and then subscribes to the plans provider again. Server
 * data from that subscription syncs the calendar (if enabled) and finishes the activity, while any
 * failure finishes it with a canceled result carrying the EDIT_FAILED flag.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.OnCalendarServiceFinishedListener;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.service.schedule_workout.HomeScreenNavigationTask;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.views.AdidasDatePickerTextView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class TrainEditScheduleFragment extends TrainBaseFragment implements
		OnBackPressedHandler.OnBackPressedListener, OnCalendarServiceFinishedListener {

	/**
	 * Extra key that editFailed sets to true in the canceled result intent; it is prefixed with
	 * the class name so it cannot clash with other extras.
	 */
	public static final String EDIT_FAILED = TrainEditScheduleFragment.class
			.getName() + ".EDIT_FAILED";
	/**
	 * Lower bound for the restore workout number. It is also used as the upper bound while no plan
	 * is loaded, so only 1 is then accepted.
	 */
	private static final int MIN_WORKOUTS_NUMBER = 1;
	/**
	 * onActivityResult reacts only to results that carry this request code.
	 */
	private static final int REQUEST_CODE = 2212;
	@InjectView(R.id.holder)
	private ViewGroup holder;
	private CardioPlan cardioPlan;
	private EditText workoutsNumberEdit;
	/**
	 * Holds the single ScheduleData built by fillWeekView; it is only set in edit mode and stays
	 * null in restore mode.
	 */
	private ArrayList<ScheduleData> plansData;
	@InjectView(R.id.planChooser_scheduleWeekView)
	private ScheduleWeekView weekView;
	private AdidasRippleButton actionBtn;
	private AdidasDatePickerTextView datePicker;
	private AlertDialog warningDialog;
	@Inject
	private CalendarSyncService calendarSyncService;
	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Inject
	private PlansProvider provider;
	@Inject
	private ScheduledWorkoutListService scheduledWorkoutListService;

	@Inject
	private NetworkStatusService networkStatusService;

	@Inject
	private AdidasNotificationManager adidasNotificationManager;

	@Inject
	private LocalSettingsService localSettingsService;

	/**
	 * Subscription created by initializeData; dispose releases it before a new subscription and
	 * when the view is destroyed.
	 */
	private Disposable disposable;
	private PlanChooserSelectedType selectedType;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TrainEditScheduleFragment.class);

	/**
	 * The enum name is stored under "plan.action" and read back with valueOf in onCreate, so the
	 * type must not be null.
	 */
	public static Fragment newInstance(PlanChooserSelectedType selectedType) {
		Bundle args = new Bundle();
		args.putString("plan.action", selectedType.name());
		Fragment frg = new TrainEditScheduleFragment();
		frg.setArguments(args);
		return frg;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registering lets the activity ask onBackPressed before handling a back press; onDetach
		// removes the listener again.
		if (context instanceof OnBackPressedActivity) {
			((OnBackPressedActivity) context).getOnBackPressedHandler()
					.addOnBackPressedListener(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (getActivity() instanceof OnBackPressedActivity) {
			((OnBackPressedActivity) getActivity()).getOnBackPressedHandler()
					.removeOnBackPressedListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// valueOf throws IllegalArgumentException if the argument is not an exact constant name of
		// PlanChooserSelectedType.
		this.selectedType = PlanChooserSelectedType.valueOf(getArguments()
				.getString("plan.action"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_planchooser_schedule,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView dateHeader = (TextView) view
				.findViewById(R.id.planChooser_scheduleDateByHeader);
		AdidasSpinner scheduleBySpinner = (AdidasSpinner) view
				.findViewById(R.id.planChooser_scheduleByDaySpinner);
		this.actionBtn = (AdidasRippleButton) view
				.findViewById(R.id.planChooser_scheduleNextBtn);
		View spinnersLayout = view
				.findViewById(R.id.planChooser_scheduleSpinnersLayout);
		View spinnersHeaderLayout = view
				.findViewById(R.id.planChooser_dateHeaderLayout);

		TextView headerTxt = (TextView) view
				.findViewById(R.id.planChooser_scheduleHeaderTxt);
		TextView headerDetailsTxt = (TextView) view
				.findViewById(R.id.planChooser_scheduleDetailsTxt);

		// Edit mode hides the date and spinner rows, because only the week days change there.
		if (selectedType == PlanChooserSelectedType.EDIT_SCHEDULE) {
			headerTxt.setText(getString(R.string.planchooser_weekly_schedule));
			headerDetailsTxt
					.setText(getString(R.string.planchooser_change_the_days_your_workouts));
			spinnersLayout.setVisibility(View.GONE);
			spinnersHeaderLayout.setVisibility(View.GONE);

			this.actionBtn.setText(getString(R.string.planchooser_update));
		} else if (selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
			headerTxt
					.setText(getString(R.string.planchooser_missed_a_workout));
			headerDetailsTxt
					.setText(getString(R.string.planchooser_restore_your_plan_back_details_message));
			TextView scheduleDate = (TextView) view
					.findViewById(R.id.planChooser_scheduleDateHeader);
			scheduleDate.setText(getString(R.string.planchooser_start_date)
					.toUpperCase(Locale.getDefault()));
			dateHeader.setVisibility(View.GONE);
			scheduleBySpinner.setVisibility(View.GONE);
			view.findViewById(R.id.planChooser_restoreLayout).setVisibility(
					View.VISIBLE);
			this.workoutsNumberEdit = (EditText) view
					.findViewById(R.id.planChooser_scheduleWorkoutNumberEdit);
			actionBtn.setText(getString(R.string.planchooser_restore));
			this.datePicker = (AdidasDatePickerTextView) view
					.findViewById(R.id.planChooser_scheduleDatePicker);
			// The start date can be picked from today up to fifteen years ahead.
			datePicker.getDatePickerHelper().setMinDate(Calendar.getInstance());
			Calendar fifteenYearsInTheFuture = Calendar.getInstance();
			fifteenYearsInTheFuture.add(Calendar.YEAR, 15);
			datePicker.getDatePickerHelper().setMaxDate(
					fifteenYearsInTheFuture);
			datePicker
					.setListener(new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							setPickedDate();
						}
					});

			// Shows the initial picker date before the user picks one; the listener above
			// refreshes the text after each pick.
			setPickedDate();
		}

		// The button stays disabled until setData, the number validator or the week view validator
		// enables it.
		this.actionBtn.setEnabled(false);

		this.actionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatePlan();
			}
		});

		loadData(false, false);
	}

	/**
	 * Shows progress and replaces any earlier subscription, so only one provider callback is live.
	 * Only data that comes from the server leads to syncCalendarAndClose, so cached data delivered
	 * first does not close the screen early. Any error ends in editFailed.
	 */
	private void initializeData() {
		showProgress(true);
		dispose();
		this.disposable = provider.subscribe(new ObserverImpl<PlansData>(null,
				new Action<PlansData>() {

					@Override
					public void onNext(final PlansData data,
							final boolean isDataFromServer) {
						if (isDataFromServer) {
							syncCalendarAndClose();
						}
					}

				}, new Action<PlansData>() {

					@Override
					public void onCompleted() {

						super.onCompleted();
					}

				}, new Action<PlansData>() {

					@Override
					public void onError(int messageId, Throwable arg1) {
						editFailed();
					}

				}), true);
	}

	private void syncCalendarAndClose() {
		// With calendar sync enabled, the activity closes later in onCalendarServiceFinished
		// instead of here.
		if (localSettingsService.isCalendarSyncEnabled()) {
			calendarSyncService.syncCalendar(this);
		} else {
			closeActivity();
		}
	}

	private void closeActivity() {
		// The callbacks that lead here may run after the fragment has been detached, when
		// getActivity returns null.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is only canceled when the fragment is paused without being removed.
		if (!isRemoving() && warningDialog != null) {
			warningDialog.cancel();
			warningDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Any result other than canceled reopens HomeActivity on top of the stack (CLEAR_TOP),
			// asking it to open TrainIntroFragment in edit schedule mode.
			if (resultCode != Activity.RESULT_CANCELED) {
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				intent.putExtra("OPENING_FRAGMENT_TAG", TrainIntroFragment.TAG);
				intent.putExtra("plan.action", PlanChooserSelectedType.EDIT_SCHEDULE.name());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Disposing here stops provider callbacks from reaching a fragment whose views are gone.
		dispose();
	}

	@Override
	protected void setData(final PlansData data) {
		// Null data is ignored, so the button keeps its current state.
		if (data != null) {
			this.cardioPlan = data.getCardioPlan();
			// Restore mode needs no week view; the button is enabled right away because the
			// prefilled number is within range.
			if (selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
				this.weekView.setVisibility(View.GONE);
				fillWorkoutsNumberAndStartDate();
				this.actionBtn.setEnabled(true);
			} else {
				fillWeekView(this.cardioPlan);
			}
		}
	}

	/**
	 * Also clears the base class's disposable, so both subscriptions end together.
	 */
	private void dispose() {
		super.clearDisposable();
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
	}

	/**
	 * Focus moves to the holder so the number field does not keep focus and reopen the keyboard.
	 */
	private void hideKeyboard() {
		if (this.workoutsNumberEdit != null
				&& this.workoutsNumberEdit.hasFocus()) {
			final EditText focusedEditText = this.workoutsNumberEdit;
			UIHelper.hideKeyboard(focusedEditText);
			focusedEditText.clearFocus();
			this.holder.requestFocus();
		}
	}

	@Override
	protected void showProgress(final boolean show) {
		if (show) {
			// The keyboard is hidden whenever progress appears, so it does not cover the progress
			// display.
			hideKeyboard();
		}
		super.showProgress(show);
	}

	private void setPickedDate() {
		// Formats the picker's date with the device language, not the app's locale.
		String selectedDate = DateUtils.format(
				UIHelper.getDate(datePicker.getDatePicker()),
				languageCodeProvider.getDeviceLocale().getLanguage());
		datePicker.setText(selectedDate);
	}

	/**
	 * Puts the lowest order number among the not completed workouts into the
	 * workout number field and starts validating its input.
	 */
	private void fillWorkoutsNumberAndStartDate() {
		// restoreNumber starts at the list size and drops to the smallest order number of an
		// unfinished workout. Example: ten workouts numbered 1 to 10 with 1 to 3 completed gives
		// 4. If all workouts are completed, it stays at 10.
		List<BaseIntervalWorkout> workoutsList = this.cardioPlan
				.getPlannedWorkoutsByDate();

		if (workoutsList != null && !workoutsList.isEmpty()) {
			int restoreNumber = workoutsList.size();
			for (BaseIntervalWorkout work : workoutsList) {
				if (!work.isPlanWorkoutCompleted()
						&& work.getWorkoutOrderNumber() < restoreNumber) {
					restoreNumber = work.getWorkoutOrderNumber();
				}
			}
			if (workoutsNumberEdit != null) {
				workoutsNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				workoutsNumberEdit.setText(String.valueOf(restoreNumber));
			}
		}

		// The watcher is added after the text is set, so the prefilled value does not fire it.
		correctWorkoutNumberInEditText();
	}

	private void correctWorkoutNumberInEditText() {

		workoutsNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Accepts numbers from 1 up to the plan's workout count. Example, with 12
				// workouts: "0", "13" and "" disable the button, and "12" enables it.
				actionBtn.setEnabled(isWorkoutNumberOk(s.toString(),
						MIN_WORKOUTS_NUMBER, cardioPlan != null ? cardioPlan.getWorkoutsCount() : MIN_WORKOUTS_NUMBER));
			}
		});
	}

	/**
	 * Empty text returns false without logging, while non-numeric text is logged before returning
	 * false. Both bounds are inclusive.
	 */
	private boolean isWorkoutNumberOk(String text, int min, int max) {
		boolean isOk = false;
		if (!TextUtils.isEmpty(text)) {
			try {
				int value = Integer.valueOf(text);
				if (value <= max && value >= min) {
					isOk = true;
				} else {
					isOk = false;
				}
			} catch (NumberFormatException exception) {
				LOGGER.error("Number is not integer: ", exception);
				isOk = false;
			}
		}
		return isOk;
	}

	/**
	 * Converts the plan's training settings into the entry format ScheduleWeekView takes. For a
	 * fixed schedule the button stays disabled, because the validator below ignores that plan.
	 */
	private void fillWeekView(final CardioPlan userPlanBody) {

		DownloadContentTrainingsResultEntry entry = new DownloadContentTrainingsResultEntry();
		entry.setRecommendedDaysOfWeek(calculateRecommendedDays(userPlanBody
				.getTraining().getDaysOfWeek()));
		entry.setNumWorkoutsPerWeek(userPlanBody.getTraining()
				.getNumberOfWorkoutsPerWeek());
		entry.setFixedSchedule(userPlanBody.getTraining().isFixedSchedule());

		ScheduleData data = new ScheduleData(entry, false);
		data.setPlanType(PlanType.CARDIO);
		plansData = new ArrayList<>();
		plansData.add(data);

		if (plansData.get(0).isFixedSchedule()) {
			actionBtn.setEnabled(false);
		}

		// The validator enables the button according to the required-day check, but only for plans
		// whose schedule is not fixed.
		weekView.init(plansData.size(),
				new String[] { userPlanBody.getPlanName() }, plansData,
				new ScheduleWeekView.RequiredDaysValidator() {
					@Override
					public void onRequiredDaysValidate(boolean valid) {
						if (actionBtn != null
								&& !plansData.get(0).isFixedSchedule()) {
							actionBtn.setEnabled(valid);
						}
					}
				});
	}

	/**
	 * Builds a 7-bit mask where bit i is set when the name at index i of long_day_names_array is
	 * in daysOfWeek. Example: names at indexes 0 and 2 build "1010000", which reversed is
	 * "0000101", giving 5. Names must match exactly, and the array needs at least seven entries.
	 */
	private int calculateRecommendedDays(final Collection<String> daysOfWeek) {
		String[] longDayNames = getResources().getStringArray(
				R.array.long_day_names_array);
		StringBuilder binaryString = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			boolean found = false;
			for (String day : daysOfWeek) {
				if (day.equals(longDayNames[i])) {
					found = true;
					break;
				}
			}
			binaryString.append(found ? "1" : "0");
		}
		return Integer.parseInt(binaryString.reverse().toString(), 2);
	}

	private void updatePlan() {

		// A null bundle means no plan was loaded, which counts as a failed edit.
		Bundle bundle = createBundleFromPlan();

		if (bundle == null) {
			editFailed();
			return;
		}

		// When offline, only an error notification is shown and nothing is sent.
		if (networkStatusService.isOnline()) {

			PlanUpdateTask updateTask = new PlanUpdateTask(getActivity(),
					new SimpleServerCommStatusHandler() {

						@Override
						public <T extends ServerCommunicationTaskResult> void onSucess(
								final T result) {

							// After a successful update, this works out which workout is scheduled
							// next. If there is one, the run tab index is set to 1 before the
							// plans are reloaded.
							new HomeScreenNavigationTask(
									scheduledWorkoutListService, new HomeScreenNavigationTask.HomeScreenNavigationCallback() {
								@Override
								public void success(ScheduledWorkoutType type) {
									if (type != ScheduledWorkoutType.None) {
										localSettingsService.setSwitchToRunTabIndex(1);
									}

									// The activity may already be finishing by the time the task
									// reports back, and then nothing more is done.
									if (getActivity() == null
											|| getActivity().isFinishing()) {
										return;
									}

									// initializeData shows progress on views, so it is run on the
									// UI thread.
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													initializeData();
												}
											});
								}
							}).execute();
						}

						@Override
						public void onError(final int alertId, final Throwable t) {
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}

							editFailed();
						}
					}, bundle);
			updateTask.execute();
			// Progress is shown after the task starts; while it shows, onBackPressed reports back
			// presses as handled.
			showProgress(true);
		} else {
			this.adidasNotificationManager.showUnique(
					AdidasNotificationType.ERROR,
					R.string.network_error_alert_message);
		}
	}

	private void editFailed() {
		final Intent editFailedIntent = new Intent();
		editFailedIntent.putExtra(EDIT_FAILED, true);

		// When the activity is hosted inside a parent activity, the result has to be set on the
		// parent to reach the caller.
		if (getActivity().getParent() == null) {
			getActivity().setResult(Activity.RESULT_CANCELED, editFailedIntent);
		} else {
			getActivity().getParent().setResult(Activity.RESULT_CANCELED,
					editFailedIntent);
		}
		getActivity().finish();
	}

	/**
	 * The keys are PlanUpdateTask's parameter names written out as strings. The method returns
	 * null when no cardio plan has been loaded yet.
	 */
	private Bundle createBundleFromPlan() {
		Bundle bundle = null;
		UserPlanBody plan = null;

		if (this.cardioPlan != null) {
			plan = getActivePlan();
		}

		if (plan != null) {
			bundle = new Bundle();
			bundle.putParcelable(
					"com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_DATA_OBJECT", plan);
			bundle.putString(
					"com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_ID",
					plan.getPlanId());
		}

		return bundle;
	}

	/**
	 * Restore mode sends the picked start date and the workout to start from, capped at the
	 * workout count: entering 15 for a 12-workout plan sends "12". Non-numeric text leaves
	 * startingFrom unset. Edit mode starts today with the days chosen in the week view.
	 */
	private UserPlanBody getActivePlan() {
		final UserPlanBody bodyPlan = new UserPlanBody();
		final UserPlanTrainingBody training = new UserPlanTrainingBody();
		bodyPlan.setTraining(training);

		if (this.selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
			bodyPlan.setStartDate(UIHelper.getDate(datePicker.getDatePicker()));

			final String text = this.workoutsNumberEdit.getText().toString();
			try {
				bodyPlan.setStartingFrom(String.valueOf(Math.min(Integer.valueOf(text), this.cardioPlan.getWorkoutsCount())));
			} catch (NumberFormatException exception) {
				LOGGER.error("Number is not integer: ", exception);
			}
		} else {
			if (this.plansData != null && !this.plansData.isEmpty()) {
				final ScheduleData adidasPlan = this.plansData.get(0);
				if (adidasPlan != null) {
					bodyPlan.setStartDate(Calendar.getInstance().getTime());
					bodyPlan.setDaysOfWeek(adidasPlan
							.getRecommendedDays(this.getResources()
									.getStringArray(R.array.long_day_names_array)));
					bodyPlan.getTraining().setRecommendedDaysOfWeek(adidasPlan.getPlanEntry()
							.getRecommendedDaysOfWeek());
				}
			}
		}

		// These fields are set in both modes and read cardioPlan directly, so it must be loaded.
		bodyPlan.setPlanId(String.valueOf(this.cardioPlan.getPlanV3Id()));
		BasePlanTraining basePlanTraining = this.cardioPlan.getTraining();

		// A missing training counts as not fixed.
		bodyPlan.setFixedSchedule(basePlanTraining != null
				&& basePlanTraining.isFixedSchedule());

		bodyPlan.setPlanName(this.cardioPlan.getPlanName());

		training.setTrainingId(String.valueOf(this.cardioPlan.getTrainingId()));
		return bodyPlan;
	}

	@Override
	public boolean onBackPressed() {
		// Reports the back press as handled only while progress is shown.
		return isProgressBarShown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps a sync that finishes after the fragment is destroyed from
		// calling back into it.
		if(calendarSyncService != null){
			calendarSyncService.removeCalendarFinishListener(this);
		}
	}

	@Override
	public void onCalendarServiceFinished() {
		// The listener is dropped before closing, so later sync completions do not call this
		// fragment again.
		calendarSyncService.removeCalendarFinishListener(this);
		closeActivity();
	}
}
