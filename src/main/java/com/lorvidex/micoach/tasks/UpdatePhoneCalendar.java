/*
 * Brings the phone calendar in line with the current cardio and SF plans as a completion task. run
 * loads both plans, queues calendar removal for each plan type that is not active and synced, and
 * keeps the others in syncPlans. After removal, or directly when nothing is removed,
 * onCalendarRemoveFinished starts one update per kept plan. Each update callback lowers
 * pendingSync, and the listener hears once at zero, with the last error's text or null.
 */
package com.lorvidex.micoach.tasks;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;
import com.lorvidex.micoach.client.service.calendar.sync.MultiPlansCalendarRemove;
import com.lorvidex.micoach.client.service.calendar.sync.PlannedWorkoutCalendarSync;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Completion task that updates the phone's calendar with the SF and cardio plans, if synced.
 */
public class UpdatePhoneCalendar implements CompletionTask, MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener,
        PlannedWorkoutCalendarSync.SyncListener {

    private final Context context;

    private final Provider<PlanService> planServiceProvider;

    private CompletionTaskListener listener;

    /**
     * Number of calendar updates still running; set in onCalendarRemoveFinished and lowered by
     * checkFinished.
     */
    private int pendingSync = 0;

    /**
     * Holds only the latest failure; an earlier error is overwritten by a later one.
     */
    private Throwable syncError;

    private PlannedWorkoutCalendarSync sync;

    private MultiPlansCalendarRemove remover;

    /**
     * Cleared and filled in run, so each run on the same instance starts from an empty list.
     */
    private List<BasePlan<? extends BaseWorkout>> syncPlans = new ArrayList<BasePlan<? extends BaseWorkout>>();

    /**
     * Constructor.
     * 
     * @param context
     *            the context
     * @param planServiceProvider
     *            the plan service provider
     */
    public UpdatePhoneCalendar(Context context, Provider<PlanService> planServiceProvider) {
        this.context = context;
        this.planServiceProvider = planServiceProvider;
    }

    @Override
    public void run(CompletionTaskListener listener) {
        this.listener = listener;
        syncPlans.clear();
        syncError = null;

        sync = new PlannedWorkoutCalendarSync(context);
        CardioPlan cardio = null;
        // A failed load is logged and leaves the plan null instead of failing the task.
        try {
            cardio = planServiceProvider.get().getCardioPlan();
        } catch (DataAccessException ignored) {
            ReportUtil.logHandledException(ignored);
        }
        SfPlan sf = null;
        try {
            sf = planServiceProvider.get().getSfPlan();
        } catch (DataAccessException ignored) {
            ReportUtil.logHandledException(ignored);
        }

        boolean isSfSynced = PlansHelper.isPlanActive(sf) && sync.isSynced(sf);
        boolean isCardioSynced = PlansHelper.isPlanActive(cardio) && sync.isSynced(cardio);

        List<CalendarPlanType> removePlans = new ArrayList<CalendarPlanType>();

        // Example: cardio active and synced, SF not, gives removePlans = [SF_PLAN] and syncPlans =
        // [cardio], so removal runs first and its callback starts the cardio update.
        if (!isCardioSynced) {
            removePlans.add(CalendarPlanType.CARDIO_PLAN);
        } else if (cardio != null) {
            syncPlans.add(cardio);
        }
        if (!isSfSynced) {
            removePlans.add(CalendarPlanType.SF_PLAN);
        } else if (sf != null) {
            syncPlans.add(sf);
        }

        // Three cases: nothing to remove or update finishes at once, any removal starts the
        // remover whose callback continues, and updates alone skip straight to
        // onCalendarRemoveFinished.
        if (removePlans.size() == 0 && syncPlans.size() == 0) {
            listener.onCompletionTaskFinished(null);
        } else if (removePlans.size() != 0) {
            remover = new MultiPlansCalendarRemove(context, removePlans, this);
            remover.start();
        } else {
            onCalendarRemoveFinished();
        }
    }

    @Override
    public void cancel() {
        // Only the calendar update is cancelled; a removal already started is left running.
        if (sync != null) {
            sync.cancel();
        }
    }

    @Override
    public void onCalendarRemoveFinished() {
        int syncSize = syncPlans.size();
        if (syncSize > 0) {
            // The count is set before any update starts, so a callback that fires during the loop
            // still counts down from the full number.
            pendingSync = syncSize;
            for (BasePlan<? extends BaseWorkout> p : syncPlans) {
                sync.update(p, this);
            }
        } else {
            listener.onCompletionTaskFinished(null);
        }
    }

    @Override
    public void onFinished() {
        checkFinished();
    }

    @Override
    public void onFailed(Throwable error) {
        syncError = error;
        checkFinished();

    }

    private void checkFinished() {
        // Example: two plans set pendingSync to 2, the first callback brings it to 1 and the
        // second to 0, which reports. A further callback would make it negative and never report
        // again.
        pendingSync--;
        if (pendingSync == 0) {
            listener.onCompletionTaskFinished(syncError != null ? syncError.toString() : null);
        }
    }
}
