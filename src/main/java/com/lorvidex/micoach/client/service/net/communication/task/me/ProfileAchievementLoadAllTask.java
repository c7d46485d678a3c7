/*
 * Loads every page of achievements. It starts one page task and, when page 1 finishes and reports
 * more data, adds one task for each remaining page. Setting "BoolArg1" in the bundle turns off
 * this expansion, so only the first request runs.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileAchievementLoadAllTask extends MultiTaskDecoratorTask
{
    /**
     * Read from "BoolArg1" and false by default; true stops expansion after the first request.
     */
    private boolean singlePage;

    public ProfileAchievementLoadAllTask(Context context,
            ServerCommStatusHandler handler, Bundle data)
    {
        super(context, handler, data);
        this.singlePage = data.getBoolean("BoolArg1", false);
    }

    /**
     * No setup is needed beyond what the constructor reads.
     */
    @Override
    protected void innerInit(Bundle bundle)
    {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle bundle)
    {
        // The first task gets the bundle as it came in, so its page comes from whatever the caller
        // put there.
        GetProfileAchievementsTask task =
                new GetProfileAchievementsTask(getContext(), getTaskHandler(), getData());

        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        tasks.add(task);

        return tasks;
    }

    @Override
    protected void onTaskFinished(
            AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result)
        throws IOException
    {
        super.onTaskFinished(task, result);

        // Expansion happens only for achievement tasks, only when not limited to one page, and
        // only when the finished task is on page 1 with more to load.
        if (task instanceof GetProfileAchievementsTask && !singlePage)
        {
            GetProfileAchievementsTask achievementsTask = (GetProfileAchievementsTask)task;

            if (achievementsTask.getPage() == 1 && achievementsTask.canLoadMore())
            {
                int itemsPerPage = achievementsTask.getItemsPerPage();
                int totalResults = achievementsTask.getTotalResults();

                // Counts the pages after the first. For example, 45 results at 20 per page gives
                // 44 / 20 = 2, so pages 2 and 3 are queued; exactly 40 gives 1, and subtracting 1
                // keeps an exact multiple from adding an empty page.
                int totalPages = (totalResults - 1) / itemsPerPage;

                for (int i = 0; i < totalPages; i++)
                {
                    // Each page gets its own copy of the bundle, so setting "IntArg1" to 2, 3 and
                    // so on leaves the shared data unchanged.
                    Bundle data = new Bundle(getData());
                    data.putInt("IntArg1", i + 2);

                    GetProfileAchievementsTask getProfileAchievementsTask =
                            new GetProfileAchievementsTask(getContext(), getTaskHandler(), data);
                    addTask(getProfileAchievementsTask);
                }
            }
        }
    }
}
