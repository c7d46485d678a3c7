/*
 * Builds one composite download of the user's custom trainings and of the scheduled workouts tied
 * to them, by handing two child tasks to the multi-task decorator parent. createTasks adds the
 * custom-trainings download first and the scheduled-workouts download second. Each child gets its
 * own new Bundle, so the Bundle passed in is not forwarded, and innerInit has nothing to set up.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;

import java.util.ArrayList;
import java.util.List;

public class DownloadUserTrainingsTask extends MultiTaskDecoratorTask
{
    public DownloadUserTrainingsTask(Context contextArg, ServerCommStatusHandler handlerArg, Bundle paramsArg)
    {
        super(contextArg, handlerArg, paramsArg);
    }
    
    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle paramsArg)
    {
        // Child tasks are appended in call order, so the custom-trainings task sits before the
        // scheduled-workouts task in the returned list.
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasksRetval =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        
        addCustomTrainingsTask(tasksRetval);
        
        addScheduledWorkoutsForCustomTypeTask(tasksRetval);
        
        return tasksRetval;
    }
    
    /**
     * Adds DownloadScheduledCustomWorkoutsBaseTask to tasks list with WorkoutTypes bundle argument.
     * <p>
     * This task is limited to downloading scheduled workouts with passed Types.
     */
    private void addScheduledWorkoutsForCustomTypeTask(List<AbstractServerCommunicationTask<?>> currentTasksArg)
    {
        // The scheduled-workouts task is limited to exactly two types, CUSTOM and V3_ASSESSMENT.
        // WorkoutTypeUtils turns them into a single string stored under the key shown.
        Bundle params = new Bundle();
        List<WorkoutType> types = new ArrayList<WorkoutType>();
        types.add(WorkoutType.CUSTOM);
        types.add(WorkoutType.V3_ASSESSMENT);
        params.putString("DownloadScheduledWorkoutsBaseTask.WorkoutTypes",
                WorkoutTypeUtils.getWorkoutTypesString(types));
        
        currentTasksArg.add(new DownloadScheduledCustomWorkoutsBaseTask(getContext(), getTaskHandler(), params));
    }
    
    private void addCustomTrainingsTask(List<AbstractServerCommunicationTask<?>> currentTasksArg)
    {
        Bundle params = new Bundle();
        // download max items
        params.putInt("IntArg2", 999);
        currentTasksArg.add(new DownloadCustomTrainingsTask(getContext(), getTaskHandler(), params));
    }
    
    @Override
    protected void innerInit(Bundle paramsArg)
    {
    }
}
