/*
 * Two-step login chain. createTasks queues only an AuthenticationTask built from the caller's
 * parameter bundle. When authentication finishes, onTaskFinished appends a
 * GetUserDataEssentialsTask, which receives a fresh empty bundle, so none of the login parameters
 * reach it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OldLoginUserTask extends MultiTaskDecoratorTask {

    public OldLoginUserTask(Context context, ServerCommStatusHandler taskHandler, Bundle parameterBundle) {
        super(context, taskHandler, parameterBundle);
    }

    @Override
    protected void innerInit(Bundle taskParameters) {
        // Nothing to do here.
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle parameterBundle) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        // The caller's parameter bundle is forwarded unchanged to the authentication step.
        tasks.add(new AuthenticationTask(getContext(), getTaskHandler(), parameterBundle));
        return tasks;
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult taskResult) throws IOException {
        // The base handling runs before the follow-up task is appended.
        super.onTaskFinished(task, taskResult);
        if (task instanceof AuthenticationTask) {
            // Wrapped in a one-element list because addAllTask takes a list.
            List<AbstractServerCommunicationTask<?>> newTasks = new ArrayList<AbstractServerCommunicationTask<?>>();
            newTasks.add(new GetUserDataEssentialsTask(getContext(), getTaskHandler(), new Bundle()));
            addAllTask(newTasks);
        }
    }

}
