/*
 * Runs one content download task per distinct plan alias under a multi-task parent, and stores
 * every plan content result in the shared ContentTrainingsPlans. createTasks builds the tasks from
 * the plan list given to the constructor. onTaskFinished receives each finished task's result, and
 * results of any other type only go through the parent's handling.
 */
package com.lorvidex.micoach.planchooser;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadContentTrainingsSfTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads the content of every plan of a list, one download per plan alias, and collects the
 * results.
 */
public class DownloadContentTrainingsData extends MultiTaskDecoratorTask {

    private final ContentTrainingsPlans data;

    private final List<MetaPlan> metaPlans;

    private final int level;

    /**
     * @param level expand level of the downloaded content, -1 for the default
     */
    public DownloadContentTrainingsData(Context context, ContentTrainingsPlans data, List<MetaPlan> metaPlans,
            ServerCommStatusHandler handler, int level) {
        // An empty bundle is passed because the tasks are built from this object's fields, not
        // from the parameters.
        super(context, handler, new Bundle());
        this.data = data;
        this.metaPlans = metaPlans;
        this.level = level;
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle params) {
        // One download per alias, even if several plans share it.
        Set<String> aliases = new LinkedHashSet<String>();
        // Plans without an alias are skipped. The LinkedHashSet keeps first-seen order, so plans
        // with aliases a, b, a give two tasks, a then b.
        for (MetaPlan plan : metaPlans) {
            if (plan.getAlias() != null) {
                aliases.add(plan.getAlias());
            }
        }
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        for (String alias : aliases) {
            // Each task shares the parent's handler and gets the constructor's level unchanged.
            tasks.add(new DownloadContentTrainingsSfTask(getContext(), getTaskHandler(),
                    DownloadContentTrainingsSfTask.params(alias, level)));
        }
        return tasks;
    }

    /**
     * Nothing needs setting up before the tasks are created.
     */
    @Override
    protected void innerInit(Bundle params) {
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException {
        // The parent's handling runs first. After it, only plan content results are added to the
        // shared data.
        super.onTaskFinished(task, result);
        if (result instanceof DownloadContentTrainingsSfResult) {
            data.add((DownloadContentTrainingsSfResult) result);
        }
    }
}
