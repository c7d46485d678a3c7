/*
 * Only the download task is queued up front. The upload task is built later, in onTaskFinished,
 * once the download has finished, and only if the injected preferences report dirty at that
 * moment. The context and bundle kept from the constructor are reused to build that follow-up
 * task.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadAutoSharingOptionsV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloads the auto-sharing options and then uploads the local ones when they are dirty.
 */
public class AutoSharingV3MultiTask extends MultiTaskDecoratorTask {

    /**
     * Field-injected and read only when deciding whether to queue the upload task.
     */
    @Inject
    private AutoSharePreferences autoSharePreferences;

    private final Context context;
    /**
     * Kept so that the later upload task gets the same bundle that was passed to the constructor.
     */
    private Bundle data;

    /**
     * @param context context
     * @param handler server comm handler
     * @param data data
     */
    public AutoSharingV3MultiTask(Context context, ServerCommStatusHandler handler, Bundle data) {
        super(context, handler, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle data) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> result = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        addDownloadAutoSharingTask(result);
        return result;
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> finishedTask,
                                  ServerCommunicationTaskResult taskResult) throws IOException {
        // The superclass handling runs first, before any follow-up task is appended.
        super.onTaskFinished(finishedTask, taskResult);
        // Only the download task's completion leads to the upload check.
        if (finishedTask instanceof DownloadAutoSharingOptionsV3Task) {
            List<AbstractServerCommunicationTask<?>> tasks = new LinkedList<AbstractServerCommunicationTask<?>>();
            // The raw cast lets the wildcard list be passed to the helper's parameter type; the
            // list stays empty when the preferences are not dirty.
            addUploadAutoSharingTask((List) tasks);
            addAllTask(tasks);
        }
    }

    @Override
    protected void innerInit(Bundle data) {
    }

    private void addDownloadAutoSharingTask(
            List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> result) {
        result.add(new DownloadAutoSharingOptionsV3Task(context, getTaskHandler()));
    }

    private void addUploadAutoSharingTask(List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> result) {
        // When the preferences are not dirty, no upload task is created.
        if (autoSharePreferences.isDirty()) {
            result.add(new UploadAutoSharingV3MultiTask(context, getTaskHandler(), data));
        }
    }
}
