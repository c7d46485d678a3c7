/*
 * Lets the user pick one or both of two active training plans and end them on the server. The plan
 * names and ids arrive in a PlansRemoveData extra. Checking either box enables the confirm button,
 * which opens a confirmation pop-up, and only its OK result starts one PlanDeleteTask per checked
 * plan. Each task's handler bumps a success or failure counter and calls requestCompleted, which,
 * once every started task has reported, clears matching calendar events and subscribes to
 * PlansProvider. The provider's last update or error closes the screen, returns whether a plan is
 * still active and broadcasts the outcome locally.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasNewCheckBox;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.Locale;

import roboguice.inject.InjectView;

public class PlanChooserRemovePlanActivity extends AdidasToolbarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key under which the caller passes the PlansRemoveData parcelable that
     * getPlansData reads.
     */
    public static final String PLANS_DATA = "RemovePlansData";

    /**
     * Result extra key that carries onePlanStillActive back to the caller in closeActivity.
     */
    public static final String ONE_PLAN_ACTIVE = "com.lorvidex.micoach.client.ui.planchooser.PlanChooserRemovePlanActivity.ONE_PLAN_ACTIVE";

    @InjectView(R.id.planchooser_remove_first_plan_text)
    private TextView firstPlanText;

    @InjectView(R.id.planchooser_remove_second_plan_text)
    private TextView secondPlanText;

    @InjectView(R.id.planchooser_remove_first_plan_checkbox)
    private AdidasNewCheckBox firstPlanCheck;

    @InjectView(R.id.planchooser_remove_second_plan_checkbox)
    private AdidasNewCheckBox secondPlanCheck;

    @InjectView(R.id.planchooser_end_confirm)
    private AdidasRippleButton confirmButton;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CalendarSyncService calendarSyncService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private PlansProvider plansProvider;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    private Disposable activityObserverDisposable;
    private Disposable disposable;

    /**
     * Counts of delete tasks started in the current confirmation and of tasks that reported
     * success or failure; removePlan() resets all three to zero before starting tasks.
     */
    private volatile int runCount = 0;
    private volatile int completedCount = 0;
    private volatile int failedCount = 0;

    /**
     * True unless both plans were selected, or when a delete or the later plans refresh failed;
     * returned to the caller under ONE_PLAN_ACTIVE.
     */
    private boolean onePlanStillActive;

    /**
     * Set only when two tasks ran and both succeeded; sent in both broadcast extras.
     */
    private boolean bothPlansEndSuccess;

    /**
     * Calendar cleanup choice, made only when calendar sync is on: either drop every planned
     * workout, or only those of removePlanType.
     */
    private boolean removeAllEvents;

    private CalendarPlanType removePlanType;

    /**
     * Calendar type of the last plan whose delete succeeded: plan 1 maps to CARDIO_PLAN, any other
     * id to SF_PLAN.
     */
    private CalendarPlanType succeededPlanType;

    private static final int REQUEST_CODE_END_MY_PLAN = 1003;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_planchooser_remove_plan;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.planchooser_end_plan);
        // Default result, so leaving before a delete finishes reports cancellation to the caller.
        setResult(RESULT_CANCELED);
        // The checkboxes stay disabled until setEndPlansData has filled in the plan names, and the
        // confirm button stays disabled until a box is checked.
        enableChecks(false);
        setEndPlansData();
        confirmButton.setOnClickListener(this);
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);
        firstPlanCheck.setOnCheckedChangeListener(this);
        secondPlanCheck.setOnCheckedChangeListener(this);
    }

    private void enableChecks(boolean enable) {
        firstPlanCheck.setEnabled(enable);
        firstPlanCheck.setClickable(enable);
        secondPlanCheck.setEnabled(enable);
        secondPlanCheck.setClickable(enable);
    }

    private void initializePlansData() {
        // Mirrors the provider's busy flag in the progress indicator.
        activityObserverDisposable = plansProvider.getActivity().subscribe(new Action<Boolean>() {

            @Override
            public void onNext(final Boolean activity) {
                showProgress(activity.booleanValue());
            }
        });

        final ObserverImpl<PlansData> observer = new ObserverImpl<>(null, new Action<PlansData>() {

            @Override
            public void onNext(final PlansData data, boolean isLastUpdate) {
                // Only the final update closes with RESULT_OK; earlier updates are ignored.
                if (isLastUpdate) {
                    closeActivity(RESULT_OK);
                }
            }
        }, null, new Action<PlansData>() {

            @Override
            public void onError(final int errorCode, final Throwable throwable) {
                // A failed refresh is reported as a plan still active and closes with
                // RESULT_CANCELED.
                onePlanStillActive = true;
                closeActivity(RESULT_CANCELED);
            }
        });

        disposable = plansProvider.subscribe(observer, true);
    }

    private void closeActivity(int resultCode) {
        // Only a successful end calls the two BatelliSharedPreferencesHelper updates.
        if (resultCode == RESULT_OK) {
            batelliSharedPreferencesHelper.setDirtyAndUpload();
            batelliSharedPreferencesHelper.setSettingsChanged();
        }
        Intent data = new Intent();
        data.putExtra(ONE_PLAN_ACTIVE, onePlanStillActive);
        setResult(resultCode, data);
        // finish() does not destroy the activity at once, so it can still serve as the context for
        // the broadcast below.
        finish();

        Intent broadcastIntent = new Intent("com.lorvidex.micoach.planchooser.endplanAction");
        // Both extras get the same flag, which is true only when two plans ended.
        broadcastIntent.putExtra("EndTwoGoals", bothPlansEndSuccess);
        broadcastIntent.putExtra("showPlansActiveFragment", bothPlansEndSuccess);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    private void setEndPlansData() {
        PlansRemoveData data = getPlansData();
        // Names are upper-cased using the device's default locale.
        firstPlanText.setText(data.getPlanName1().toUpperCase(Locale.getDefault()));
        secondPlanText.setText(data.getPlanName2().toUpperCase(Locale.getDefault()));
        enableChecks(true);
    }

    private PlansRemoveData getPlansData() {
        return getIntent().getParcelableExtra(PLANS_DATA);
    }

    private void changeConfirmButtonState(boolean enable) {
        if (enable) {
            confirmButton.setClickable(true);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setEnabled(false);
        }
    }

    private void removePlan(long planId) {
        // When offline, no task starts and runCount is not bumped, so requestCompleted is never
        // reached for this plan; only an error notification is shown.
        if (networkStatusService.isOnline()) {
            this.runCount++;
            showProgress(true);
            Bundle params1 = new Bundle();
            params1.putLong("com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask.PARAM_PLAN_ID",
                    planId);
            // The handler keeps the plan id so that a success can be mapped to a calendar plan
            // type.
            PlanDeleteTask task1 = new PlanDeleteTask(PlanChooserRemovePlanActivity.this,
                    new MySimpleServerCommStatusHandler(planId), params1);
            task1.execute();
        } else {
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, R.string.network_error_alert_message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress indicator is shown, so the screen cannot be closed
        // mid-delete.
        if (!isProgressShown()) {
            super.onBackPressed();
        }
    }

    private void dispose() {
        // Each disposable is nulled after disposing, so a repeated call does nothing.
        if (activityObserverDisposable != null) {
            activityObserverDisposable.dispose();
            activityObserverDisposable = null;
        }

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private class MySimpleServerCommStatusHandler extends SimpleServerCommStatusHandler {

        private final long planId;

        MySimpleServerCommStatusHandler(long planId) {
            this.planId = planId;
        }

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
            // getPlansData re-reads the launch intent's extra; a planId equal to plan 1 gives
            // CARDIO_PLAN, and anything else gives SF_PLAN.
            succeededPlanType = planId == getPlansData().getPlanId1() ? CalendarPlanType.CARDIO_PLAN
                    : CalendarPlanType.SF_PLAN;
            PlanChooserRemovePlanActivity.this.completedCount++;
            PlanChooserRemovePlanActivity.this.requestCompleted();
        }

        @Override
        public void onError(int code, Throwable error) {
            PlanChooserRemovePlanActivity.this.failedCount++;
            PlanChooserRemovePlanActivity.this.requestCompleted();
            // After a failed delete the confirm button is enabled again, so the user can confirm
            // once more.
            if (confirmButton != null) {
                confirmButton.setEnabled(true);
            }
        }

    }

    private void requestCompleted() {

        // Example with both plans selected, so runCount is 2. The first report is a failure:
        // failed is 1 and completed is 0, so neither branch matches and nothing happens. The
        // second report is a success: completed 1 plus failed 1 equals 2, so the else branch runs.
        // Had both failed, failed 2 would equal runCount and only the error notice would be shown.
        if (failedCount == runCount) {
            showProgress(false);
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR,
                    R.string.planchooser_ending_plan_failed);
        } else if (completedCount == runCount || (completedCount + failedCount) == runCount) {
            // Progress stays up while calendar cleanup and the plans refresh run; closeActivity
            // then ends the screen.
            showProgress(true);
            bothPlansEndSuccess = (runCount == 2) && (completedCount == runCount);
            // Partial success: in the example above, if plan 1 succeeded, a pending remove-all is
            // narrowed to CARDIO_PLAN, so the plan that is still active keeps its calendar events.
            if (completedCount > 0 && failedCount > 0) {
                onePlanStillActive = true;
                if (removeAllEvents) {
                    removeAllEvents = false;
                    removePlanType = succeededPlanType;
                }
            }
            removeCalendarEvents();
            // This subscription is what eventually closes the activity, through the observer's
            // last update or its error.
            initializePlansData();
        }
    }

    private void removeCalendarEvents() {
        // When removeAllEvents is false and removePlanType is null, as happens when calendar sync
        // is off, no events are removed.
        if (removeAllEvents) {
            calendarSyncService.removeAllPlannedWorkouts();
        } else if (removePlanType != null) {
            switch (removePlanType) {
                case CARDIO_PLAN:
                    calendarSyncService.removePlannedWorkouts(CalendarPlanType.CARDIO_PLAN);
                    break;
                case SF_PLAN:
                    calendarSyncService.removePlannedWorkouts(CalendarPlanType.SF_PLAN);
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == confirmButton.getId()) {
            // Confirm only opens the pop-up; deletion starts in onActivityResult.
            showEndPlansDialog();
        }
    }

    private void removePlan() {
        // Guards against neither box being checked when the pop-up returns.
        if (firstPlanCheck.isChecked() || secondPlanCheck.isChecked()) {
            PlansRemoveData data = getPlansData();
            // Counters are reset before any task starts, so a retry counts afresh.
            runCount = 0;
            completedCount = 0;
            failedCount = 0;

            if (firstPlanCheck.isChecked()) {
                removePlan(data.getPlanId1());
            }
            if (secondPlanCheck.isChecked()) {
                removePlan(data.getPlanId2());
            }
            // Computed before any delete reports; requestCompleted can later set it to true on a
            // partial failure.
            onePlanStillActive = !(firstPlanCheck.isChecked() && secondPlanCheck.isChecked());

            if (isCalendarSyncEnabled()) {
                removeAllEvents = false;
                removePlanType = null;
                // The first checkbox maps to CARDIO_PLAN and the second to SF_PLAN, matching how
                // succeededPlanType is derived.
                if (firstPlanCheck.isChecked() && secondPlanCheck.isChecked()) {
                    removeAllEvents = true;
                } else if (firstPlanCheck.isChecked()) {
                    removePlanType = CalendarPlanType.CARDIO_PLAN;
                } else {
                    removePlanType = CalendarPlanType.SF_PLAN;
                }
            }
        }
    }

    private boolean isCalendarSyncEnabled() {
        return localSettingsService.isCalendarSyncEnabled();
    }

    private void showEndPlansDialog() {
        Intent intent = intentFactory.createPopUpDialogIntent(R.string.planchooser_end_my_plan, R.string.kCancelStr,
                R.string.planchooser_end_training_plan_alert_message, R.string.planchooser_end_training_plan);
        startActivityForResult(intent, REQUEST_CODE_END_MY_PLAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_END_MY_PLAN:
                // Any other result from the pop-up leaves the screen unchanged.
                if (resultCode == RESULT_OK) {
                    removePlan();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button is enabled while at least one box is checked; the changed box's state comes
        // from isChecked, and the other box's state is read from its view.
        if (buttonView.getId() == firstPlanCheck.getId()) {
            changeConfirmButtonState(isChecked || secondPlanCheck.isChecked());
        } else if (buttonView.getId() == secondPlanCheck.getId()) {
            changeConfirmButtonState(isChecked || firstPlanCheck.isChecked());
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Training plan - End training plan screen";
    }
}
