/*
 * Composite task that fans out one DeleteActivityTask per timestamp stored in its data bundle.
 * createTaskData builds an Intent whose extras carry the timestamp array under
 * "ActivityTrackerDateArray" together with a process name. Those extras must be passed as the
 * constructor Bundle, because createTasks reads the array from getData and not from initData.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.util.ArrayList;
import java.util.List;

public class DeleteActivityMultiTask extends MultiTaskDecoratorTask {

    public DeleteActivityMultiTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data);
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle    initData) {
        // Bundle.getLongArray returns null when the key is absent, and the loop below would then
        // throw NullPointerException.
        long[] dateArray = getData().getLongArray("ActivityTrackerDateArray");

        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        // One delete task per entry in array order; a repeated timestamp yields a repeated delete
        // task.
        for (long date : dateArray) {
            Intent intent = DeleteActivityTask.createTaskData(date);

            tasks.add(new DeleteActivityTask(getContext(), getTaskHandler(), intent.getExtras()));
        }
        return tasks;
    }

    @Override
    protected void innerInit(Bundle    initData) {
    }

    public static Intent createTaskData(long[] dates) {
        Intent intent = new Intent();
        intent.putExtra("ActivityTrackerDateArray", dates);
        // Tags the bundle with the communication process name for the multi-delete.
        intent.putExtra("CommProcessName", "ActivityTrackerEventsDeleteMulti");
        return intent;
    }

}
