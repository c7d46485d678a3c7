/*
 * Builds the sub-task list for a composite task that fetches the activity tracker summary. When
 * the local store holds reset records, a delete task for their timestamps is queued first, and a
 * GetActivityTrackSummaryTask built from this task's own data is always queued after it. The
 * injected record service is read inside createTasks, so it must be set before the decorator asks
 * for its tasks.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task responsible for fetch information about activity tracker summary data.
 */
public class ActivityTrackSummaryTask extends MultiTaskDecoratorTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(ActivityTrackSummaryTask.class);

    @Inject
    private BatelliActivityRecordService batelliActivityRecordService;

    public ActivityTrackSummaryTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data);
    }

    @Override
    protected void innerInit(Bundle initData) {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle initData) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        // Stays null when the lookup throws, which skips the delete step.
        List<BatelliActivityRecordDataPoint> resetRecords = null;
        try {
            resetRecords = batelliActivityRecordService.getResetRecords();
        } catch (DataAccessException e) {
            // A failed read of reset records is only logged, and the summary request is still
            // queued.
            LOGGER.error(e.getMessage(), e);
        }
        // The delete task is added only for a non-empty list, since createDeleteActivityTracks
        // does not accept a null list.
        if (resetRecords != null && !resetRecords.isEmpty()) {
            AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task =
                    ActivityTracksTask.createDeleteActivityTracks(resetRecords, getContext(), getTaskHandler());
            if (task != null) {
                taskList.add(task);
            }
        }
        // The summary task is always added, and it always sits after any delete task in the list.
        taskList.add(new GetActivityTrackSummaryTask(getContext(),getTaskHandler(), getData()));

        return taskList;
    }
}
