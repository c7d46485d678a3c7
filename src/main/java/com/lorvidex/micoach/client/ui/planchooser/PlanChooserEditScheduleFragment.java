/*
 * Lets the user either re-pick the weekly days of the active cardio plan or restart it from a
 * chosen workout number and start date, depending on the PlanChooserSelectedType passed in the
 * arguments. onCreateView lays out the matching controls, the base class load delivers PlansData
 * to setData, and setData fills the week view or the restore fields and decides whether the action
 * button is enabled. Pressing the button builds a UserPlanBody, sends it with PlanUpdateTask, and
 * on success re-subscribes to the PlansProvider so that fresh server data syncs the calendar and
 * returns to HomeActivity. Any failure ends the activity with a cancelled result carrying
 * EDIT_FAILED.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.ui.common.views.AdidasNewDatePicker;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.lib.widget.DatePicker;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class PlanChooserEditScheduleFragment extends PlanChooserBaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlanChooserEditScheduleFragment.class);

    /**
     * Extra key set to true in the cancelled result intent built by editFailed.
     */
    public static final String EDIT_FAILED = "com.lorvidex.micoach.client.ui.planchooser.PlanChooserEditScheduleFragment.EDIT_FAILED";

    /**
     * Inclusive lower bound for the restore workout number; the upper bound is maxOrderNumber.
     */
    private static final int MIN_WORKOUTS_NUMBER = 1;

    @Inject
    private PlansProvider provider;
    @Inject
    private Provider<PlanService> planServiceProvider;
    /**
     * Subscription to plan data, made only by initializeData; released by dispose.
     */
    Disposable disposable;
    /**
     * Subscription to the provider's busy flag, which drives the progress bar while data reloads.
     */
    Disposable activityDisposable;
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    private PlanChooserSelectedType selectedType;
    
    private AdidasRippleButton actionBtn;
    private AdidasProgressBar progressBar;
    @InjectView(R.id.planChooser_scheduleWeekView)
    private ScheduleWeekView weekView;
    private ArrayList<ScheduleData> plansData;
    private AdidasNewIndexableSpinner scheduleBySpinner;
    private CardioPlan cardioPlan;
    private AdidasEditText workoutsNumberEdit;
    /**
     * Highest order number among uncompleted workouts, set by fillWorkoutsNumberAndStartDate; it
     * stays 0 until then, so no entry can pass validation before data arrives.
     */
    private int maxOrderNumber;
    private AdidasNewDatePicker datePicker;
    private AlertDialog warningDialog;
    @Inject
    private CalendarSyncService calendarSyncService;

    @Inject
    private LoadingScreenIntentFactory loadingScreenIntentFactory;

    /**
     * Request code checked in onActivityResult; any result for it that is not RESULT_CANCELED
     * returns to HomeActivity.
     */
    private static final int REQUEST_CODE = 2212;

    /**
     * Both callbacks only drop focus from the spinner so it does not keep focus after a choice.
     */
    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            scheduleBySpinner.clearFocus();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            scheduleBySpinner.clearFocus();
        }
    };

    /**
     * The type is stored by enum name under "plan.action" and read back with valueOf in onCreate,
     * so the argument must always be set through this factory.
     */
    public static Fragment newInstance(PlanChooserSelectedType selectedType) {
        Bundle args = new Bundle();
        args.putString("plan.action", selectedType.name());
        PlanChooserEditScheduleFragment fragment = new PlanChooserEditScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the arguments lack "plan.action" or hold a name that is not a
        // PlanChooserSelectedType constant.
        selectedType = PlanChooserSelectedType.valueOf(getArguments().getString("plan.action"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_planchooser_schedule, container, false);

        progressBar = (AdidasProgressBar) rootView.findViewById(R.id.planchooser_schedule_progressbar);
        TextView dateHeader = (TextView) rootView.findViewById(R.id.planChooser_scheduleDateByHeader);
        scheduleBySpinner = (AdidasNewIndexableSpinner) rootView.findViewById(R.id.planChooser_scheduleByDaySpinner);
        scheduleBySpinner.setOnItemSelectedListener(onItemSelectedListener);
        actionBtn = (AdidasRippleButton) rootView.findViewById(R.id.planChooser_scheduleNextBtn);
        View spinnersLayout = rootView.findViewById(R.id.planChooser_scheduleSpinnersLayout);
        View spinnersHeaderLayout = rootView.findViewById(R.id.planChooser_dateHeaderLayout);
        TextView headerTxt = (TextView) rootView.findViewById(R.id.planChooser_scheduleHeaderTxt);
        TextView headerDetailsTxt = (TextView) rootView.findViewById(R.id.planChooser_scheduleDetailsTxt);
        // In EDIT_SCHEDULE mode only the week view is used. In RESTORE_SCHEDULE mode the number
        // field and date picker are shown instead. Any other type matches neither branch, leaving
        // workoutsNumberEdit and datePicker null.
        if (selectedType == PlanChooserSelectedType.EDIT_SCHEDULE) {
            headerTxt.setText(getString(R.string.planchooser_weekly_schedule));
            headerDetailsTxt.setText(getString(R.string.planchooser_change_the_days_your_workouts));
            spinnersLayout.setVisibility(View.GONE);
            spinnersHeaderLayout.setVisibility(View.GONE);
            actionBtn.setText(getString(R.string.planchooser_update));
        } else  if (selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
            headerTxt.setText(getString(R.string.planchooser_missed_a_workout));
            headerDetailsTxt.setText(getString(R.string.planchooser_restore_your_plan_back_details_message));
            TextView startDateHeader = (TextView) rootView.findViewById(R.id.planChooser_scheduleDateHeader);
            startDateHeader.setText(getString(R.string.planchooser_start_date).toUpperCase(Locale.getDefault()));
            
            dateHeader.setVisibility(View.GONE);
            scheduleBySpinner.setVisibility(View.GONE);
            rootView.findViewById(R.id.planChooser_restoreLayout).setVisibility(View.VISIBLE);
            workoutsNumberEdit = (AdidasEditText) rootView.findViewById(R.id.planChooser_scheduleWorkoutNumberEdit);
            actionBtn.setText(getString(R.string.planchooser_restore));
            datePicker = (AdidasNewDatePicker) rootView.findViewById(R.id.planChooser_scheduleDatePicker);

            // The picker allows dates from now up to fifteen years ahead and starts on today's
            // date.
            Calendar today = Calendar.getInstance(Locale.getDefault());
            datePicker.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
            Calendar fifteenYearsInTheFuture = Calendar.getInstance();
            fifteenYearsInTheFuture.add(Calendar.YEAR, 15);
            datePicker.getDatePicker().setMaxDate(fifteenYearsInTheFuture.getTimeInMillis());
            datePicker.getDatePicker().init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Each change of date refreshes the hint text so it shows the picked date.
                    setPickedDate();
                }
            });

            // Sets the hint once for the initial date, because init does not call the listener.
            setPickedDate();
        }
        // The button stays disabled until setData or a validator callback finds the input valid.
        actionBtn.setEnabled(false);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlan();
            }
        });
        
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load through the base class, whose result reaches setData.
        loadData(false, true);
    }

    /**
     * Runs after a successful PlanUpdateTask to reload plans. Earlier subscriptions are disposed
     * first so that no duplicate observers remain. Only data marked as coming from the server
     * triggers the calendar sync and the return home, and a provider error ends the activity
     * through editFailed.
     */
    private void initializeData() {
        showProgress(true);
        dispose();
        activityDisposable = provider.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(Boolean data) {
                showProgress(data);
            }
        });

        disposable = provider.subscribe(new ObserverImpl<PlansData>(null,
                new Action<PlansData>() {
                    @Override
                    public void onNext(PlansData data, boolean isDataFromServer) {
                        // called only when data fetched from server
                        if (isDataFromServer) {
                            calendarSyncService.syncCalendar();
                            closeActivity();
                        }
                    }
                }, new Action<PlansData>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                }, new Action<PlansData>() {
                    @Override
                    public void onError(int errorResId, Throwable throwable) {
                        editFailed();
                    }
                }
        ), true);
    }

    /**
     * Goes back to HomeActivity, opening the plan chooser intro with the EDIT_SCHEDULE action.
     * CLEAR_TOP removes the activities stacked above it.
     */
    private void closeActivity() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("OPENING_FRAGMENT_TAG", PlanChooserIntroFragment.TAG);
        intent.putExtra("plan.action", PlanChooserSelectedType.EDIT_SCHEDULE.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dropped when the fragment pauses without being removed, so it is not left
        // attached to a paused screen.
        if (!isRemoving() && warningDialog != null) {
            warningDialog.cancel();
            warningDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode != Activity.RESULT_CANCELED) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("OPENING_FRAGMENT_TAG", PlanChooserIntroFragment.TAG);
                intent.putExtra("plan.action", PlanChooserSelectedType.EDIT_SCHEDULE.name());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases both provider subscriptions so their callbacks cannot touch views that have
        // been destroyed.
        dispose();
    }

    @Override
    protected void setData(PlansData data) {
        cardioPlan = data.getCardioPlan();
        if (selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
            weekView.setVisibility(View.GONE);
            fillWorkoutsNumberAndStartDate();
            // The prefilled number is checked here because it was set before the text watcher was
            // attached.
            actionBtn.setEnabled(isWorkoutNumberOk(workoutsNumberEdit.getText().toString(), MIN_WORKOUTS_NUMBER, maxOrderNumber));
        } else {
            fillWeekView(cardioPlan);            
        }
    }

    /**
     * Also clears the base class disposable, so one call releases every subscription this screen
     * holds.
     */
    private void dispose() {
        super.clearDisposable();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (activityDisposable != null) {
            activityDisposable.dispose();
            activityDisposable = null;
        }
    }

    /**
     * Shows or hides the progress bar; it is also driven by the provider's busy flag while data
     * reloads.
     */
    protected void showProgress(boolean showProgress) {
        if (showProgress) {
            progressBar.show();
        } else {
            progressBar.hide();
        }
    }

    private void setPickedDate() {
        // Formats the picker's date using the app's language code and shows it as the field hint.
        String selectedDate = DateUtils.format(UIHelper.getDate(datePicker.getDatePicker()), languageCodeProvider.getLanguageCode());
        datePicker.setHint(selectedDate);
    }
    
    /**
     * Scans uncompleted workouts for the lowest and highest order numbers. The lowest is the
     * suggested restart point and the highest bounds the valid range. For example, uncompleted
     * order numbers 4, 5 and 6 prefill 4 and allow 1 to 6. If every workout is completed,
     * restoreNumber stays at Integer.MAX_VALUE, no text is set, and maxOrderNumber stays 0, so
     * validation fails and the button stays off.
     */
    private void fillWorkoutsNumberAndStartDate() {
        List<BaseIntervalWorkout> workoutsList = cardioPlan.getPlannedWorkoutsByDate();
        if (workoutsList != null && !workoutsList.isEmpty()) {
            int restoreNumber = Integer.MAX_VALUE;
            for (BaseIntervalWorkout workout : workoutsList) {
                if (!workout.getIsCompleted()) {
                    if (workout.getWorkoutOrderNumber() < restoreNumber) {
                        restoreNumber = workout.getWorkoutOrderNumber();
                    }
                    if (workout.getWorkoutOrderNumber() > maxOrderNumber) {
                        maxOrderNumber = workout.getWorkoutOrderNumber();
                    }
                }
            }
            if (workoutsNumberEdit != null) {
                // Shows a numeric keyboard, but the value is still parsed and range-checked on
                // each change.
                workoutsNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The text is set before the watcher is attached, so this initial value does not
                // go through isWorkoutNumberOk. setData validates it directly instead.
                if (restoreNumber != Integer.MAX_VALUE) {
                    workoutsNumberEdit.setText(String.valueOf(restoreNumber));
                }
            }
        }
        // The watcher is attached even when the list is null or empty, so later typing still
        // updates the button.
        correctWorkoutNumberInEditText();
    }

    /**
     * Each edit re-runs the range check against MIN_WORKOUTS_NUMBER and the current
     * maxOrderNumber, enabling the action button only for a valid number.
     */
    private void correctWorkoutNumberInEditText() {
        workoutsNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                actionBtn.setEnabled(isWorkoutNumberOk(s.toString(), MIN_WORKOUTS_NUMBER, maxOrderNumber));
            }
        });
        
    }

    /**
     * Returns true only for a parsable integer in the inclusive range min to max. For example,
     * with max 6, "6" passes, while "7", "0" and an empty string fail.
     */
    private boolean isWorkoutNumberOk(String text, int min, int max) {
        boolean isOk = false;
        try {
            if (!TextUtils.isEmpty(text)) {
                int value = Integer.valueOf(text);
                if (value > max) {
                    isOk = false;
                } else if (value < min) {
                    isOk = false;
                } else {
                    isOk = true;
                }
            }
        } catch (NumberFormatException excecpion) {
            LOGGER.error("Number is not integer: ", excecpion);
            isOk = false;
        }
        return isOk;
    }

    /**
     * Wraps the plan's training settings in a single ScheduleData for the week view. For a
     * fixed-schedule plan the button is disabled and the validator callback is ignored, so the
     * days cannot be submitted. Otherwise the button follows the view's check of the required
     * days.
     */
    private void fillWeekView(CardioPlan plan) {
        DownloadContentTrainingsResultEntry entry = new DownloadContentTrainingsResultEntry();
        entry.setRecommendedDaysOfWeek(calculateRecommendedDays(plan.getTraining().getDaysOfWeek()));
        entry.setNumWorkoutsPerWeek(plan.getTraining().getNumberOfWorkoutsPerWeek());
        entry.setFixedSchedule(plan.getTraining().isFixedSchedule());
        ScheduleData data = new ScheduleData(entry, false);
        data.setPlanType(PlanType.CARDIO);
        plansData = new ArrayList<ScheduleData>();
        plansData.add(data);

        if (plansData.get(0).isFixedSchedule()) {
            actionBtn.setEnabled(false);
        }

        weekView.init(plansData.size(), new String[] {plan.getPlanName()}, plansData, new ScheduleWeekView.RequiredDaysValidator() {
            @Override
            public void onRequiredDaysValidate(boolean valid) {
                if (actionBtn != null && !plansData.get(0).isFixedSchedule()) {
                    actionBtn.setEnabled(valid);
                }
            }
        });
    }

    /**
     * Builds a seven-bit day mask. Position i of the string is 1 when a day in daysOfWeek equals
     * entry i of long_day_names_array, and the reversal makes entry i the bit worth 2 to the power
     * i. For example, matches at entries 0 and 2 give "1010000", reversed to "0000101", which is
     * 5. Days that match no entry are ignored, an empty collection gives 0, and the array needs at
     * least seven entries.
     */
    private int calculateRecommendedDays(Collection<String> daysOfWeek) {
        String[] longDayNames = getResources().getStringArray(R.array.long_day_names_array);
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
        Bundle data = createBundleFromPlan();
        // A null bundle means no plan was loaded, so the screen fails right away instead of
        // sending a request.
        if (data != null) {
            PlanUpdateTask updateTask = new PlanUpdateTask(getActivity(), new SimpleServerCommStatusHandler() {
                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                    // The success handler posts to the UI thread because it touches views and
                    // restarts the data subscriptions.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            initializeData();
                        }
                    });
                }

                @Override
                public void onError(int stringCode, Throwable throwable) {
                    editFailed();
                }
            }, data);
            updateTask.execute();
            // The progress bar is shown right after the task starts and hidden again on success,
            // before the reload.
            showProgress(true);
        } else {
            editFailed();
        }
    }

    /**
     * When the activity is embedded in a parent activity, the result goes to the parent, because
     * that is the one whose result reaches the caller. The activity finishes in both cases.
     */
    private void editFailed() {
        Intent result = new Intent();
        result.putExtra(PlanChooserEditScheduleFragment.EDIT_FAILED, true);
        if (getActivity().getParent() == null) {
            getActivity().setResult(Activity.RESULT_CANCELED, result);
        } else {
            getActivity().getParent().setResult(Activity.RESULT_CANCELED, result);            
        }
        getActivity().finish();
    }

    private Bundle createBundleFromPlan() {
        Bundle data = null;
        UserPlanBody plan = null;
        // Without a loaded cardio plan no request body is built, and the caller treats the null
        // return as a failure.
        if (cardioPlan != null) {
            plan = getActivePlan();
        }
        if (plan != null) {
            data = new Bundle();
            // The plan object and its id are passed under PlanUpdateTask's parameter keys.
            data.putParcelable("com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_DATA_OBJECT", plan);
            data.putString("com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_ID", plan.getPlanId());
        }
        return data;
    }

    private UserPlanBody getActivePlan() {
        UserPlanBody planBody = new UserPlanBody();
        UserPlanTrainingBody trainingBody = new UserPlanTrainingBody();
        planBody.setTraining(trainingBody);
        
        // Restore sends the picked start date and the typed workout number as text. Edit sends
        // today as the start date, plus the chosen day names and the recommended-days bitmask of
        // the single ScheduleData.
        if (selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
            planBody.setStartDate(UIHelper.getDate(datePicker.getDatePicker()));
            planBody.setStartingFrom(workoutsNumberEdit.getText().toString());
        }  else if (plansData != null && !plansData.isEmpty()) {
            ScheduleData data = plansData.get(0);

            if (data != null) {
                planBody.setStartDate(Calendar.getInstance().getTime());
                planBody.setDaysOfWeek(data.getRecommendedDays(getResources().getStringArray(R.array.long_day_names_array)));
                planBody.getTraining().setRecommendedDaysOfWeek(data.getPlanEntry().getRecommendedDaysOfWeek());
            }
        }

        // Identity, fixed-schedule flag, name and training id always come from the loaded cardio
        // plan, so cardioPlan must be non-null here, as createBundleFromPlan ensures.
        planBody.setPlanId(String.valueOf(cardioPlan.getPlanV3Id()));
        planBody.setFixedSchedule(cardioPlan.getTraining().isFixedSchedule());
        planBody.setPlanName(cardioPlan.getPlanName());
        trainingBody.setTrainingId(String.valueOf(cardioPlan.getTrainingId()));

        return planBody;
    }
}
