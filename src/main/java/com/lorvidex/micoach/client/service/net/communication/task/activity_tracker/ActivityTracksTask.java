/*
 * Composite sync task for activity tracks and daily goals. createTasks first queues one of three
 * steps: deleting reset records, posting saved records, or fetching tracks with a summary. It then
 * queues a goals post or get. onTaskFinished chains the follow-ups: a finished delete queues a
 * post (or a get when nothing is saved) plus a summary, a finished post queues a get plus a
 * summary, and a finished goals post queues a goals get. Local changes therefore reach the server
 * before fresh data is fetched.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityTracksTask extends MultiTaskDecoratorTask {

    private static Logger LOGGER = LoggerFactory.getLogger(ActivityTracksTask.class);

    @Inject
    private BatelliActivityRecordService batelliActivityRecordService;

    @Inject
    private BatelliDailyGoalChangeService batelliDailyGoalChangeService;

    public ActivityTracksTask(Context context, ServerCommStatusHandler taskHandler,
            Bundle  data) {
        super(context, taskHandler, data);
    }

    @Override
    protected void innerInit(Bundle  initData) {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle    initData) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> list = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        // At most one track step is queued here; the rest of the track chain is added by
        // onTaskFinished as each step ends.
        list.addAll(createUploadOrGetAndSummaryTasks());

        // goals task goes last
        AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> goalTask = createUploadOrGetGoalsTask();
        if (goalTask != null) {
            list.add(goalTask);
        }

        return list;
    } 

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>  task,
            ServerCommunicationTaskResult result) throws IOException {
        // The superclass handling runs first, then follow-up tasks are appended to this decorator.
        super.onTaskFinished(task, result);

        // After reset records are deleted on the server, saved local records are uploaded next, or
        // fetched when none are saved.
        if (task instanceof DeleteActivityMultiTask) {

            // try upload data
            PostActivityTracksTask postTask = createPostActivityTrackTask();
            if (postTask != null) {
                addTask(postTask);
            } else {
                // if there is nothing to post track, get latest data from
                // server
                addTask(createGetActivityTrackTask());
            }

            // The summary uses the default-page bundle rather than this task's own data.
            addTask(new GetActivityTrackSummaryTask(getContext(), getTaskHandler(),
                    GetActivityTrackSummaryTask.createBundleForDefaultPage()));

        } else if (task instanceof PostActivityTracksTask) {
            // now ask for data again
            addTask(createGetActivityTrackTask());

            addTask(new GetActivityTrackSummaryTask(getContext(), getTaskHandler(),
                    GetActivityTrackSummaryTask.createBundleForDefaultPage()));

        } else if (task instanceof PostDailyGoalsTask) {
            // Re-reads goals after uploading them, reusing this task's data.
            addTask(new GetDailyGoalsTask(getContext(), getTaskHandler(), getData()));
        }

    }

    /**
     * Posts goals when any saved goal entries exist and otherwise fetches them; a failed read
     * counts as none, so it fetches.
     */
    private AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> createUploadOrGetGoalsTask() {
        List<BatelliDailyGoalChangeEntry> batelliDailyGoalChangeEntries = null;

        try {
            batelliDailyGoalChangeEntries = batelliDailyGoalChangeService.loadOnlySavedDailyGoals();
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }

        AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> retTask = null;
        if (
                batelliDailyGoalChangeEntries != null
                && !batelliDailyGoalChangeEntries.isEmpty()) {
            retTask = new PostDailyGoalsTask(getContext(), getTaskHandler(), getData());
        } else {
            retTask = new GetDailyGoalsTask(getContext(), getTaskHandler(), getData());
        }
        return retTask;
    }

    /**
     * Priority order is delete reset records, then post saved records, then fetch. The summary is
     * added here only in the fetch branch, because after a delete or a post it is queued by
     * onTaskFinished.
     */
    private List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createUploadOrGetAndSummaryTasks() {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task = null;
        try {
            task = createDeleteActivityTracks(batelliActivityRecordService.getResetRecords(), getContext(),
                    getTaskHandler());
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (task == null) {
            task = createPostActivityTrackTask();
        }

        if (task == null) {
            task = createGetActivityTrackTask();
            taskList.add(task);

            taskList.add(new GetActivityTrackSummaryTask(getContext(), getTaskHandler(),
                    GetActivityTrackSummaryTask.createBundleForDefaultPage()));
        } else {
            taskList.add(task);
        }

        return taskList;
    }

    /**
     * Shared with ActivityTrackSummaryTask. Returns null for an empty list; a null list throws
     * NullPointerException on isEmpty. Timestamps are copied in list order into the
     * DeleteActivityMultiTask bundle.
     */
    public static AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> createDeleteActivityTracks(
            List<BatelliActivityRecordDataPoint> resetRecords, Context context, ServerCommStatusHandler taskHandler) {
        DeleteActivityMultiTask task = null;
        // create data array
        if (!resetRecords.isEmpty()) {
            long[] timestamps = new long[resetRecords.size()];
            for(int i = 0; i < resetRecords.size(); ++i){
                timestamps[i] = resetRecords.get(i).getTimestamp();
            }

            Intent taskData = DeleteActivityMultiTask.createTaskData(timestamps);
            task = new DeleteActivityMultiTask(context, taskHandler, taskData.getExtras());
        }
        return task;
    }

    private GetActivityTracksTask createGetActivityTrackTask() {
        return new GetActivityTracksTask(getContext(), getTaskHandler(), getData());
    }

    /**
     * Returns null when there are no saved records or the read fails; otherwise the post task gets
     * an empty Bundle and the saved records directly.
     */
    private PostActivityTracksTask createPostActivityTrackTask() {
        PostActivityTracksTask postActivityTracksTask = null;
        // check if there is any data to post
        List<BatelliActivityRecordDataPoint> savedRecords = null;
        try {
            savedRecords = batelliActivityRecordService.loadOnlySavedActivityRecords();
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }

        if (savedRecords != null && !savedRecords.isEmpty()) {
            postActivityTracksTask = new PostActivityTracksTask(getContext(), getTaskHandler(), new Bundle(), savedRecords);
        }
        return postActivityTracksTask;
    }

    
}
