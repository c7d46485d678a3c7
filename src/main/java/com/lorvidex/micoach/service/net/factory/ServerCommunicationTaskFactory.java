/*
 * Builds the server communication task named by an intent's "CommProcessName" string extra. Each
 * task gets the injected application context, the caller's status handler and the intent's extras;
 * the two update branches get a parcelable argument instead of the extras. SyncIntentFactory
 * writes the name and arguments that this class reads back, so the strings on both sides must be
 * identical. The factory keeps only the context, set once at injection, and makes a new task on
 * each call without starting it. A missing or unknown name gives a null result that the caller has
 * to handle.
 */
package com.lorvidex.micoach.service.net.factory;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.DeletePlansTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadImageTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadLifetimeStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.GetGearsTask;
import com.lorvidex.micoach.client.service.net.communication.task.GetNarrationVoicesTask;
import com.lorvidex.micoach.client.service.net.communication.task.GetSingleGearTask;
import com.lorvidex.micoach.client.service.net.communication.task.PasswordResetTask;
import com.lorvidex.micoach.client.service.net.communication.task.UpdateScreenNamePrimarySportV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.UpdateUserHeightAndWeightV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.ActivityTrackSummaryTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.ActivityTracksTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetActivityTracksTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.AutoSharingV3MultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateScreenNamePrimarySportDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateUserHeightAndWeightDto;
import com.lorvidex.micoach.client.service.net.communication.task.me.DeleteUserPhotoTask;
import com.lorvidex.micoach.client.service.net.communication.task.me.MeActivityProgressMultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.me.ProfileAchievementLoadAllTask;
import com.lorvidex.micoach.client.service.net.communication.task.me.UploadUserPhotoTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DeleteGearsTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DeleteWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadCompletedWorkoutWithDetailsTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadCompletedWorkoutsTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadLatestWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadPlansDataTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadUserTrainingsTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.GetUserDataTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.LoginUserTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.UploadUserDataTask;
import com.google.inject.Inject;

/**
 * The Class ServerCommunicationTaskFactory.
 */
public class ServerCommunicationTaskFactory {
    
    /** The context. */
    private Context context;

    /**
     * Instantiates a new server communication task factory.
     * 
     * @param app
     *            the app
     */
    @Inject
    public ServerCommunicationTaskFactory(Application app) {
        // Application is a Context, so it is kept as one; every task built below gets this same
        // application object, not whatever context the caller holds.
        this.context = app;
    }

    /**
     * Creates the communication task.
     * 
     * @param intent
     *            the intent
     * @param statusHandler
     *            the status handler
     * @return the server communication task
     */
    public AbstractServerCommunicationTask<?> createCommunicationTask(Intent intent, ServerCommStatusHandler statusHandler) {
        // Stays null when no branch matches, and that null is what the method returns.
        AbstractServerCommunicationTask<?> communicationTask = null;
        // A null name, as from an intent without the extra, fails every equals test below and
        // falls through to a null task.
        String requestedProcessName = getRequestedProcessName(intent);
        // Intent.getExtras returns null when the intent carries no extras; the bundle goes to the
        // task constructors unchanged.
        Bundle extras = intent.getExtras();

        // Each test calls equals on the constant, so a null name never throws. Matching is exact
        // and case-sensitive: "getGears" selects a branch but "GetGears" would not. For example,
        // createLoginIntent writes "LoginUserTask", so that intent lands here along with its
        // EmailAddress, Password and ignoreProgressUpdates extras.
        if ("LoginUserTask".equals(requestedProcessName)) {
            communicationTask = new LoginUserTask(context, statusHandler, extras);
        } else if ("GetCompletedWorkoutsTask".equals(requestedProcessName)) {
            // The request name and the task class need not agree: "GetCompletedWorkoutsTask"
            // builds a DownloadCompletedWorkoutsTask.
            communicationTask = new DownloadCompletedWorkoutsTask(context, statusHandler, extras);
        } else if ("GetCompletedWorkoutWithDetailsTask".equals(requestedProcessName)) {
            communicationTask = new DownloadCompletedWorkoutWithDetailsTask(context, statusHandler, extras);
        } else if ("DownloadImageFromServer".equals(requestedProcessName)) {
            // The name written by createDownloadImageIntent; those extras hold IntArg1 to IntArg5,
            // BoolArg1, and IntArrayArg1 with width, height and the four margins.
            communicationTask = new DownloadImageTask(context, statusHandler, extras);
        } else if ("DeleteWorkoutOnServer".equals(requestedProcessName)) {
            communicationTask = new DeleteWorkoutTask(context, statusHandler, extras);
        } else if ("DownloadNarrationFile".equals(requestedProcessName)) {
            // The name written by createDownloadNarrationFile, whose extras carry the narration id
            // in IntArg1, the file URL in StringArg1 and either DOWNLOAD_ONLY_FLAG or 0 in
            // IntArg2.
            communicationTask = new DownloadNarrationFileTask(context, statusHandler, extras);
        } else if ("ResetPasword".equals(requestedProcessName)) {
            // A sender must use this key exactly as spelled here, or the intent gets no task.
            communicationTask = new PasswordResetTask(context, statusHandler, extras);
        } else if ("AutoSharing".equals(requestedProcessName)) {
            // createAutoSharingIntent adds no argument beyond the name, so the task gets a bundle
            // with only that entry.
            communicationTask = new AutoSharingV3MultiTask(context, statusHandler, extras);
        } else if ("UpdateScreenNameAndPrimarySport".equals(requestedProcessName)) {
            // This and the height and weight branch read the argument from a parcelable under
            // PARCELABLE_KEY instead of the bundle, and build the task through a static
            // factory. getParcelableExtra returns null when the key is absent.
            UpdateScreenNamePrimarySportDto dto = intent.getParcelableExtra(SyncIntentFactory.PARCELABLE_KEY);
            // Unlike the constructor branches, the extras bundle is not handed over; only the
            // parcelable, which may be null, reaches the task.
            communicationTask = UpdateScreenNamePrimarySportV3Task.createUpdateTask(context, statusHandler, dto);
        } else if ("UpdateHeightAndWeight".equals(requestedProcessName)) {
            UpdateUserHeightAndWeightDto dto = intent.getParcelableExtra(SyncIntentFactory.PARCELABLE_KEY);
            // Pairs with createUpdateHeightAndWeightIntent, which stores the height and weight
            // parameters under the same PARCELABLE_KEY.
            communicationTask = UpdateUserHeightAndWeightV3Task.createUpdateTask(context, statusHandler, dto);
        } else if ("getGears".equals(requestedProcessName)) {
            communicationTask = new GetGearsTask(context, statusHandler, extras);
        } else if ("getSingleGear".equals(requestedProcessName)) {
            communicationTask = new GetSingleGearTask(context, statusHandler, extras);
        } else if ("GetUserTrainingsTask".equals(requestedProcessName)) {
            communicationTask = new DownloadUserTrainingsTask(context, statusHandler, extras);
        } else if ("GetUserStats".equals(requestedProcessName)) {
            communicationTask = new DownloadStatsTask(context, statusHandler, extras);
        } else if ("GetLatestWorkoutTask".equals(requestedProcessName)) {
            communicationTask = new DownloadLatestWorkoutTask(context, statusHandler, extras);
        } else if ("DeleteGearOnServer".equals(requestedProcessName)) {
            communicationTask = new DeleteGearsTask(context, statusHandler, extras);
        } else if ("getUserProfile".equals(requestedProcessName)) {
            // The name written by getUserProfileTask, which sets no other argument.
            communicationTask = new GetUserDataTask(context, statusHandler, extras);
        } else if ("uploadUserData".equals(requestedProcessName)) {
            communicationTask = new UploadUserDataTask(context, statusHandler, extras);
        } else if ("getUserPlans".equals(requestedProcessName)) {
            communicationTask = new DownloadPlansDataTask(context, statusHandler, extras);
        } else if ("DeletePlansTask".equals(requestedProcessName)) {
            communicationTask = new DeletePlansTask(context, statusHandler, extras);
        } else if ("getNarrationVoices".equals(requestedProcessName)) {
            communicationTask = new GetNarrationVoicesTask(context, statusHandler, extras);
        } else if ("ActivityTrackerGet".equals(requestedProcessName)) {
            // The four activity tracker names each map to their own task class;
            // "ActivityTrackerEventsDeleteMulti", for instance, builds a
            // MeActivityProgressMultiTask.
            communicationTask = new ActivityTracksTask(context, statusHandler, extras);
        } else if ("ActivityTrackerHistoryListGet".equals(requestedProcessName)) {
            communicationTask = new ActivityTrackSummaryTask(context, statusHandler, extras);
        } else if ("ActivityTrackerEventsGet".equals(requestedProcessName)) {
            communicationTask = new GetActivityTracksTask(context, statusHandler, extras);
        } else if ("ActivityTrackerEventsDeleteMulti".equals(requestedProcessName)) {
            communicationTask = new MeActivityProgressMultiTask(context, statusHandler, extras);
        } else if ("GetProfileAchievements".equals(requestedProcessName)) {
            communicationTask = new ProfileAchievementLoadAllTask(context, statusHandler, extras);
        } else if ("DeleteUserPhoto".equals(requestedProcessName)) {
            communicationTask = new DeleteUserPhotoTask(context, statusHandler, extras);
        } else if ("UploadUserPhoto".equals(requestedProcessName)) {
            communicationTask = new UploadUserPhotoTask(context, statusHandler, extras);
        } else if ("DownloadLifetimeStats".equals(requestedProcessName)) {
            // A new request needs its own else-if here and a sender that writes the identical
            // name; otherwise this chain returns null for it.
            communicationTask = new DownloadLifetimeStatsTask(context, statusHandler, extras);
        }
        // Either a new task that has not been started or null; nothing here runs the task.
        return communicationTask;
    }

    /**
     * Gets the requested process name.
     * 
     * @param i
     *            the intent
     * @return the requested process name
     */
    private String getRequestedProcessName(Intent i) {
        // Of SyncIntentFactory's public builders, only createErrorIntent omits this extra, so an
        // error intent gives null here and then no task.
        return i.getStringExtra("CommProcessName");
    }
}
