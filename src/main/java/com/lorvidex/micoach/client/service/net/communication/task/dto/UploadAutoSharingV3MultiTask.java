/*
 * Turns dirty auto-sharing preferences into one upload subtask per changed share switch, and marks
 * the preferences clean once all those uploads have finished. createTasks walks every stored
 * AutoShareModel. For each dirty model it checks four switches in a fixed order and builds a
 * Bundle holding the provider, the switch's field name and its boolean value. The shared
 * taskCounter is raised while tasks are created and lowered in onTaskFinished, so creation must
 * come before any completion.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.converter.WorkoutSharingNetworkCommunicationConverter;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.persistency.autoshare.ShareSwitchWrapper;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadAutoSharingV3MultiTask extends MultiTaskDecoratorTask {


    @Inject
    private AutoSharePreferences autoSharePreferences;
    
    /**
     * Counts upload subtasks that were created but have not yet finished. For example, two dirty
     * switches raise it to 2, and the second finished upload brings it back to 0, which triggers
     * setClean.
     */
    private int taskCounter = 0;

    
    public UploadAutoSharingV3MultiTask(Context context, ServerCommStatusHandler taskHandler, Bundle args)
    {
        super(context, taskHandler, args);
    }
    
    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle arg0)
    {
        // Stays null when the preferences as a whole are not dirty, so no subtask list is
        // produced. If the preferences are dirty but no switch is, an empty list is returned
        // instead.
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> list = null;
        if (autoSharePreferences.isDirty())
        {
            list = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
            list.addAll(getAllDirtyWorkout());
        }
        
        return list;
    }
    
    private List<UploadAutoSharingOptionsV3Task> getAllDirtyWorkout()
    {
        List<UploadAutoSharingOptionsV3Task> list = new ArrayList<UploadAutoSharingOptionsV3Task>();
        List<AutoShareModel> models = autoSharePreferences.get();
        for( AutoShareModel autoShareModel : models)
        {
            addModel(list, autoShareModel);
        }
        
        return list;
    }

    private void addModel(List<UploadAutoSharingOptionsV3Task> list,
            AutoShareModel autoShareModel)
    {
        // A model that is not dirty is skipped entirely, even if one of its switches reports
        // dirty.
        if(autoShareModel.isDirty())
        {
            addSwitchWrapper(list, autoShareModel.getSiteId(), autoShareModel.getEveryWorkout());
            addSwitchWrapper(list, autoShareModel.getSiteId(), autoShareModel.getWorkoutUploadedTo3rdParties());
            addSwitchWrapper(list, autoShareModel.getSiteId(), autoShareModel.getNewRecord());
            addSwitchWrapper(list, autoShareModel.getSiteId(), autoShareModel.getNewMilestones());
        }
    }

    private void addSwitchWrapper(List<UploadAutoSharingOptionsV3Task> list, String siteId, ShareSwitchWrapper everyWorkout)
    {
        // Only changed switches become uploads. The bundle keys match the field names of
        // UploadAutoSharingV3Request.
        if(everyWorkout.isDirty())
        {
            Bundle bundle = new Bundle();
            bundle.putString( "sharingProvider", siteId);
            bundle.putString( "workoutType", everyWorkout.getFieldName());
            bundle.putBoolean( "enabled", everyWorkout.booleanValue());

            list.add(new UploadAutoSharingOptionsV3Task(getContext(), getTaskHandler(), bundle));
            taskCounter++;
        }
    }

    @Override
    protected void innerInit(Bundle arg0)
    {
    }
    
    
    @Override
    protected void onTaskFinished(
            AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException
    {
        // The base handling runs first. Only auto-sharing upload results are then converted and
        // counted; other task types pass through untouched.
        super.onTaskFinished(task, result);
        if(task instanceof UploadAutoSharingOptionsV3Task)
        {
            WorkoutSharingNetworkCommunicationConverter converter = new WorkoutSharingNetworkCommunicationConverter(context);
            converter.convertUploadSharingResult((UploadAutoSharingOptionsV3Task) task);
            taskCounter --;
            // While any created upload has not finished, the preferences stay dirty.
            if(taskCounter == 0)
            {
                autoSharePreferences.setClean();
            }
        }
    }
    
}
