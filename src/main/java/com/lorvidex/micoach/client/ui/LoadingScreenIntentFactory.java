/*
 * Builds intents that open LoadingScreen for each server operation, passing the arguments and
 * LoadingScreen as target class to the injected SyncIntentFactory, which fills in the extras. Only
 * the auto-sharing intent adds an extra of its own, the layout override.
 */
package com.lorvidex.micoach.client.ui;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateScreenNamePrimarySportDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateUserHeightAndWeightDto;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.google.inject.Inject;

public class LoadingScreenIntentFactory {

	@Inject
	private SyncIntentFactory syncIntentFactory;

	/**
	 * Target activity class handed to every SyncIntentFactory call.
	 */
	private Class<?> clazz;

	/**
	 * The target is fixed to LoadingScreen here and never changed.
	 */
	public LoadingScreenIntentFactory() {
		clazz = LoadingScreen.class;
	}

	public Intent createLoginIntent(Context context, String userEmail, String userPassword) {
		return syncIntentFactory.createLoginIntent(context, clazz, userEmail, userPassword);
	}

	public Intent createUpdateScreenNameAndPrimarySportIntent(Context context, UpdateScreenNamePrimarySportDto config) {
		return syncIntentFactory.createUpdateScreenNameAndPrimarySportIntent(context, config, clazz);
	}

	public Intent createUpdateHeightAndWeightIntent(Context context, UpdateUserHeightAndWeightDto config) {
		return syncIntentFactory.createUpdateHeightAndWeightIntent(context, config, clazz);
	}

	/**
	 * Adds the layout extra, so LoadingScreen uses activity_loading_screen and fades out when it
	 * closes.
	 */
	public Intent createAutoSharingIntent() {
		Intent intent = syncIntentFactory.createAutoSharingIntent(clazz);
		intent.putExtra(LoadingScreen.KEY_CONTENT_VIEW, R.layout.activity_loading_screen);
		return intent;
	}

	public Intent createDownloadImageIntent(DownloadImageTaskConfiguration config) {
		return syncIntentFactory.createDownloadImageIntent(clazz, config);
	}

	public Intent createGetUserProfileTask() {
		return syncIntentFactory.getUserProfileTask(clazz);
	}

	/**
	 * Opens the screen to download the narration file (and, without downloadOnly, copy it into
	 * place).
	 */
	public Intent createDownloadNarrationFile(int narrationId, String fileUrl, boolean downloadOnly) {
		return syncIntentFactory.createDownloadNarrationFile(clazz, narrationId, fileUrl, downloadOnly);
	}

	/**
	 * The dialog id and throwable go to SyncIntentFactory together with LoadingScreen as target.
	 */
	public Intent createErrorIntent(int alertDialogId, Throwable throwable) {
		return syncIntentFactory.createErrorIntent(clazz, alertDialogId, throwable);
	}

}
