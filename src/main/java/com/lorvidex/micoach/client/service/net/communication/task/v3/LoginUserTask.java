/*
 * Runs a login sequence as a chain of sub-tasks in the multi-task decorator. createTasks queues a
 * profile upload when updateUser is set and both a profile and a settings service were given;
 * otherwise it queues a user-data download. In both cases it then queues the daily-goals fetch.
 * When the upload finishes, onTaskFinished appends a user-data download, so local data is
 * refreshed from the server after the changes are pushed. The chained setters affect the outcome
 * only if they are called before createTasks runs.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetDailyGoalsTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoginUserTask extends MultiTaskDecoratorTask {

    private boolean updateUser;

    /**
     * Stays null with the bundle constructor, which therefore always takes the download branch,
     * even when updateUser is set.
     */
    private LocalSettingsService localSettingsService = null;

    private boolean shouldUpgrade;

    private UserProfile userProfile;

    /**
     * Leaves the profile and the settings service null; see the download-only rule on
     * localSettingsService.
     */
    public LoginUserTask(Context context, ServerCommStatusHandler taskHandler, Bundle parameterBundle) {
        super(context, taskHandler, parameterBundle);
    }

    public LoginUserTask(Context context, ServerCommStatusHandler taskHandler, UserProfile userProfile,
            LocalSettingsService localSettingsService) {
        super(context, taskHandler, new Bundle());
        this.userProfile = userProfile;
        this.localSettingsService = localSettingsService;
    }

    @Override
    protected void innerInit(Bundle taskParameters) {
        // Nothing to do here.
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle parameterBundle) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        // All three conditions are required. For example, updateUser true with a null profile
        // still yields [GetUserDataTask, GetDailyGoalsTask].
        if (updateUser && userProfile != null && localSettingsService != null) {
            tasks.add(new UploadUserProfileTask(getContext(), getTaskHandler(), userProfile, localSettingsService,
                    shouldUpgrade));
        } else {
            tasks.add(new GetUserDataTask(getContext(), getTaskHandler(), new Bundle()));
        }
        // Queued in both branches, so the daily goals are fetched on every login.
        tasks.add(new GetDailyGoalsTask(getContext(), getTaskHandler(), new Bundle()));
        return tasks;
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult taskResult) throws IOException {
        // The base handling runs first; the follow-up task is then appended to the running chain
        // through addTask.
        super.onTaskFinished(task, taskResult);
        if (task instanceof UploadUserProfileTask) {
            // Worked case: when updateUser is true and both the profile and settings are set, the
            // initial list is [UploadUserProfileTask, GetDailyGoalsTask], and a GetUserDataTask is
            // appended once the upload finishes.
            addTask(new GetUserDataTask(getContext(), getTaskHandler(), new Bundle()));
        }
    }

    /**
     * Returns this for chaining. It must be called before createTasks runs to choose the upload
     * branch.
     */
    public LoginUserTask updateProfile(boolean updateUser) {
        this.updateUser = updateUser;
        return this;
    }

    public boolean isShouldUpgrade() {
        return shouldUpgrade;
    }

    /**
     * Forwarded only to UploadUserProfileTask; it has no effect on the download branch.
     */
    public LoginUserTask setShouldUpgrade(boolean shouldUpgrade) {
        this.shouldUpgrade = shouldUpgrade;
        return this;
    }

}
