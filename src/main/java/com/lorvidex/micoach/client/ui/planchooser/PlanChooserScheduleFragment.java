/*
 * Lets the user choose weekly training days and a start or race date for the selected cardio and
 * SF plans, then creates those plans on the server and offers calendar sync. newInstance packs the
 * objective and plan aliases into arguments, and setPlansData resolves them in onCreate.
 * onViewCreated subscribes to the plans provider, and each emitted PlansData runs setUi and
 * initialize, which rebuild scheduleDataList and the week view. The next button runs openSyncView,
 * which starts one PlanCreateTask per inactive schedule and counts their callbacks in
 * checkCreateFinished. makeSync then resubscribes and leads to the calendar-sync choice, which
 * ends in onActivityResult or showCalendarSyncDialog and finishes the host activity, either
 * directly or after the calendar service reports back.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.OnCalendarServiceFinishedListener;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.PlanCreateTask;
import com.lorvidex.micoach.client.service.net.communication.task.SyncCompletionListener;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;
import com.lorvidex.micoach.client.service.schedule_workout.HomeScreenNavigationTask;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.views.AdidasDatePickerTextView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Defines logic for showing select schedule view for training plans, gets added
 * training plans.
 *
 */
public class PlanChooserScheduleFragment extends MiCoachBaseFragment
        implements OnBackPressedHandler.OnBackPressedListener,
        OnCalendarServiceFinishedListener {

    /**
     * Request code for the calendar-sync pop-up. onActivityResult uses it to tell the user's
     * answer apart from the REQ_CALENDAR_WRITE_PERMISSION result, and the two lead to different
     * steps.
     */
    private static final int REQUEST_CODE_SYNC_CALENDAR_DIALOG = 1267;

    /** Bundle key parameter for cardio recommended days. */
    private static final String CARDIO_RECOMMENDED_DAYS =
            "CARDIO_RECOMMENDED_DAYS";

    /** Bundle key parameter for sf recommended days. */
    private static final String SF_RECOMMENDED_DAYS =
            "SF_RECOMMENDED_DAYS";

    /** Bundle key parameter for cardio result entry */
    private static final String CARDIO_PARCELABLE_RESULT_ENTRY =
            "CARDIO_PARCELABLE_RESULT_ENTRY";

    /** Bundle key parameter for sf result entry */
    private static final String SF_PARCELABLE_RESULT_ENTRY =
            "SF_PARCELABLE_RESULT_ENTRY";

    /** Error key returned when the race date is too close. */
    private static final String RACE_DAY_TO_CLOSE =
            "PLAN_RACEDATE_TOO_CLOSE";

    /** Request code for the calendar write permission. */
    private static final int REQ_CALENDAR_WRITE_PERMISSION = 454;

    /** Logger reference. */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(PlanChooserScheduleFragment.class);

    /** NetworkStatusService service. */
    @Inject
    private NetworkStatusService networkStatusService;

    /** LanguageService for deriving locale */
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /** PlanProvider service. */
    @Inject
    private PlansProvider planProvider;

    /** PlanService service. */
    @Inject
    private PlanOfferingService planService;

    /** Batelli shared preferences helper. */
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    /** Application management helper service. */
    @Inject
    private LocalSettingsService localSettingsService;
    /** Activity factory for opening other screens. */
    @Inject
    private IntentFactory intentFactory;

    /** Loading screen intent factory for opening error alert. */
    @Inject
    private LoadingScreenIntentFactory loadingScreenIntentFactory;
    /** Calendar sync service. */
    @Inject
    private CalendarSyncService calendarSyncService;
    /** ScheduledWorkoutListService. */
    @Inject
    private ScheduledWorkoutListService scheduledWorkoutListService;

    /**
     * Optional injection, so this field can stay null. makeSync checks it before calling
     * planUpdated after a server refresh that holds an active cardio plan.
     */
    @Inject(optional = true)
    private SyncCompletionListener syncCompletionListener;
    /** Disposable for activity observer. */
    private Disposable disposablePlanActivityObserver;
    /** Disposable for home observer. */
    private Disposable disposableActivityObserver;
    /** Disposable for observer. */
    private Disposable disposableObserver;
    /** Disposable for plans observer. */
    private Disposable disposablePlanObserver;
    /** Warning dialog. */
    private AlertDialog warningDialog;
    /** Warning message from error dialog.*/
    private String warningMessage;

    /**
     * Boolean for onStart() method to prevent fetching data or not, used in
     * restore process.
     */
    private boolean restored = true;

    /** Selected objective. */
    private PlanObjective planObjective;

    /** Recommended cardio days. */
    private int cardioRecommendedDays = -1;

    /** Recommended sf days. */
    private int sfRecommendedDays = -1;

    /** List of cardio plans. */
    private List<MetaPlan> cardioPlans;

    /** List of sf plans. */
    private List<MetaPlan> sfPlans;

    /** Selected cardio plan. */
    private CardioPlan cardioPlan;

    /** Selected sf plan. */
    private SfPlan sfPlan;

    /** Schedule data list. */
    private ArrayList<ScheduleData> scheduleDataList = new ArrayList<>();

    /** Selected schedule array. */
    private String[] scheduleByStringArray;
    /** Is cardio plan active. */
    private boolean cardioActive;
    /** Is sf plan active. */
    private boolean sfActive;

    /** Date picker. */
    private AdidasDatePickerTextView datePicker;
    /** Subheader text. */
    @InjectView(R.id.planChooser_scheduleDetailsTxt)
    private TextView subheaderText;
    /** Schedule by spinner. */
    @InjectView(R.id.planChooser_scheduleByDaySpinner)
    private AdidasSpinner scheduleBySpinner;
    /** Custom view element. */
    private ScheduleWeekView weekView;

    /** Root view. */
    private View rootView;

    /** For each created plans count this counter. */
    private int requestFinished;
    /** Count of started request for plan create. */
    private int startedPlansCreating;

    /** Count of unsuccessful plan created. */
    private int unsuccessfulCreated;

    /** Flag for determine if plans data was setted. */
    private boolean plansDataSet;

    /** Cached result entry for cardio recommended tile. */
    private DownloadContentTrainingsResultEntry cardioResultEntry;
    /** Cached result entry for sf recommended tile. */
    private DownloadContentTrainingsResultEntry sfResultEntry;

    /**
     * Enum variables PlanChooser.
     */
    private enum AddPlanResult {
        /**Added variable.*/
        ADDED,
        /** Canceled variable.*/
        CANCELED
    }

    /**
     * Creates the fragment for the given objective and added plans.
     *
     * @param planObjective the plan objective
     * @param planAliaList the plan alias list
     * @return the fragment
     */
    public static Fragment newInstance(PlanObjective planObjective, List<MetaPlan> planAliaList) {
        LOGGER.debug("newInstance");

        // Only the objective id, the objective type name and the plan aliases travel in the
        // arguments. setPlansData turns them back into the PlanObjective and the MetaPlan lists
        // through planService, so the fragment can be rebuilt from its bundle alone.
        Bundle bundle = new Bundle();
        bundle.putString("objective.id", planObjective.getId());
        bundle.putString("objective.type", planObjective.getType().name());
        ArrayList<String> planAliases = new ArrayList<>();
        // Aliases keep the order of planAliaList, and each alias is stored as given.
        for (MetaPlan planAlias : planAliaList) {
            planAliases.add(planAlias.getAlias());
        }
        bundle.putStringArrayList("plan.alias", planAliases);
        Fragment fragment = new PlanChooserScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registers for back presses only when the host implements OnBackPressedActivity. onDetach
        // removes the same listener, so a detached fragment is no longer asked.
        if (activity instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) activity)
                    .getOnBackPressedHandler().addOnBackPressedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach and uses the same instanceof check on the current activity before
        // unregistering.
        if (getActivity() instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) getActivity())
                    .getOnBackPressedHandler().removeOnBackPressedListener(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Answers the back handler with the progress-bar state, so the answer changes only while
        // plan loading or creation shows progress.
        return isProgressBarShown();
    }

    /**
     * Show progress.
     *
     * @param show the show
     */
    @Override
    protected void showProgress(boolean show) {
        super.showProgress(show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.debug("onCreate");
        super.onCreate(savedInstanceState);
        // Plan data is read from the arguments before any view exists, because setUi and
        // initialize later read planObjective, cardioPlans and sfPlans.
        setPlansData();
        // These labels back the schedule-by spinner. updateScheduleBySelection and
        // isRaceDaySelected use spinner positions as indexes into this array.
        scheduleByStringArray = getResources().getStringArray(R.array.schedule_by_array);
    }

    /**
     * Sets the plans data.
     */
    private void setPlansData() {
        LOGGER.debug("setPlansData");
        // plansDataSet makes this body run once per instance, so the later call from onStart does
        // not query planService again.
        if (!plansDataSet) {
            Bundle args = getArguments();
            PlanObjectiveType type = PlanObjectiveType.valueOf(args.getString(
                    "objective.type"));
            planObjective = planService.getObjective(type,
                    args.getString("objective.id"));
            final List<String> planAliaList = getArguments()
                    .getStringArrayList("plan.alias");
            // Both lists are filtered by the same aliases. initialize adds one schedule per plan
            // in each list, unless an active plan of that type takes the list's place.
            cardioPlans = planService.getPlans(planObjective, PlanType.CARDIO, planAliaList);
            sfPlans = planService.getPlans(planObjective, PlanType.SF, planAliaList);
            plansDataSet = true;
        }
    }

    /**
     * Turns day names into a 7-bit mask. Bit i is set when the i-th entry of long_day_names_array
     * appears in daysOfWeek, because the string is built with the first day on the left and is
     * reversed before parsing. For example, a collection holding the first and third names gives
     * 1010000, which reverses to 0000101, or 5. Names not found in the array are ignored, and an
     * empty collection gives 0.
     */
    private int calculateRecommendedDays(Collection<String> daysOfWeek) {
        final String[] longDayNames = getResources().getStringArray(R.array.long_day_names_array);
        StringBuilder binaryString = new StringBuilder();
        for( int dayIter = 0; dayIter < 7; dayIter++){
            boolean isSet = false;
            for(String day : daysOfWeek){
                // Matching uses exact string equality with the localized resource names, so a day
                // only counts when its text equals an entry of long_day_names_array.
                if(day.equals(longDayNames[dayIter])){
                    isSet = true;
                    break;
                }
            }
            binaryString.append(isSet ? "1" : "0");
        }

        // Parsing in base 2 cannot overflow, because the string always has exactly seven digits.
        return Integer.parseInt(binaryString.reverse().toString(), 2);
    }

    /**
     * Fill schedules with plans entry data.
     */
    private void initialize() {
        LOGGER.debug("initialize");

        // The list is rebuilt from scratch on each call, because setUi calls initialize again on
        // every PlansData emission.
        scheduleDataList = new ArrayList<>();

        // An active cardio plan yields a single schedule built from its own training. Its day
        // names become the mask, and its workouts per week and fixed-schedule flag are copied. The
        // new entry also becomes cardioResultEntry, which onSaveInstanceState saves.
        if(cardioPlan != null){
            DownloadContentTrainingsResultEntry cardioResult = new DownloadContentTrainingsResultEntry();
            cardioResult.setRecommendedDaysOfWeek(calculateRecommendedDays(cardioPlan.getTraining().getDaysOfWeek()));
            cardioResult.setNumWorkoutsPerWeek(cardioPlan.getTraining().getNumberOfWorkoutsPerWeek());
            cardioResult.setFixedSchedule(cardioPlan.getTraining().isFixedSchedule());

            ScheduleData scheduleData = new ScheduleData(cardioResult, cardioActive);
            scheduleData.setPlanType(PlanType.CARDIO);
            scheduleDataList.add(scheduleData);
            this.cardioResultEntry = cardioResult;
        } else {
            // Fill cardio plans
            for (MetaPlan planEntry : cardioPlans) {
                // Otherwise each offered cardio plan gets its own schedule. An entry present on
                // the plan refreshes the cache, and a missing one is replaced by the cached entry,
                // which can itself be null when nothing has been cached or restored.
                DownloadContentTrainingsResultEntry entryDto = planEntry.getResultEntry();
                // fall back to the cached entry when the plan has no result entry
                if (entryDto == null) {
                    planEntry.setResultEntry(this.cardioResultEntry);
                    entryDto = this.cardioResultEntry;
                } else {
                    this.cardioResultEntry = entryDto;
                }
                // A mask saved by onSaveInstanceState (anything but -1) overrides the plan's
                // recommended days, so the user's day choice survives recreation. The same entry
                // object is changed, so the MetaPlan holding it sees the new mask too.
                if ((cardioRecommendedDays != -1) && (entryDto != null)) {
                    entryDto.setRecommendedDaysOfWeek(cardioRecommendedDays);
                }

                ScheduleData scheduleData = new ScheduleData(entryDto, cardioActive);
                scheduleData.setPlanType(PlanType.CARDIO);
                scheduleDataList.add(scheduleData);
            }
        }

            // SF schedules follow the same two paths as cardio, using sfPlan, sfActive,
            // sfResultEntry and sfRecommendedDays instead.
            if(sfPlan != null){
            DownloadContentTrainingsResultEntry sfResult = new DownloadContentTrainingsResultEntry();
            sfResult.setRecommendedDaysOfWeek(calculateRecommendedDays(sfPlan.getTraining().getDaysOfWeek()));
            sfResult.setNumWorkoutsPerWeek(sfPlan.getTraining().getNumberOfWorkoutsPerWeek());
            sfResult.setFixedSchedule(sfPlan.getTraining().isFixedSchedule());
            ScheduleData scheduleData = new ScheduleData(sfResult, sfActive);
            scheduleData.setPlanType(PlanType.SF);
            scheduleDataList.add(scheduleData);
            this.sfResultEntry = sfResult;
        } else {
            // Fill sf plans
            for (MetaPlan planEntry : sfPlans) {
                DownloadContentTrainingsResultEntry entryDto = planEntry.getResultEntry();

                // fall back to the cached entry when the plan has no result entry
                if(entryDto == null){
                    planEntry.setResultEntry(this.sfResultEntry);
                    entryDto = this.sfResultEntry;
                } else {
                    this.sfResultEntry = entryDto;
                }

                if ((sfRecommendedDays != -1) && (entryDto != null)) {
                    entryDto.setRecommendedDaysOfWeek(sfRecommendedDays);
                }
                ScheduleData scheduleData = new ScheduleData(entryDto, sfActive);
                scheduleData.setPlanType(PlanType.SF);
                scheduleDataList.add(scheduleData);
            }
        }

        String[] scheduleArray = null;
        // With more than one schedule, the week view gets the fixed labels from
        // schedule_array_plan. With exactly one, it gets that schedule's plan name as its only
        // label.
        if (scheduleDataList.size() > 1) {
            scheduleArray = getResources().getStringArray(R.array.schedule_array_plan);
        } else {
            scheduleArray = new String[] {
                scheduleDataList.get(0).getPlanEntry().getPlanName()
            };
        }


        AdidasRippleButton nextBtn = (AdidasRippleButton)rootView
                .findViewById(R.id.planChooser_scheduleNextBtn);

        // The next button starts plan creation through openSyncView. The validator passed to
        // weekView.init below switches it on and off as the required days are met or not.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanChooserScheduleFragment.this.openSyncView();
            }
        });

        // The week view receives the schedule count, the labels and the same ScheduleData objects
        // that createPlanTask, getBundleFromEntry and onSaveInstanceState read later.
        weekView.init(scheduleDataList.size(), scheduleArray, scheduleDataList, new ScheduleWeekView.RequiredDaysValidator() {
            @Override
            public void onRequiredDaysValidate(boolean isValid) {
                nextBtn.setEnabled(isValid);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // restored starts true, so this block runs only on the first onStart. It reads the
        // arguments if onCreate did not.
        if (restored) {
            if (!plansDataSet) {
                setPlansData();
            }
            restored = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LOGGER.debug("onCreateView");

        // rootView is kept in a field because initialize and hideScheduleByLayout look up child
        // views in it after data arrives, well after this method returns.
        rootView = inflater
                .inflate(R.layout.fragment_planchooser_schedule,
                        container, false);

        weekView = (ScheduleWeekView)rootView
                .findViewById(R.id.planChooser_scheduleWeekView);

        datePicker = (AdidasDatePickerTextView)rootView
                .findViewById(R.id.planChooser_scheduleDatePicker);

        // The picker accepts dates from the current moment up to fifteen years ahead.
        datePicker.getDatePickerHelper().setMinDate(Calendar.getInstance());
        Calendar maxCalendarYears = Calendar.getInstance();
        maxCalendarYears.add(Calendar.YEAR, 15);
        datePicker.getDatePickerHelper().setMaxDate(maxCalendarYears);
        // Each date change only re-renders the text. getBundleFromEntry reads the chosen date back
        // from the picker itself.
        datePicker.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                PlanChooserScheduleFragment.this.setPickedDate();
            }
        });

        // Fills the text once for the picker's initial date, before the user changes it.
        setPickedDate();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved masks and entries must be restored before setData, because initialize, reached
        // through setData's subscription, reads these fields.
        restorePlansDataState(savedInstanceState);

        setData();

    }

    /**
     * Set data for plan.
     */
    private void setData() {
        LOGGER.debug("setData");
        // Earlier subscriptions are cleared first, so a recreated view does not keep older
        // handlers alive alongside the new ones.
        UIHelper.clearDisposable(disposableActivityObserver, disposableObserver,
                disposablePlanActivityObserver, disposablePlanObserver);

        // The provider's loading state drives the progress bar, which also changes what
        // onBackPressed reports.
        disposableActivityObserver = planProvider.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(Boolean isLoading) {
                showProgress(isLoading);
            }
        });

        // Each PlansData emission rebuilds the UI through setUi. The completion and error handlers
        // here do nothing.
        disposableObserver = planProvider.subscribe(new ObserverImpl<>(new Action<PlansData>() {
            @Override
            public void onNext(PlansData data) {
                setUi(data);
            }
        }, new Action<PlansData>() {
            @Override
            public void onCompleted() {
            }
        }, new Action<PlansData>() {
            @Override
            public void onError(int errorId, Throwable t) {
            }
        }), false);
    }

    /**
     * Update UI for plans data
     * @param plans the plans data
     */
    private void setUi(PlansData plans) {
        LOGGER.debug("setUi");
        // An active plan of a type takes the place of that type's offered list in initialize. A
        // null plan sends initialize down the offered-plans path.
        cardioActive = PlansHelper.isPlanActive(plans.getCardioPlan());
        sfActive = PlansHelper.isPlanActive(plans.getSfPlan());
        cardioPlan = cardioActive ? plans.getCardioPlan() : null;
        sfPlan = sfActive ? plans.getSfPlan(): null;
        if (planObjective.getType() == PlanObjectiveType.RUNNING) {

            subheaderText.setText(getString(R.string.planchooser_runnnig_schedule_details));
            // For running objectives, the schedule-by spinner is shown when cardio plans are
            // offered and no cardio plan is active, since the first condition is covered by the
            // second. In every other case the spinner is hidden and the date header reads as start
            // date.
            if ((!cardioPlans.isEmpty() && !sfPlans.isEmpty() && !cardioActive)
                    || (!cardioPlans.isEmpty() && !cardioActive)) {
                final ArrayList<SpinnerItem> adapterDataList = new ArrayList<>();
                // Spinner items are built from scheduleByStringArray in order, so a spinner
                // position is also an index into that array.
                for (String str : scheduleByStringArray) {
                    adapterDataList.add(new SpinnerItem(str));
                }
                int selectedItem = 0;
                // The spinner preselects the start-date label, and getStartDateIndex falls back to
                // position 0 when no label matches.
                final String startDate = getString(R.string.planchooser_start_date);
                selectedItem = getStartDateIndex(adapterDataList, startDate);

                scheduleBySpinner.initialize(getString(R.string.planchooser_schedule_by),
                        new AdidasSpinnerAdapter<>(adapterDataList, selectedItem),
                        new AdidasSpinner.OnItemSelectedListener<SpinnerItem>() {
                            @Override
                            public void onItemSelected(SpinnerItem selectedItem, int position) {
                                // A new selection switches the week view between race-day and
                                // start-day mode.
                                updateScheduleBySelection(position);
                            }
                        });
            } else {
                hideScheduleByLayout();
            }
        } else {
            // Non-running objectives always hide the spinner, so getBundleFromEntry never treats
            // their picked date as a race date.
            subheaderText.setText(getString(R.string.planchooser_fitness_schedule_details));
            hideScheduleByLayout();
        }
        // initialize depends on cardioActive, sfActive, cardioPlan and sfPlan as set above, so it
        // has to run last.
        initialize();
    }

    private int getStartDateIndex(final ArrayList<SpinnerItem> adapterDataList, final String startDate) {
        LOGGER.debug("getStartDateIndex");
        // Linear search by label text, where the first match wins and no match leaves index 0.
        int index = 0;
        for (int i = 0; i < adapterDataList.size(); i++) {
            if (adapterDataList.get(i).getSpinnerItemTxt().equals(startDate)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hide layout for schedule option count.
     */
    private void hideScheduleByLayout() {
        LOGGER.debug("hideScheduleByLayout");
        // Hiding the spinner also hides its header, and the date header is relabelled as start
        // date, because race-day mode cannot be chosen.
        scheduleBySpinner.setVisibility(View.GONE);
        rootView.findViewById(R.id.planChooser_scheduleDateByHeader)
                .setVisibility(View.GONE);

        final TextView dateHeaderTxt = (TextView)rootView.findViewById(R.id.planChooser_scheduleDateHeader);
        dateHeaderTxt.setText(getString(R.string.planchooser_start_date));
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed so that the state
     * can be restored in onCreate(Bundle) or onRestoreInstanceState(Bundle) (the Bundle populated by
     * this method will be passed to both).
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        LOGGER.debug("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Copies the current day mask of each schedule into the fields. When several schedules
        // share a type, the mask of the last one in the list is what gets saved.
        for( final ScheduleData scheduleData : scheduleDataList) {
            if (scheduleData.getPlanType() == PlanType.CARDIO) {
                cardioRecommendedDays = getRecommendedDays(scheduleData);
            } else {
                sfRecommendedDays = getRecommendedDays(scheduleData);
            }
        }
        // These masks come back through restorePlansDataState and override recommended days in
        // initialize.
        outState.putInt(SF_RECOMMENDED_DAYS, sfRecommendedDays);
        outState.putInt(CARDIO_RECOMMENDED_DAYS, cardioRecommendedDays);
        // Entries are saved so that plans arriving without a result entry after recreation can
        // fall back to them in initialize.
        outState.putParcelable(CARDIO_PARCELABLE_RESULT_ENTRY, cardioResultEntry);
        outState.putParcelable(SF_PARCELABLE_RESULT_ENTRY, sfResultEntry);
    }

    /**
     * Restore data for rotation stage of plan create.
     * @param savedInstanceState the bundle for restore data state
     */
    private void restorePlansDataState(final Bundle savedInstanceState) {
        LOGGER.debug("restorePlansDataState");
        // A null bundle means a fresh start. The fields then keep -1 and null, so initialize
        // leaves recommended days untouched.
        if(savedInstanceState != null) {
            cardioRecommendedDays = (savedInstanceState.getInt(CARDIO_RECOMMENDED_DAYS, -1));
            sfRecommendedDays = (savedInstanceState.getInt(SF_RECOMMENDED_DAYS, -1));
            cardioResultEntry = (DownloadContentTrainingsResultEntry)savedInstanceState
                    .getParcelable(CARDIO_PARCELABLE_RESULT_ENTRY);
            sfResultEntry = (DownloadContentTrainingsResultEntry)savedInstanceState
                    .getParcelable(SF_PARCELABLE_RESULT_ENTRY);
        }
    }

    private int getRecommendedDays(final ScheduleData scheduleData) {
        // Reads the mask held by the schedule's entry, which is the value saved for rotation.
        return scheduleData.getPlanEntry().getRecommendedDaysOfWeek();
    }

    /**
     * Sets the picked date.
     */
    private void setPickedDate() {
        LOGGER.debug("setPickedDate");
        // Formats the picker's date with the device language code. The result is for display only.
        final String selectedDate = DateUtils.format(UIHelper.getDate(datePicker.getDatePicker()),
                languageCodeProvider.getDeviceLocale().getLanguage());

        datePicker.setText(selectedDate);
    }

    /**
     * Update schedule by view - the option that the user selectd.
     *
     * @param selectedIndex Schedule selected index
     */
    private void updateScheduleBySelection(int selectedIndex) {
        // Race-day mode is chosen only when the selected label equals planchooser_race_day, and
        // any other label means start-day mode.
        if (weekView != null) {
            weekView.setRaceOrStartDay(scheduleByStringArray[selectedIndex]
                    .equals(getString(R.string.planchooser_race_day)));
        }
    }

    private void requestCalendarWritePermission() {
        // Skips the request when no live activity exists to show it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The outcome returns through onActivityResult under REQ_CALENDAR_WRITE_PERMISSION, where
        // it also decides whether sync is enabled.
        PermissionHelper.requestPermissionForResult(PlanChooserScheduleFragment.this,
                Permission.CALENDAR, REQ_CALENDAR_WRITE_PERMISSION,
                R.string.calendar_sync_does_not_work_without_permissions);
    }

    /**
     * Show calendar sycn dialog message.
     */
    private void showCalendarSyncDialog() {
        // Both flags are read before setSyncCalendarShown(true) below, so the first call still
        // sees the pop-up as never shown.
        boolean wasAutoSyncDialogEverBeenShown = localSettingsService.getSyncCalendarShown();
        boolean automaticSyncSet = localSettingsService.isCalendarSyncEnabled();

        final Activity activity = getActivity();
        if(activity != null && !activity.isFinishing()) {
            AddPlanResult result = AddPlanResult.ADDED;

            localSettingsService.setSyncCalendarShown(true);
            // There are three outcomes. With auto sync on, the flow goes to the permission check
            // and then syncs. If the pop-up was shown before but sync is off, openCalendarScreen
            // runs without sync and finishes the activity. On the very first time, the pop-up
            // opens and its answer arrives in onActivityResult.
            if (wasAutoSyncDialogEverBeenShown || automaticSyncSet) {

                if (automaticSyncSet) {

                    if (PermissionHelper.hasWriteCalendarPermission(getActivity())) {
                        setCalendarSyncEnabledAndFinish(true);
                    }
                    else {
                        requestCalendarWritePermission();
                    }

                } else {
                    openCalendarScreen(result, false);
                }

            } else {

                // Progress is hidden here, because the flow now waits on the user's answer to the
                // pop-up.
                showProgress(false);


                Intent intent = intentFactory.createPopUpDialogIntent(R.string.planchooser_sync_calendar,
                        R.string.planchooser_not_now,
                        R.string.planchooser_sync_calendar_alert_message);
                startActivityForResult(intent, REQUEST_CODE_SYNC_CALENDAR_DIALOG);
            }
        }

    }

    /**
     * Creates the plans if the week frequency is valid, otherwise shows a warning dialog.
     */
    private void openSyncView() {
        if (weekView != null) {
            // Plans are created only when the week view accepts the chosen days per week.
            // Otherwise a cancelable warning dialog appears and nothing is sent.
            boolean weekViewSelected = weekView.isFrequencyOk();
            if (weekViewSelected) {
                // Progress stays on until checkCreateFinished or the makeSync subscription turns
                // it off.
                showProgress(true);
                createPlanTask();
            } else {
                warningDialog = new AdidasDialogBuilder(getActivity()).createAdidasDialog(
                        R.layout.planchooser_warning_dialog,
                        getString(R.string.planchooser_warning));
                warningDialog.setCancelable(true);
                warningDialog.show();
            }
        }
    }

    /**
     * Perform plan create task.
     */
    private void createPlanTask() {
        // Every schedule is passed to callCreateTask, which itself skips the ones whose plan is
        // already active.
        for (ScheduleData scheduleData : scheduleDataList) {
            DownloadContentTrainingsResultEntry entry = scheduleData.getPlanEntry();
            callCreateTask(entry, scheduleData);
        }
    }

    /**
     * Schedule selected plans.
     *
     * @param entry the entry of plan
     * @param scheduleData the schedule data
     */
    private void callCreateTask(final DownloadContentTrainingsResultEntry entry,
            final ScheduleData scheduleData) {
        // Schedules of active plans are neither sent nor counted, so startedPlansCreating holds
        // only the requests actually started. checkCreateFinished compares its count against this
        // number.
        if (!scheduleData.isPlanActive()) {
            startedPlansCreating++;
            PlanCreateTask task = new PlanCreateTask(
                    getActivity(), new SimpleServerCommStatusHandler() {
                        @Override
                        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                           // A success only advances the finished count, and the per-plan result
                           // is not used.
                           checkCreateFinished();
                        }

                        @Override
                        public void onError(int messageId, Throwable t) {
                            // Only a server error wrapped in an OpenApiV3Exception supplies a key.
                            // The key is kept in warningMessage for showWarningDialog, and a later
                            // failure overwrites an earlier key.
                            if (t.getCause() instanceof OpenApiV3Exception) {
                                OpenApiV3Exception exception = (OpenApiV3Exception) t.getCause();

                                OpenApiV3ErrorResponse respContainer = exception.getResult();
                                if (respContainer != null) {
                                    OpenApiV3ErrorContainer errConteiner = respContainer
                                            .getError();
                                    if (errConteiner != null) {
                                        warningMessage = errConteiner.getKey();
                                    }
                                }
                            }
                            // A failure still counts as a finished request, so the finished count
                            // reaches startedPlansCreating either way.
                            unsuccessfulCreated++;
                            checkCreateFinished();
                        }

                    }, getBundleFromEntry(entry, scheduleData));
            task.execute();
        }
    }

    /**
     * Check if plan create is finished.
     */
    private void checkCreateFinished() {
        // Runs once per finished request. For example, with two plans started and one failing,
        // requestFinished reaches 2 with unsuccessfulCreated at 1, so the partial-failure branch
        // shows a dialog that continues to makeSync. Two failures show the all-failed dialog with
        // no sync, and zero failures go straight to makeSync.
        requestFinished++;
        if (requestFinished == startedPlansCreating) {
            requestFinished = 0;
            if ((unsuccessfulCreated != 0) && (unsuccessfulCreated == startedPlansCreating)) {
                //All plans failed
                showProgress(false);
                showWarningDialog(false);
            } else if ((unsuccessfulCreated != startedPlansCreating)
                    && (unsuccessfulCreated != 0)) {
                //Some plans failed
                showProgress(false);
                showWarningDialog(true);
            } else if (unsuccessfulCreated == 0) {
                makeSync();
            }
            // All counters return to zero, so a later tap on next starts a fresh count.
            resetCounters();
        }
    }

    /**
     * Reset counters to zero.
     */
    private void resetCounters() {
        startedPlansCreating = 0;
        unsuccessfulCreated = 0;
    }

    /**
     * Error dialog.
     * @param makeSync flag to check if make sync if plan exist
     */
    private void showWarningDialog(final boolean makeSync) {
        // Dismissing this dialog continues to makeSync only when makeSync is true, meaning some
        // plan was created.
        warningDialog = new AdidasDialogBuilder(getActivity())
                .createAdidasDialog(R.layout.planchooser_error_dialog, getString(R.string.error));

        warningDialog.setCancelable(true);

        warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (makeSync) {
                    makeSync();
                }
            }
        });
        warningDialog.show();

        final TextView warnText = (TextView)warningDialog
                .findViewById(R.id.planChooser_errorDialogMessage);
        // The default text depends on connectivity. A server key replaces it: the
        // race-date-too-close key maps to its own message, and any other key is appended in
        // parentheses to the generic failure text.
        String planErrorMsg = networkStatusService.isOnline() ?
                getString(R.string.planchooser_creating_plan_failed) :
                getString(R.string.network_error_alert_message);
        if (!TextUtils.isEmpty(warningMessage)) {
            if (RACE_DAY_TO_CLOSE.equals(warningMessage)) {
                planErrorMsg = getString(R.string.plan_racedate_too_close);
            } else {
                planErrorMsg = String.format("%s (%s)", getString(R.string.planchooser_creating_plan_failed), warningMessage);
            }
        }
        warnText.setText(planErrorMsg);

        warningDialog.findViewById(R.id.planChooser_errorDialogBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button closes the dialog and, after partial success, continues with
                        // makeSync.
                        warningDialog.dismiss();
                        if (makeSync) {
                            makeSync();
                        }
                    }
                });
    }

    /**
     * Subscribes to the plans data and continues with the calendar sync once data comes from the server.
     */
    private void makeSync() {
        // Drops the setUi subscriptions so emissions no longer rebuild the screen, then subscribes
        // again with handlers that carry the flow forward.
        clearDisposable();
        // Loading state keeps driving the progress bar while plans refresh after creation.
        disposableActivityObserver = planProvider.getActivity().subscribe(new ObserverImpl<>(
                new Action<Boolean>() {
            @Override
            public void onNext(Boolean isLoading) {
                showProgress(isLoading);
            }
        }));

        // The two-argument onNext reports whether the data came from the server. Only server data
        // moves on to the calendar-sync choice.
        disposableObserver = planProvider.subscribe(new ObserverImpl(null, new Action<PlansData>() {

            @Override
            public void onNext(PlansData obj, final boolean isDataFromServer) {
                // The navigation task looks at scheduled workouts. When it finds any type other
                // than None, the run tab index is stored as 1.
                HomeScreenNavigationTask performNavigationTask = new HomeScreenNavigationTask(
                        scheduledWorkoutListService,
                        new HomeScreenNavigationTask.HomeScreenNavigationCallback() {
                            @Override
                            public void success(
                                    ScheduledWorkoutType scheduledWorkoutType) {
                                if (scheduledWorkoutType != ScheduledWorkoutType.None) {
                                    localSettingsService.setSwitchToRunTabIndex(1);
                                }
                                if (isDataFromServer) {
                                    PlanChooserScheduleFragment.this.showCalendarSyncDialog();
                                    // The listener is told of an update only when the refreshed
                                    // data holds an active cardio plan.
                                    if (syncCompletionListener != null && obj != null) {
                                        if (PlansHelper.isPlanActive(obj.getCardioPlan())) {
                                            syncCompletionListener.planUpdated();
                                        }
                                    }
                                }
                            }
                        });
                performNavigationTask.execute();
            }}, null, new Action<PlansData>() {
                @Override
                public void onError(int errorId, Throwable t) {
                    // On error, progress is hidden and the loading screen's error activity opens
                    // with the error id and its cause.
                    showProgress(false);
                    startActivity(loadingScreenIntentFactory.createErrorIntent(errorId, t));
                }
        }), true);
    }

    /**
     * Plan create scheduling.
     *
     * @param entryDto the entry dto
     * @param scheduleData the schedule data
     * @return the bundle from entry
     */
    private Bundle getBundleFromEntry(DownloadContentTrainingsResultEntry entryDto,
            ScheduleData scheduleData) {
        // Builds the PlanCreateTask body from the entry's ids, name and active flag, plus the days
        // checked in the schedule, mapped through long_day_names_array.
        Bundle bundle = new Bundle();
        UserPlanBody planBody = new UserPlanBody();

        planBody.setTrainingId(entryDto.getTrainingId());
        planBody.setPlanId(entryDto.getId());
        planBody.setDaysOfWeek(scheduleData
                .getRecommendedDays(getResources().getStringArray(R.array.long_day_names_array)));
        // Race type is sent only for cardio schedules.
        if (scheduleData.getPlanType() == PlanType.CARDIO) {
            planBody.setRaceType(entryDto.getRaceType());
        }
        planBody.setPlanName(entryDto.getPlanName());
        planBody.setActive(entryDto.isActive());
        Date selectedDate = UIHelper.getDate(datePicker.getDatePicker());
        // In race-day mode, the picked date becomes the race date and training starts on the first
        // checked weekday after today. Otherwise, and for every non-running objective, the picked
        // date is the start date.
        if (planObjective.getType() == PlanObjectiveType.RUNNING) {
            if (isRaceDaySelected()) {
                planBody.setRaceDate(UIHelper.getFormattedDateTime(selectedDate));
                planBody.setStartDate(getNextAvailableStartDate(Calendar.getInstance().getTime(),
                        scheduleData));
            } else {
                planBody.setStartDate(selectedDate);
            }
        } else {
            planBody.setStartDate(selectedDate);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        // The long day name comes from the picked date, whichever role that date plays.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String dayOfWeekStr = UIHelper.getLongDayName(getActivity(), dayOfWeek);
        planBody.setLongDay(dayOfWeekStr);

        UserPlanTrainingBody plan = new UserPlanTrainingBody();
        plan.setId(entryDto.getTrainingId());
        planBody.setTraining(plan);

        // PlanCreateTask receives the body under this key.
        bundle.putParcelable("com.lorvidex.micoach.client.service.net.communication.task.PlanCreateTask.PARAM_PLAN_BODY",
                planBody);
        return bundle;
    }

    /**
     * Get day of week from day index.
     * @param dayOfWeek the index of day
     * @return the string day of week
     */
    private String getDayOfWeekString(final int dayOfWeek) {
        // Calendar.DAY_OF_WEEK runs from 1 to 7, so 1 is subtracted to index the names array; for
        // example, Calendar.MONDAY, value 2, reads days[1]. An index outside the array is
        // reported, and null is returned.
        String[] days =  UIHelper.getDayNames(getActivity());
        String result = null;
        try {
            result = days[dayOfWeek-1];
        } catch (IndexOutOfBoundsException ioobe) {
            ReportUtil.logHandledException(ioobe);
        }
        return result;
    }

    /**
     * Check if day of week is checked in schedule.
     * @param dayOfWeek the index of day
     * @param scheduleData schedule data
     * @return true if day is checked
     */
    private boolean isDayChecked(final int dayOfWeek, final ScheduleData scheduleData) {
        final String dayOfWeekString = getDayOfWeekString(dayOfWeek);
        // Looks for the schedule date whose id equals the day name. A null name or no match counts
        // as unchecked.
        for (ScheduleDate scheduleDate : scheduleData.getPerWeekDateFrequency()) {
            if (scheduleDate.getId().equals(dayOfWeekString)) {
                return scheduleDate.isChecked();
            }
        }
        return false;
    }

    /**
     * Get the next available start date taking into account the days selected in schedule data.
     *
     * @param startDate the start date
     * @param scheduleData the schedule data
     * @return the next available start date
     */
    private Date getNextAvailableStartDate(final Date startDate, final ScheduleData scheduleData) {
        // The search starts the day after startDate, so today is never returned, and the time of
        // day carries over.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.DATE, 1);
        boolean isDayChecked = false;

        // Advances one day at a time until a checked weekday is reached. For example, from a
        // Wednesday with only Friday checked, Thursday fails, Friday matches, and the result lies
        // two days after startDate.
        while (!isDayChecked) {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            isDayChecked = isDayChecked(dayOfWeek, scheduleData);
            if (!isDayChecked) {
                cal.add(Calendar.DATE, 1);
            }
        }

        return cal.getTime();
    }

    /**
     * Checks if is the users selects Race Day in schedule by spinner.
     *
     * @return true, if is race day selected
     */
    private boolean isRaceDaySelected() {
        boolean ret = false;
        // Without the spinner, its labels or an adapter, the index is -1 and race day counts as
        // not selected. The bounds check guards the array lookup.
        if ((scheduleBySpinner != null) && (scheduleByStringArray != null)) {
            int selectedPostition;
            if (scheduleBySpinner.getAdapter() != null) {
                selectedPostition = scheduleBySpinner.getAdapter().getSelectedIndex();
            } else {
                selectedPostition = -1;
            }
            if ((selectedPostition <= (scheduleByStringArray.length - 1)) && (selectedPostition >= 0)
                    && scheduleByStringArray[selectedPostition].equals(getString(R.string.planchooser_race_day))) {
                        ret = true;
                    }
        }

        return ret;
    }

    /**
     * Open calendar screen after the training plan was added.
     *
     * @param result the result
     * @param enabledAutomaticSync the enabled automatic sync
     */
    private void openCalendarScreen(AddPlanResult result, boolean enabledAutomaticSync) {
        if (result.equals(AddPlanResult.ADDED)) {
            // A created plan marks this helper's preferences dirty and changed, so they are queued
            // for upload.
            batelliSharedPreferencesHelper.setDirtyAndUpload();
            batelliSharedPreferencesHelper.setSettingsChanged();
        }

        // With auto sync, the activity stays open until onCalendarServiceFinished. Without it, the
        // activity finishes at once if the fragment is still attached.
        if (enabledAutomaticSync) {
            calendarSyncService.syncCalendar(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Sets user choice for calendar automatic sync.
     *
     * @param enabled true automatic sync is enabled, otherwise false
     */
    private void setCalendarSyncEnabledAndFinish(final boolean enabled) {
        // Logs the user's choice as an analytics event before storing it.
        flurryUtil.logEvent(enabled ?
                "Training plan sync calendar - Sync calendar" :
                "Training plan sync calendar - Not Now");
        // Subscriptions are dropped so later plan emissions no longer reach the makeSync handlers
        // once the choice is final.
        clearDisposable();
        localSettingsService.setCalendarSyncEnabled(enabled);
        // The outcome is always treated as an added plan, which triggers the preference upload.
        openCalendarScreen(AddPlanResult.ADDED, enabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are disposed with the view, because their handlers update views that no
        // longer exist.
        clearDisposable();
    }

    /**
     * Clear disposable.
     */
    private void clearDisposable() {
        // Each disposable is set to null after disposal, so a repeated call skips it.
        if (disposableObserver != null) {
            disposableObserver.dispose();
            disposableObserver = null;
        }
        if (disposableActivityObserver != null) {
            disposableActivityObserver.dispose();
            disposableActivityObserver = null;
        }
        if (disposablePlanActivityObserver != null) {
            disposablePlanActivityObserver.dispose();
            disposablePlanActivityObserver = null;
        }
        if (disposablePlanObserver != null) {
            disposablePlanObserver.dispose();
            disposablePlanObserver = null;
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with, the
     * resultCode it returned, and any additional data from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The permission result doubles as the sync choice: OK enables sync, any other code
            // disables it, and both finish the flow.
            case REQ_CALENDAR_WRITE_PERMISSION:
                setCalendarSyncEnabledAndFinish(resultCode == Activity.RESULT_OK);
                break;
            case REQUEST_CODE_SYNC_CALENDAR_DIALOG:
                // A positive answer to the pop-up still needs calendar write permission. Without
                // it, the permission request runs and its result decides.
                if (resultCode == Activity.RESULT_OK) {

                    if (PermissionHelper.hasWriteCalendarPermission(getApplicationContext())) {
                        setCalendarSyncEnabledAndFinish(true);
                    } else {
                        requestCalendarWritePermission();
                    }
                } else {
                    // Declining the pop-up stores sync as disabled and finishes the activity.
                    setCalendarSyncEnabledAndFinish(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called when the fragment is no longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener in case the fragment goes away before the calendar sync finishes.
        if (calendarSyncService != null) {
            calendarSyncService.removeCalendarFinishListener(this);
        }
    }

    /**
     * Called by calendarSyncService when it is finished.
     */
    @Override
    public void onCalendarServiceFinished() {
        // Unregisters first, so a single sync completion finishes the activity once.
        calendarSyncService.removeCalendarFinishListener(this);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
