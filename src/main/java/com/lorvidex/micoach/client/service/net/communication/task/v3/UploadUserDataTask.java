/*
 * Pushes local user data to the server as a chain. The stored profile goes up through a PUT
 * without the upgrade flag, the coaching method goes up through the fitness upload, and a
 * device-settings task is added when the helper returns one. When the whole chain succeeds,
 * onSucess stamps the local user-data timestamp, which is the value GetUserProfileTask checks
 * before overwriting local edits.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class UploadUserDataTask extends MultiTaskDecoratorTask {

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private SensorDatabase sensorDatabase;

    public UploadUserDataTask(Context context, ServerCommStatusHandler taskHandler, Bundle parameterBundle) {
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
	// The profile is read from storage when createTasks runs; false means the upload never
	// requests an upgrade.
	tasks.add(new UploadUserProfileTask(getContext(), getTaskHandler(), userProfileService.getUserProfile(),
		localSettingsService, false));
	tasks.add(new UploadUserFitnessTask(getContext(), getTaskHandler(), userProfileService));

	// Static helper on GetUserDataTask, given whether a device is paired. It may return null, in
	// which case only the profile and fitness uploads run.
	AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> batelliTask = GetUserDataTask
		.uploadOrGetBatelliSettings(batelliSharedPreferencesHelper, getContext(), getTaskHandler(),
			sensorDatabase.hasPairedBatelli());

	if (batelliTask != null) {
	    tasks.add(batelliTask);
	}

	return tasks;
	}

	@Override
	public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
		// The timestamp is written only on success, after the base handling.
		super.onSucess(result);
		localSettingsService.setUserDataUpdatedTimestamp(System.currentTimeMillis());
	}
}
