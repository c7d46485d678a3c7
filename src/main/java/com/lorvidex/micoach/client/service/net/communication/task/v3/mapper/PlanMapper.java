/*
 * Maps a v3 user plan response onto a stored SF or cardio plan. createDao first asks
 * preparePlanDao for a plan, which reuses the currently stored plan of the same kind only when its
 * v3 id, name and workout count all match the response, and otherwise makes a new one. It then
 * overwrites the dates, name and counts. It attaches a training record only when the plan has none
 * yet, and in all cases refreshes the training days. createBaseWorkoutDao reuses
 * CustomWorkoutMapper for a plan's workouts and marks the result as planned.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the plan JSON objects to DAO objects
 */
public class PlanMapper {

    static Logger LOGGER = LoggerFactory.getLogger(PlanMapper.class);

    /**
     * Takes the DTO object and creates a new DAO with all the mappable fields filled
     * 
     * @param responseEntry {@link UserPlanBody} response plan Dto
     * @return {@link BasePlan} mapped Dao.
     */
    public static BasePlan<? extends BaseWorkout> createDao(PlanService planService, UserPlanBody responseEntry) {
        BasePlan<? extends BaseWorkout> plan = preparePlanDao(planService, responseEntry);

        // These fields are written on reused and new plans alike, so a reused plan always reflects
        // the latest response.
        plan.setBeginDate(responseEntry.getStartDate().getTime());
        plan.setPlanName(responseEntry.getPlanName());
        plan.setCompletedWorkoutsCount(responseEntry.getCompletedWorkoutsCount());
        plan.setWorkoutsCount(responseEntry.getWorkoutsCount());

        UserPlanTrainingBody tBody = responseEntry.getTraining();
        if (tBody != null) {
            BasePlanTraining planTraining = plan.getTraining();
            // An existing training is kept as is. createTrainingDao can still return null when the
            // response has no training id, and then the days of the week are not set.
            if (planTraining == null) {
                planTraining = createTrainingDao(tBody, plan.getId().intValue());
                plan.setTraining(planTraining);
                plan.setTrainingId(Long.parseLong(tBody.parseTrainingId()));
            }

            if (planTraining != null) {
                // Copying into an ArrayList gives a modifiable list, since Arrays.asList returns a
                // fixed-size view.
                planTraining.setDaysOfWeek(new ArrayList<>(Arrays.asList(responseEntry.getDaysOfWeek())));
            }
        }

        return plan;
    }

    private static BasePlan<? extends BaseWorkout> preparePlanDao(PlanService planService, UserPlanBody responseEntry) {
        boolean isSfPlan = responseEntry.isSfPlan();
        int id = BaseWorkoutMapperHelper.mapV3ToId(responseEntry.getPlanId());
        long planV3Id = Long.parseLong(responseEntry.getPlanId());
        String planName;

        // A null name becomes an empty string, so the equals comparison below cannot throw. A
        // stored plan with a null name then never matches.
        planName = responseEntry.getPlanName() != null ? responseEntry.getPlanName() : "";

        BasePlan<? extends BaseWorkout> plan = null;

        // retrieve previous plan if any
        if (isSfPlan) {
            // A read failure is logged and reported but not rethrown. The plan stays null, and a
            // new plan is created below.
            try {
                plan = planService.getSfPlan();
            } catch (DataAccessException e) {
                final String message = "Could not instantiate SF plan.";
                LOGGER.error(message, e);
                ReportUtil.logHandledException(message, e);
            }

            // The stored plan is reused only when all three match: v3 id, name and workout count.
            // For example, a plan whose workout count went from 12 to 14 is replaced by a fresh
            // SfPlan.
            if ((plan == null) || (planV3Id != plan.getPlanV3Id()) || !planName.equals(plan.getPlanName())
                    || plan.getWorkoutsCount() != responseEntry.getWorkoutsCount()) {
                plan = new SfPlan();
                LOGGER.debug("-- new SF plan");
            }

        } else {
            try {
                plan = planService.getCardioPlan();
            } catch (DataAccessException e) {
                final String message = "Could not instantiate Cardio plan.";
                LOGGER.error(message, e);
                ReportUtil.logHandledException(message, e);
            }

            if ((plan == null) || (planV3Id != plan.getPlanV3Id()) || !planName.equals(plan.getPlanName())
                    || plan.getWorkoutsCount() != responseEntry.getWorkoutsCount()) {
                plan = new CardioPlan();
                LOGGER.debug("-- new Cardio plan");
            }
        }

        // Ids and name are written after the reuse decision, so a new plan gets them as well.
        plan.setPlanId(id);
        plan.setPlanV3Id(planV3Id);
        plan.setPlanName(planName);

        return plan;
    }

    /**
     * Generate plan training dao.
     * 
     * @param trainingDto The training sub-object information
     * @param planV3Id the id of the parent Plan
     * @return plan training dao object initialized with the information from API, or null without a training id.
     */
    private static BasePlanTraining createTrainingDao(UserPlanTrainingBody trainingDto, long planV3Id) {
        BasePlanTraining dao = null;
        // An empty or null training id yields null, and no training record is built.
        if (!TextUtils.isEmpty(trainingDto.getTrainingId())) {

            dao = new BasePlanTraining();
            dao.setContentType(trainingDto.getContentType());
            dao.setFitnessLevel(trainingDto.getFitnessLevel());
            dao.setGoalAlias(trainingDto.getGoalAlias());
            dao.setPlanAlias(trainingDto.getPlanAlias());
            dao.setPlanFamilyAlias(trainingDto.getPlanFamilyAlias());
            dao.setWorkoutCategoryAlias(trainingDto.getWorkoutCategoryAlias());
            dao.setNumberOfWorkoutsPerWeek(trainingDto.getNumWorkoutsPerWeek());
            dao.setFixedSchedule(trainingDto.isFixedSchedule());
            dao.setPlanId(planV3Id);

        }
        return dao;
    }

    /**
     * Creates base workout dao out of dto from plan workout data. Sets isPlanned property
     * 
     * @param dto workout data dto
     * @param gender user's gender
     * @return base workout dao
     */
    public static BaseWorkout createBaseWorkoutDao(WorkoutTrainingDto dto, Gender gender) {
        // Delegates the full mapping to CustomWorkoutMapper and differs only in setting the
        // planned flag, so the same id and notes rules apply to plan workouts.
        BaseWorkout baseWorkout = CustomWorkoutMapper.createDao(dto, gender);
        baseWorkout.setIsPlanned(true);

        return baseWorkout;
    }

}
