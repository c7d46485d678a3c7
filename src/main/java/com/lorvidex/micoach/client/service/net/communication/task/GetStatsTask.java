package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadStatsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the achievements of the user, then the workout history and lifetime statistics of
 * all activities.
 */
public class GetStatsTask extends MultiTaskDecoratorTask {

    public GetStatsTask(Context context, ServerCommStatusHandler handler, Bundle data) {
        super(context, handler, data);
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle params) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        tasks.add(new DownloadAchievementsTask(getContext(), getTaskHandler(), new Bundle()));
        // No activity type in the bundle: the statistics of all activities.
        tasks.add(new DownloadStatsTask(getContext(), getTaskHandler(), new Bundle()));
        return tasks;
    }

    @Override
    protected void innerInit(Bundle params) {
    }
}
