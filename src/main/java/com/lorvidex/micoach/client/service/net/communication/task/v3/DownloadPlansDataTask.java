/*
 * Runs a plans download and then, depending on its result, a scheduled-workouts download for the
 * plans found. createTasks queues only a PlansGetTask. When that task finishes, onTaskFinished
 * reads the returned plans, picks at most one cardio and one strength-and-flex plan id, and queues
 * a DownloadScheduledPlanWorkoutsBaseTask through addAllTask. That task carries the plan ids and
 * the matching workout types. If no plans come back, no second task is queued.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.PlansGetTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Task combines plans and scheduled workouts download.
 */
public class DownloadPlansDataTask extends MultiTaskDecoratorTask {

    public DownloadPlansDataTask(Context ctx, ServerCommStatusHandler taskHandler, Bundle data) {
        super(ctx, taskHandler, data);
    }

    @Override
    protected void innerInit(Bundle data) {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle data) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        //create plans task. Upon its finish we need to create workouts download task
        PlansGetTask plansTask = new PlansGetTask(getContext(), getTaskHandler(), data);
        tasks.add(plansTask);

        // other downloaded types must be added after current task depending on  plans synchronization

        return tasks;
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
                                  ServerCommunicationTaskResult result) throws IOException {
        // The base handling for the finished task runs before any follow-up task is added.
        super.onTaskFinished(task, result);

        // Only a finished PlansGetTask with a PlansGetResponse result leads to more work; a null
        // or other result adds nothing.
        if (task instanceof PlansGetTask && result instanceof PlansGetResponse) {
            List<AbstractServerCommunicationTask<?>> tasks = new ArrayList<AbstractServerCommunicationTask<?>>();
            addScheduledWorkoutsForPlanTask((PlansGetResponse) result, tasks);

            addAllTask(tasks);
        }
    }

    private void addScheduledWorkoutsForPlanTask(PlansGetResponse result,
                                                 List<AbstractServerCommunicationTask<?>> outputTasks) {
        List<WorkoutType> workoutTypes = new ArrayList<WorkoutType>();
        List<Long> planIds = new ArrayList<Long>();
        Long cardioPlanId = null, sfPlanId = null;

        // When several plans of the same kind are returned, the last one wins; cardio plans with
        // ids 5 then 9 leave cardioPlanId at 9.
        for (UserPlanBody plan : result.getResults()) {
            if (plan.isSfPlan()) {
                sfPlanId = Long.parseLong(plan.getPlanId());
            } else {
                cardioPlanId = Long.parseLong(plan.getPlanId());
            }
        }

        // Cardio is added before strength-and-flex, so plan ids and workout types stay
        // index-aligned; with both present the ids are "9,12" and the types are PLAN then
        // STRENGTH_AND_FLEX.
        if (cardioPlanId != null) {
            planIds.add(cardioPlanId);
            workoutTypes.add(WorkoutType.PLAN);
        }

        if (sfPlanId != null) {
            planIds.add(sfPlanId);
            workoutTypes.add(WorkoutType.STRENGTH_AND_FLEX);
        }

        // An empty type list means neither kind of plan was found, so no scheduled-workouts task
        // is created.
        if (workoutTypes.size() > 0) {
            Bundle data = new Bundle();
            data.putString("DownloadScheduledPlanWorkoutsBaseTask.PlanIds", getPlanIdsString(planIds));
            data.putString("DownloadScheduledWorkoutsBaseTask.WorkoutTypes",
                    WorkoutTypeUtils.getWorkoutTypesString(workoutTypes));

            outputTasks.add(new DownloadScheduledPlanWorkoutsBaseTask(getContext(), getTaskHandler(), data));
        }
    }

    /**
     * Joins the ids with commas and no trailing separator; [9, 12] gives "9,12", while a null or
     * empty list gives an empty string.
     */
    private String getPlanIdsString(List<Long> planIds) {
        StringBuilder builder = new StringBuilder();

        if (planIds != null) {
            boolean first = true;

            for (Long planId : planIds) {
                if (!first) {
                    builder.append(",");
                }
                first = false;
                builder.append(planId.longValue());
            }
        }

        return builder.toString();
    }
}
