/*
 * Supplies the plan side of the scheduled-workout download. At construction, init loads the user's
 * cardio plan and SF plan and copies their planned workouts into two working lists. During
 * processResponse, createWorkout routes each unmatched entry into one of those lists by plan id
 * and workout kind. persistWorkouts then sets the lists and training data back onto the plans and
 * saves each plan through PlanService. The request is extended with the plan field and an optional
 * plans filter, and completed entries are included.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.BaseIdentifiableDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.PlanMapper;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download all scheduled (V3) workouts from Calendar belonging to user's active plans.
 * 
 */
public class DownloadScheduledPlanWorkoutsBaseTask extends DownloadScheduledWorkoutsBaseTask {

    /**
     * Bundle key for the plan id string, which getServicePath puts into the query unchanged.
     */
    public static final String BUNDLE_PLAN_IDS = "DownloadScheduledPlanWorkoutsBaseTask.PlanIds";

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadScheduledPlanWorkoutsBaseTask.class);

    /**
     * Appended to the base path only when plan ids were given; for ids "12,34" the query ends with
     * "&plans=12,34".
     */
    private static final String PLANS = "&plans=%s";
    /**
     * Prefixed with a comma because it is concatenated onto the base field list, giving
     * "general,trainingComponents,intervals,movements,trainingNotes,plan".
     */
    private static final String FIELDS = ",plan";

    @Inject
    private PlanService planService;
    private CardioPlan cardioPlan;
    private SfPlan sfPlan;

    private String planIds;
    /**
     * Working copies of each plan's planned workouts. createWorkout appends to them, and
     * persistWorkouts writes them back onto the plans, so they, not the list passed to
     * persistWorkouts, decide what is saved.
     */
    private List<BaseIntervalWorkout> plannedIntervalWorkouts;
    private List<BaseSfWorkout> plannedSfWorkouts;

    /**
     * Training data is read from the plan in init and set back unchanged before the plan is saved.
     */
    private BasePlanTraining sfTrainingData;

    private BasePlanTraining cardioTrainingData;

    /**
     * Separate from the base class gender and read in init; this is the value passed to
     * PlanMapper.
     */
    private Gender gender;

    /**
     * The plan ids are taken before init. init reads the plans once, so the task works from the
     * plan state at construction time.
     */
    public DownloadScheduledPlanWorkoutsBaseTask(Context context, ServerCommStatusHandler taskHandler, Bundle bundle) {
        super(context, taskHandler, bundle);
        setPlanIds(bundle.getString(BUNDLE_PLAN_IDS));
        init();
    }

    @Override
    protected String getFields() {
        return super.getFields() + FIELDS;
    }

    @Override
    protected String getServicePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getServicePath());
        // With no plan ids the request is not narrowed by plan.
        if (planIds != null) {
            sb.append(String.format(Locale.ENGLISH, PLANS, planIds));
        }
        return sb.toString();
    }

    @Override
    protected boolean showCompleted() {
        return true;
    }

    /**
     * Builds a fresh list with interval workouts first, then SF workouts. processResponse matches
     * entries against this list and appends new workouts to it. The null checks cover an init that
     * failed before the working lists were set, so an empty list is returned instead.
     */
    @Override
    protected List<BaseWorkout> getWorkouts() {
        List<BaseWorkout> workouts = new ArrayList<BaseWorkout>();
        if (plannedIntervalWorkouts == null) {
            plannedIntervalWorkouts = new ArrayList<BaseIntervalWorkout>();
        }

        if (plannedSfWorkouts == null) {
            plannedSfWorkouts = new ArrayList<BaseSfWorkout>();
        }

        workouts.addAll(plannedIntervalWorkouts);
        workouts.addAll(plannedSfWorkouts);
        return workouts;
    }

    /**
     * Each plan is saved on its own, so a failed cardio save is logged and reported and the SF
     * save still runs. A plan that is null is skipped. The workouts argument is used only for its
     * size in the timing logs.
     */
    @Override
    protected void persistWorkouts(List<BaseWorkout> workouts) {
        long start = System.currentTimeMillis();

        long s = System.currentTimeMillis();
        if (cardioPlan != null) {
            try {
                cardioPlan.setPlannedWorkouts(plannedIntervalWorkouts);
                cardioPlan.setTraining(cardioTrainingData);

                planService.updateCardioPlan(cardioPlan, true);
            } catch (DataAccessException e) {
                String errorMessage = "Could not update interval workouts.";
                LOGGER.error(errorMessage, e);
                ReportUtil.logHandledException(errorMessage, e);
            }
        }
        LOGGER.debug("-- PLAN  {} persist CARDIO lasted {} ms", workouts.size(), System.currentTimeMillis() - s);

        s = System.currentTimeMillis();
        if (sfPlan != null) {
            try {
                sfPlan.setPlannedWorkouts(plannedSfWorkouts);
                sfPlan.setTraining(sfTrainingData);

                planService.updateSfPlan(sfPlan, true);
            } catch (DataAccessException e) {
                String errorMessage = "Could not update SF workouts.";
                LOGGER.error(errorMessage, e);
                ReportUtil.logHandledException(errorMessage, e);
            }
        }
        LOGGER.debug("-- PLAN {} persist SF lasted {} ms", workouts.size(), System.currentTimeMillis() - s);

        LOGGER.debug("-- PLAN {} persistWorkouts lasted {} ms", workouts.size(), System.currentTimeMillis() - start);
    }

    /**
     * Loads everything from storage in one try block. If a DataAccessException is thrown partway,
     * the fields after that call keep their previous values, and the error is logged and reported
     * rather than thrown.
     */
    private void init() {
        try {
            cardioPlan = planService.getCardioPlan();
            sfPlan = planService.getSfPlan();
            plannedIntervalWorkouts = new ArrayList<BaseIntervalWorkout>(cardioPlan.getPlannedWorkouts());
            plannedSfWorkouts = new ArrayList<BaseSfWorkout>(sfPlan.getPlannedWorkouts());
            cardioTrainingData = cardioPlan.getTraining();
            sfTrainingData = sfPlan.getTraining();
            gender = profileService.getUserProfile().getGender();
        } catch (DataAccessException e) {
            String errorMessage = "Unable to init plan data.";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }
    }

    /**
     * Sets plan ids whose workouts are to be downloaded.
     * 
     * @param planIds
     */
    public void setPlanIds(String planIds) {
        this.planIds = planIds;
    }

    /**
     * Entries without a plan reference give null, which processResponse skips. A mapped workout is
     * kept only when its plan id equals a loaded plan's V3 id and its kind fits that plan. For
     * example, plan id 7, cardio V3 id 7 and an interval workout means it is added to
     * plannedIntervalWorkouts and named after the cardio plan. Any other combination returns null
     * and is dropped.
     */
    @Override
    protected BaseWorkout createWorkout(WorkoutTrainingDto responseEntry) {
        BaseWorkout workout = null;
        BaseIdentifiableDto plan = responseEntry.getPlan();
        if (plan == null) {
            return null;
        }

        workout = PlanMapper.createBaseWorkoutDao(responseEntry, gender);

        String planName;
        if (cardioPlan != null && cardioPlan.getPlanV3Id() == plan.getId() && workout instanceof BaseIntervalWorkout) {
            planName = cardioPlan.getPlanName();
            plannedIntervalWorkouts.add((BaseIntervalWorkout) workout);
        } else if (sfPlan != null && sfPlan.getPlanV3Id() == plan.getId() && workout instanceof BaseSfWorkout) {
            planName = sfPlan.getPlanName();
            plannedSfWorkouts.add((BaseSfWorkout) workout);
        } else {
            return null;
        }

        // The workout name is set to the plan name, and the entry's order sets both the order
        // number and the list order.
        workout.setWorkoutName(planName);
        workout.setWorkoutOrderNumber(responseEntry.getOrder());
        workout.setListOrder(responseEntry.getOrder());

        return workout;
    }

    @Override
    protected ScheduledWorkoutType getScheduledWorkoutType() {
        return ScheduledWorkoutType.Plan;
    }
}
