/*
 * Runs the full user-data download as a set of child tasks. It starts with either the profile
 * download or, when the boolean argument asks for fitness data only, the fitness download. Then
 * come an optional Batelli-settings task, the newsletter content subscription task and the
 * newsletter subscription task. Follow-ups after the profile download come from the shared
 * fixOrCompleteUser rule. On success the local user-data timestamp is set to the current time.
 * createTasks relies on innerInit having already read the fitness-only flag.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.PostUserBatelliSettingsTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.newsletters.NewslettersContentSubscriptionTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.newsletters.NewslettersSubscriptionTask;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Task to get the user data.
 */
public class GetUserDataTask extends MultiTaskDecoratorTask
{
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private UserProfileService userProfileService;
    
    @Inject
    private SensorDatabase sensorDatabase;
    
    /**
     * Read from "BoolArg1" in innerInit; it defaults to false, which selects the profile path.
     */
    private boolean getOnlyFitnessData;
    
    /**
     * Constructor
     */
    public GetUserDataTask(Context context, ServerCommStatusHandler handler, Bundle args)
    {
        super(context, handler, args);
    }
    
    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
        Bundle argumentsArg)
    {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> opTasks =
            new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        // On the profile path the fitness download is still queued later by fixOrCompleteUser for
        // a miCoach user. The fitness-only path skips the profile download and any default-profile
        // upload.
        if (!getOnlyFitnessData)
        {
            opTasks.add(new GetUserProfileTask(getContext(), getTaskHandler()));
        }
        else
        {
            opTasks.add(new GetUserFitnessTask(getContext(), getTaskHandler()));
        }
        
        AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> batelliTask =
            uploadOrGetBatelliSettings(batelliSharedPreferencesHelper, getContext(), getTaskHandler(), sensorDatabase.hasPairedBatelli());

        // The helper returns null when an upload is pending but no Batelli is paired, and then no
        // device task is added.
        if (batelliTask != null)
        {
            opTasks.add(batelliTask);
        }

        opTasks.add(new NewslettersContentSubscriptionTask(context, getTaskHandler()));
        opTasks.add(new NewslettersSubscriptionTask(getContext(), getTaskHandler(), true, false));
        return opTasks;
    }
    
    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException
    {
        super.onTaskFinished(task, result);
        List<AbstractServerCommunicationTask<?>> newTasks = GetUserDataEssentialsTask.fixOrCompleteUser(
                task, userProfileService, getContext(), getTaskHandler(), localSettingsService);
        if (newTasks != null)
        {
            addAllTask(newTasks);
        }
    }

    @Override
    public <T extends ServerCommunicationTaskResult> void onSucess(T resultArg)
    {
        // The parent's success handling runs first, then the timestamp is written.
        super.onSucess(resultArg);
        // Finally update the timestamp if we get all the data
        localSettingsService.setUserDataUpdatedTimestamp(System.currentTimeMillis());
    }

    @Override
    protected void innerInit(Bundle argsArg)
    {
        // Absent key gives false, so a Bundle without "BoolArg1" runs the profile path.
        getOnlyFitnessData = argsArg.getBoolean("BoolArg1", false);

    }
    
    /**
     * Picks the device-settings task. A pending upload with a paired device gives a post task, and
     * a pending upload without one gives null. With no pending upload it always gives a download,
     * whether or not a device is paired: for example, isUpload false and batelliPaired false still
     * return GetUserBatelliSettingsTask.
     */
    public static AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> uploadOrGetBatelliSettings(
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelperArg, Context contextArg,
            ServerCommStatusHandler taskHandlerArg, boolean batelliPaired)
    {
        AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> retval = null;

        if (batelliSharedPreferencesHelperArg.isUpload())
        {
            if (batelliPaired)
            {
                retval = new PostUserBatelliSettingsTask(contextArg, taskHandlerArg);
            }
        }
        else
        {
            retval = new GetUserBatelliSettingsTask(contextArg, taskHandlerArg);
        }
        
        return retval;
    }
}
