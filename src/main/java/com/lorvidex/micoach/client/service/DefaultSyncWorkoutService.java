/*
 * Saves completed workouts locally and uploads them to the server one at a time, feeding each
 * upload's result into the next step of the chain. save stores and optionally uploads a single
 * workout, while syncAll works through every pending workout: runSyncingAll takes the first
 * pending one, sync starts a network task, and the task's status handler calls back into syncAll
 * or runSyncingAll until none is left. Both entry points first upload the local user data when it
 * is newer than the last upload. Flags, the failed-workout set and the zone snapshot build up
 * across the chain. They are used once the pending list is empty, to refresh the home sync
 * manager, reload the user profile, compare training zones after assessment workouts, send local
 * broadcasts and call done on the callbacks.
 */
package com.lorvidex.micoach.client.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;

import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.GetUserProfileObservable;
import com.lorvidex.micoach.client.service.data.UploadUserDataObservable;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.UpdateCompletedWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.UploadAndDownloadWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.ApplicationInfo;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UpdateWorkoutData;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingHelper;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.util.MiCoachZoneHelper;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.InfoUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

@Singleton
public class DefaultSyncWorkoutService implements SyncWorkoutService
{

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSyncWorkoutService.class);

    /**
     * Compared with the error key in the server's error response; a match makes the error handler
     * drop the workout's shoe and the last used shoe.
     */
    private static final String USER_SHOE_NOT_FOUND_KEY = "USER_SHOE_NOT_FOUND";

    /*** Android context */
    private Context context;

    /*** The workout service */
    private CompletedWorkoutService completedWorkoutService;

    /*** The user trainings provider */
    private UserTrainingsProvider userTrainingsProvider;

    /*** The plans provider */
    private PlansProvider plansProvider;

    /*** The home sync manager */
    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager homeSyncManager;

    /*** Details provider */
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;

    /*** The user service */
    private UserProfileService userProfileService;

    /*** The gear service */
    private GearDescriptionService gearDescriptionService;

    /*** The app rating helper */
    private AppRatingHelper appRatingHelper;

    /*** The local settings service */
    private LocalSettingsService localSettingsService;

    /*** The uploadUserDataObservable */
    private UploadUserDataObservable uploadUserDataObservable;

    /*** The userProfileObservable */
    private GetUserProfileObservable userProfileObservable;

    /*** User is not updated after last workout */
    private boolean shouldUpdateProfile;

    /*** Should update stats after workout upload */
    private boolean shouldUpdateStats;

    /*** Zones are not updated after last workout */
    private boolean shouldCheckZones;

    /*** MiCoach Zones before AssessmentWorkout */
    private List<MiCoachZone> miCoachZones;

    /*** Disposable for getUserDataObservable */
    private Disposable getUserDisposable;

    /*** The external sync callback */
    private WeakReference<SyncCompletedCallback> externalListener;

    /**
     * Looked up lazily through the RoboGuice injector in updateUserAchievementsData rather than
     * passed to the constructor, so it stays null until the first upload that is not an update.
     */
    private UserAchievementsProviderService userAchievementsProviderService;

    /*** Array for failed uploaded workouts */
    private LongSparseArray<CompletedWorkout> failedWorkouts;

    /*** Should update plans after workout upload */
    private boolean shouldUpdatePlans;

    /**
     * Assessment workouts from the single-mode path that were sent for upload, keyed by workout
     * timestamp; if any are left when the chain ends, the home assessment popup broadcast is sent
     * once and the array is cleared.
     */
    private LongSparseArray<CompletedWorkout> singleModeAssessmentWorkouts;

    /**
     * Counts uploaded workouts alongside appRatingHelper; both counters are raised only when a
     * workout that was not EDITED uploads successfully.
     */
    private NewsletterHelper newsletterHelper;

    /**
     * Constructor.
     * 
     * @param completedWorkoutService
     *            the completedWorkoutService
     * @param lastUsedTrainingsProvider
     *            the lastUsedTrainingsProvider
     * @param plansProvider
     *            the plansProvider
     * @param appRatingHelper
     *            the appRatingHelper
     * @param completedWorkoutDetailsProviderService
     *            the completedWorkoutDetailsProviderService
     * @param uploadUserDataObservable
     *            the uploadUserDataObservable
     * @param localSettingsService
     *            the localSettingsService
     * @param gearDescriptionService
     *            the gearDescriptionService
     * @param context
     *            the context
     * @param userProfileObservable
     *            the userProfileObservable
     * @param workoutNewsletterHelper
     *            the workoutNewsletterHelper
     */
    @Inject
    public DefaultSyncWorkoutService(CompletedWorkoutService completedWorkoutService,
            UserTrainingsProvider lastUsedTrainingsProvider, PlansProvider plansProvider,
            AppRatingHelper appRatingHelper, NewsletterHelper workoutNewsletterHelper,
            CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService,
            UploadUserDataObservable uploadUserDataObservable, LocalSettingsService localSettingsService,
            UserProfileService userProfileService, GearDescriptionService gearDescriptionService, Context context,
            GetUserProfileObservable userProfileObservable)
    {
        // Every injected collaborator is kept as a field; homeSyncManager is not among them
        // because it is field-injected, so Guice sets it only after this constructor returns and
        // it must not be used here.
        this.completedWorkoutService = completedWorkoutService;
        this.userTrainingsProvider = lastUsedTrainingsProvider;
        this.plansProvider = plansProvider;
        this.appRatingHelper = appRatingHelper;
        this.completedWorkoutDetailsProviderService = completedWorkoutDetailsProviderService;
        this.uploadUserDataObservable = uploadUserDataObservable;
        this.localSettingsService = localSettingsService;
        this.userProfileService = userProfileService;
        this.gearDescriptionService = gearDescriptionService;
        // The application context is stored instead of the caller's, so this singleton never holds
        // on to an activity; it is used for system services, local broadcasts, the network tasks
        // and the injector.
        this.context = context.getApplicationContext();
        this.userProfileObservable = userProfileObservable;
        this.newsletterHelper = workoutNewsletterHelper;
    }

    @Override
    public void save(CompletedWorkout completedWorkout, boolean shouldUploadToServer,
            final boolean shouldUpdateWorkout) throws DataAccessException
    {
        // Same as the callback overload with a null callback, so when the chain ends only an
        // external listener left over from earlier could be told; the overload clears that
        // listener first, so in practice no one is notified.
        save(null, completedWorkout, shouldUploadToServer, shouldUpdateWorkout);
    }

    @Override
    public void save(SyncCompletedCallback callBack, final CompletedWorkout completedWorkout,
            final boolean shouldUploadToServer, final boolean shouldUpdateWorkout) throws DataAccessException
    {
        // Only one external listener is kept at a time; a new save drops the previous one even if
        // its chain has not finished, so that caller never receives done.
        destroyExternalListener();

        if (callBack != null)
        {
            // Held weakly so a caller such as a screen can be garbage collected while uploads run;
            // runSyncingAll calls done on it only if it is still reachable.
            externalListener = new WeakReference<>(callBack);
        }
        if (shouldUploadToServer)
        {
            // When an upload is requested, observers of this workout and the plans cache are
            // updated and the workout is marked in progress before any network work, so views can
            // show its state right away.
            updateProviders(completedWorkout);

            try
            {
                setWorkoutUploadInProgress(completedWorkout, true);
            }
            catch (DataAccessException e)
            {
                logException("Can't set workout in progress", e);
            }
        }
        // When local user data is newer than the last upload, it is uploaded first and the workout
        // is synced only from onNext. If that upload fails, this workout is only saved locally. The
        // subscription ends itself after its first result, so a later save or syncAll never drops
        // this workout, and a later upload does not sync it a second time.
        if (userNotUpToDate())
        {
            // A one-element array lets the anonymous Action reach the Disposable that
            // uploadUserData returns, since a local variable captured by the inner class must be
            // final.
            final Disposable[] saveUserDisposable = new Disposable[1];
            saveUserDisposable[0] =
                    uploadUserDataObservable.uploadUserData(new Action<UserProfile>()
                    {

                        @Override
                        public void onNext(UserProfile data, boolean isDataFromServer)
                        {
                            saveUserDisposable[0].dispose();
                            // Passes no update data, so an edited workout sent through this path
                            // has its update data built from the stored workout in sync.
                            trySync(completedWorkout, shouldUploadToServer, shouldUpdateWorkout);
                        }

                        @Override
                        public void onError(int errorResId, Throwable throwable)
                        {
                            saveUserDisposable[0].dispose();
                            try
                            {
                                // Clears the in-progress mark and stores the workout again, so it
                                // is not left showing as uploading after the user-data upload
                                // fails.
                                setWorkoutUploadInProgress(completedWorkout, false);
                            }
                            catch (DataAccessException e)
                            {
                                logException("Could not save workout.", e);
                            }
                        }
                    }

            );
        }
        else
        {
            trySync(completedWorkout, shouldUploadToServer, shouldUpdateWorkout);
        }
    }

    /**
     * Clears the weak reference as well as dropping it, so an old listener cannot be reached
     * through a copy of the reference.
     */
    private void destroyExternalListener()
    {
        if (externalListener != null)
        {
            externalListener.clear();
            externalListener = null;
        }
    }

    /**
     * Every handled DataAccessException goes both to the log and to ReportUtil as a handled
     * exception; none are thrown on from the asynchronous paths.
     */
    private void logException(String message, DataAccessException e)
    {
        LOGGER.error(message, e);
        ReportUtil.logHandledException(message, e);
    }

    @Override
    public void clear(CompletedWorkout workout) throws DataAccessException
    {
        // Passes straight through to the persistence service with no change to sync state.
        completedWorkoutService.clear(workout);
    }

    /**
     * Always starts the chain without a callback, so when the handler succeeds it refreshes the
     * home sync manager itself before calling syncAll.
     */
    private void trySync(CompletedWorkout completedWorkout, boolean shouldUploadToServer, final boolean shouldUpdateWorkout)
    {
        trySync(completedWorkout, shouldUploadToServer, shouldUpdateWorkout, null);
    }

    private boolean userNotUpToDate()
    {
        // Asks DateUtils whether an update is pending between the timestamp stored in local
        // settings and the profile's last modification; the profile returned here must not be
        // null, since getLastModified is called on it directly.
        return DateUtils.isUpdatePending(localSettingsService.getUserDataUpdatedTimestamp(),
                userProfileService.getUserProfile().getLastModified());
    }

    private void sync(final CompletedWorkout completedWorkout, final SyncCompletedCallback callBack,
            boolean shouldUploadToServer, final boolean shouldUpdateWorkout) throws DataAccessException
    {
        // Passes no update data, so an edited workout's update data is built from the stored
        // workout.
        sync(completedWorkout, callBack, shouldUploadToServer, shouldUpdateWorkout, null);
    }

    /**
     * Status handler that forwards successful results: the {@link SyncResult} of an upload, the server's answer to an
     * update; the other callbacks do nothing by default and a cancellation is reported as an error.
     */
    private abstract class SuccessServerCommStatusHandler implements ServerCommStatusHandler
    {
        /**
         * Progress text is ignored; only the outcome matters for the chain.
         */
        @Override
        public void processStatusChanged(String statusLineForProgressStep)
        {
        }

        @Override
        public void onCancelled()
        {
            // A cancellation goes through the same path as a failure, with alert id 0 and no
            // throwable, so it marks the workout failed and the chain still moves on.
            onError(0, null);
        }

        @Override
        public void onError(int alertId, Throwable t)
        {
        }

        protected abstract void onSuccess(ServerCommunicationTaskResult countInfo);

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result)
        {
            // Bridges the interface method, as spelled there, to the typed abstract onSuccess that
            // the anonymous handler implements.
            onSuccess(result);
        }

        @Override
        public void onProgressChanged(int progress)
        {
        }
    }

    /**
     * Each workout gets its own handler that keeps hold of the workout and the callback, so the
     * result of the asynchronous task is applied to the right object and then carries the chain
     * on.
     */
    private ServerCommStatusHandler createStatusCommunicationHandler(final CompletedWorkout completedWorkout,
            final SyncCompletedCallback callBack) throws DataAccessException
    {

        return new SuccessServerCommStatusHandler()
        {

            @Override
            protected void onSuccess(ServerCommunicationTaskResult countInfo)
            {
                try
                {
                    // EDITED means the task sent was an update rather than a first upload; such
                    // workouts skip copying values from the uploaded record and do not count as a
                    // new upload.
                    boolean edited = completedWorkout.getWorkoutStatus() == WorkoutStatus.EDITED;

                    if (!edited)
                    {
                        // For a first upload, the stored uploaded record with the same
                        // completed-workout id supplies the success value, total distance, average
                        // pace and calibration factor, so the workout in memory matches what was
                        // stored after the round trip.
                        CompletedWorkout lastUploadedWorkout = completedWorkoutService
                                .findUploadedWorkoutByCompletedWorkoutId(completedWorkout.getCompletedWorkoutId());
                        if (lastUploadedWorkout != null)
                        {
                            completedWorkout.setSuccess(lastUploadedWorkout.getSuccess());
                            completedWorkout.getStatistics().setTotalDistance(
                                    lastUploadedWorkout.getStatistics().getTotalDistance());
                            completedWorkout.getStatistics().setAvgPace(
                                    lastUploadedWorkout.getStatistics().getAvgPace());
                            completedWorkout.getStatistics().setCalibrationFactor(
                                    lastUploadedWorkout.getStatistics().getCalibrationFactor());
                        }
                    }
                    LOGGER.debug("CompletedWorkout uploaded and downloaded success; edited: {}", edited);
                    completedWorkout.setDetailsDataSaved(true);
                    // Marks the workout as coming from the net with its details saved;
                    // setWorkoutUploadInProgress below stores these changes together with the
                    // cleared in-progress flag.
                    completedWorkout.setWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_NET);

                    if (!edited)
                    {
                        appRatingHelper.incrementUploadedWorkouts();
                        newsletterHelper.incrementUploadedWorkouts();
                        // A new upload makes the profile worth reloading when the chain ends,
                        // which is also when training zones are compared after an assessment
                        // workout.
                        shouldUpdateProfile = true;
                    }

                    setWorkoutUploadInProgress(completedWorkout, false);
                    LOGGER.debug("***CompletedWorkout success {}", completedWorkout.getSuccess());

                    // Observers and the plans cache get the final workout after it is stored, and
                    // the stats and plans flags are set for updateHomeSyncManager to use later.
                    updateProviders(completedWorkout);
                    shouldUpdateStats = true;
                    if (completedWorkout.isPlannedWorkout())
                    {
                        shouldUpdatePlans = true;
                    }
                }
                catch (DataAccessException e)
                {
                    logException("Could not edit pending workouts.", e);
                }

                if (callBack == null)
                {
                    // With a callback, the refresh is left to runSyncingAll when the chain ends;
                    // without one, the home sync manager is refreshed after each successful
                    // workout.
                    updateHomeSyncManager();
                }

                // Carries the chain on: syncAll checks the network and user data again and then
                // takes the next pending workout, or finishes if none is left.
                syncAll(callBack);
            }

            @Override
            public void onError(int alertId, Throwable t)
            {
                if (callBack != null)
                {
                    // The callback is told about each failed workout as it fails, and later also
                    // gets done when the chain ends.
                    callBack.onError(alertId, t);
                }

                // Passed to runSyncingAll as its flag for removing failed workouts from the
                // pending list, not as a choice of whether to sync.
                boolean runSyncAll = true;

                // The server error sits in the cause of the throwable; each level is null-checked
                // because a cancellation passes no throwable and other failures may have no
                // response or error body.
                if (t != null && t.getCause() instanceof OpenApiV3Exception)
                {
                    OpenApiV3Exception openApiV3Exception = (OpenApiV3Exception) t.getCause();
                    OpenApiV3ErrorResponse result = openApiV3Exception.getResult();
                    if (result != null)
                    {
                        OpenApiV3ErrorContainer error = result.getError();
                        if (error != null)
                        {
                            String key = error.getKey();
                            if (key != null && key.equals(USER_SHOE_NOT_FOUND_KEY))
                            {
                                // With the unknown shoe cleared on the workout and in the
                                // last-used setting, the flag stays false so the pending list is
                                // not filtered; the workout, stored below with shoe id 0, can then
                                // be picked again at once if it is still pending.
                                completedWorkout.setShoeId(0);
                                localSettingsService.setLastUsedShoesId(0);
                                runSyncAll = false;
                            }
                        }
                    }
                }

                // Created on first failure; addWorkoutToFailedList and
                // removeFailedWorkoutsFromPendingLine both expect it to exist.
                if (failedWorkouts == null)
                {
                    failedWorkouts = new LongSparseArray<>();
                }

                LOGGER.debug("completedWorkout failed id {}", completedWorkout.getId() + " " + completedWorkout.getScheduledWorkoutId() + " " + completedWorkout.getCompletedWorkoutId());
                addWorkoutToFailedList(completedWorkout);

                try
                {
                    setWorkoutUploadInProgress(completedWorkout, false);
                }
                catch (DataAccessException e)
                {
                    logException("Can't set workout upload in progress", e);
                }

                // For other errors the failed workout is filtered out, so the chain moves on to
                // the next pending workout instead of retrying the same one again and again.
                runSyncingAll(callBack, runSyncAll);
            }
        };

    }

    /**
     * Compares the zones saved before the assessment upload with the ones in the newly loaded
     * profile, broadcasts either the old and new lists or a not-updated notice, then ends the
     * profile subscription that delivered this result.
     */
    private void checkZonesUpdate(List<MiCoachZone> miCoachZonesOld, UserProfile userProfile)
    {
        // A copy is taken so the broadcast lists do not share the profile's own list.
        final List<MiCoachZone> newZones = new ArrayList<>(userProfile.getMiCoachZones());
        if (MiCoachZoneHelper.checkforZonesUpdate(miCoachZonesOld, newZones))
        {
            LOGGER.debug("zones updated.");
            sendZonesUpdatedBroadcast(miCoachZonesOld, newZones);
        }
        else
        {
            LOGGER.debug("zones not updated.");
            sendZonesNotUpdatedBroadcast();
        }

        disposeGetUserDisposable();
    }

    private void sendBroadcast(Intent intent)
    {
        // An intent without an action is never sent; every caller here sets one.
        if (intent != null && intent.getAction() != null)
        {
            // Sent through LocalBroadcastManager, so only receivers in this app process get these
            // zone and popup notices.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void sendZonesNotUpdatedBroadcast()
    {
        sendBroadcast(new Intent("AssessmentWorkoutCompleteActivity.ZonesNotUpdated"));
    }

    private void sendErrorBroadCast()
    {
        sendBroadcast(new Intent("AssessmentWorkoutCompleteActivity.ZoneUpdateFailed"));
    }

    private void sendSyncInProgressBroadcast()
    {
        sendBroadcast(new Intent("AssessmentWorkoutCompleteActivity.SyncInProgress"));
    }

    private void sendShowAssessmentPopBroadcast()
    {
        sendBroadcast(new Intent("HomeActivity.ShowAssessmentPopup"));
    }

    private void sendZonesUpdatedBroadcast(List<MiCoachZone> oldZones, List<MiCoachZone> newZones)
    {
        // Copied into ArrayLists because putParcelableArrayListExtra requires an ArrayList.
        ArrayList<MiCoachZone> newZonesAL = new ArrayList<>(newZones);
        ArrayList<MiCoachZone> oldZonesAL = new ArrayList<>(oldZones);
        Intent wi = new Intent();
        wi.setAction("AssessmentWorkoutCompleteActivity.ZonesUpdated");
        wi.putParcelableArrayListExtra("AssessmentWorkoutCompleteActivity.OldZones", oldZonesAL);
        wi.putParcelableArrayListExtra("AssessmentWorkoutCompleteActivity.NewZones", newZonesAL);
        sendBroadcast(wi);
    }

    /**
     * Runs sync without a callback and only logs a storage failure, for paths that have no caller
     * to report errors to.
     */
    private void trySync(final CompletedWorkout completedWorkout, boolean shouldUploadToServer,
            final boolean shouldUpdateWorkout, UpdateWorkoutData workoutData)
    {
        try
        {
            sync(completedWorkout, null, shouldUploadToServer, shouldUpdateWorkout, workoutData);
        }
        catch (DataAccessException e)
        {
            logException("Could not sync workouts.", e);
        }
    }

    private void updatePlansProviderIfNeeded(final CompletedWorkout completedWorkout)
    {
        if (completedWorkout.isPlannedWorkout())
        {
            // Only planned workouts touch the plans cache.
            plansProvider.updateCachedData(completedWorkout);
        }
    }

    private void addSingleModeAssessmentWorkoutToPending(CompletedWorkout completedWorkout)
    {
        if (singleModeAssessmentWorkouts == null)
        {
            singleModeAssessmentWorkouts = new LongSparseArray<>();
        }
        // Keyed by workout timestamp, so storing the same workout twice keeps one entry.
        singleModeAssessmentWorkouts.put(completedWorkout.getWorkoutTs(), completedWorkout);
    }

    @SuppressWarnings("deprecation")
    private void sync(final CompletedWorkout completedWorkout, final SyncCompletedCallback callBack,
            boolean shouldUploadToServer, boolean shouldUpdateWorkout, UpdateWorkoutData workoutData)
            throws DataAccessException
    {

        // The workout is always stored locally first, so it survives a network failure; when no
        // upload is requested, this is all sync does.
        completedWorkoutService.save(completedWorkout);

        if (shouldUploadToServer)
        {
            userTrainingsProvider.updateCachedWorkout(completedWorkout, false);
            // The handler is made before the task, and the task then drives the rest of the chain
            // through it.
            ServerCommStatusHandler handler = createStatusCommunicationHandler(completedWorkout, callBack);

            if (shouldUpdateWorkout)
            {
                UpdateCompletedWorkoutTask uploadCompletedWorkoutTask = new UpdateCompletedWorkoutTask(context, handler,
                        completedWorkout.getCompletedWorkoutId());
                // Update data given by the caller is used as is; otherwise it is built from the
                // stored workout's activity type, shoe, note, name and rating.
                uploadCompletedWorkoutTask.setUpdatedData(workoutData == null
                        ? convertCompletedWorkoutToUpdateWorkoutData(completedWorkout) : workoutData);
                uploadCompletedWorkoutTask.execute();

            }
            else
            {
                // Achievement data is updated only for first uploads, not for edits of workouts
                // already on the server.
                updateUserAchievementsData(completedWorkout);

                if (completedWorkout.isAssessmentWorkout())
                {
                    UserProfile userProfile = userProfileService.getUserProfile();
                    if (userProfile != null)
                    {
                        // The zones are saved only once per check: with two pending assessment
                        // workouts, the first saves the zones and sets the flag, the second sees
                        // the flag and keeps them, so the later comparison is against the zones
                        // from before both.
                        if (!shouldCheckZones)
                        {
                            sendSyncInProgressBroadcast();
                            shouldCheckZones = true;
                            miCoachZones = new ArrayList<>(userProfile.getMiCoachZones());
                        }

                        if (isSingleModeAssessment(completedWorkout))
                        {
                            addSingleModeAssessmentWorkoutToPending(completedWorkout);
                        }
                    }
                }

                // The upload carries the app version name and the OS version.
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.setApplicationVersion(InfoUtils.getApplicationVersionName());
                applicationInfo.setOsVersion(InfoUtils.getOSVersion());

                LOGGER.debug("CompletedWorkout state: {}, id {}", completedWorkout.getWorkoutStatus(), completedWorkout
                        .getWorkoutTs());

                UploadAndDownloadWorkoutTask task = new UploadAndDownloadWorkoutTask(context, handler);
                task.setWorkout(completedWorkout);
                task.setApplicationInfo(applicationInfo);
                task.execute();
            }
        }
    }

    /**
     * Builds the fields an update sends; the activity type goes as its text value and the gear as
     * the description found for the workout's shoe id.
     */
    private UpdateWorkoutData convertCompletedWorkoutToUpdateWorkoutData(CompletedWorkout completedWorkout)
            throws DataAccessException
    {
        UpdateWorkoutData data = new UpdateWorkoutData();

        data.setActivityType(ActivityTypeId.fromInt(completedWorkout.getActivityTypeId()).getTextValue());

        GearDescription gear = gearDescriptionService.findByGearId(completedWorkout.getShoeId());
        data.setGears(gear);
        data.setUserComment(completedWorkout.getUserNote());
        data.setWorkoutName(completedWorkout.getWorkoutName());
        data.setWorkoutRating(completedWorkout.getUserRating());

        return data;
    }

    private boolean isSingleModeAssessment(CompletedWorkout workout)
    {
        // Null-safe: a null workout is never single-mode; otherwise it must be an assessment whose
        // status is DOWNLOADED_FROM_BATELLI.
        return workout != null && workout.isAssessmentWorkout() && workout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_BATELLI;
    }

    private void addWorkoutToFailedList(CompletedWorkout workout)
    {
        // Keyed by workout timestamp, the same key removeFailedWorkoutsFromPendingLine looks up,
        // so a failed workout is recognised by timestamp alone.
        failedWorkouts.put(workout.getWorkoutTs(), workout);

        if (isSingleModeAssessment(workout))
        {
            // A failed single-mode assessment is dropped from the popup set, so the popup at the
            // end of the chain counts only ones that were not failed.
            singleModeAssessmentWorkouts.remove(workout.getWorkoutTs());
        }
    }

    private void updateProviders(final CompletedWorkout completedWorkout)
    {
        // Observers keyed by this workout's timestamp and completed id get the new state first.
        final CompletedWorkoutDetailsObservable workoutObservable = completedWorkoutDetailsProviderService
                .getObservableForCompletedWorkout(completedWorkout.getWorkoutTs(),
                        completedWorkout.getCompletedWorkoutId());
        workoutObservable.updateCompletedWorkout(completedWorkout);

        // The observable obtained with -1 keys, which this class names the last unsynced workout,
        // is also given the same workout, so its observers see it too.
        final CompletedWorkoutDetailsObservable lastUnsyncedWorkoutObservable = completedWorkoutDetailsProviderService
                .getObservableForCompletedWorkout(-1L, -1);
        lastUnsyncedWorkoutObservable.updateCompletedWorkout(completedWorkout);

        updatePlansProviderIfNeeded(completedWorkout);
        LOGGER.debug("***CompletedWorkout updated providers");
    }

    @Override
    public void syncAll(final SyncCompletedCallback callBack)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no connected active network nothing is synced, pending workouts stay as they are,
        // and only the callback is told done.
        if (networkInfo != null && networkInfo.isConnected())
        {
            if (userNotUpToDate())
            {

                // Upload of user data comes before the pending workouts. If it fails, the callback
                // gets done() and no workout is synced. The subscription ends itself after its first
                // result, so a later save or syncAll never drops this callBack.
                final Disposable[] syncAllUserDisposable = new Disposable[1];
                // Same pattern as in save: the one-element array lets the Action dispose its own
                // subscription after the first result.
                syncAllUserDisposable[0] = uploadUserDataObservable.uploadUserData(new Action<UserProfile>()
                {

                    @Override
                    public void onNext(UserProfile data, boolean isDataFromServer)
                    {
                        syncAllUserDisposable[0].dispose();
                        // The chain starts without filtering out failed workouts.
                        runSyncingAll(callBack);
                    }

                    @Override
                    public void onError(int errorResId, Throwable throwable)
                    {
                        syncAllUserDisposable[0].dispose();
                        if (callBack != null)
                        {
                            callBack.done();
                        }
                    }
                });

            }
            else
            {
                runSyncingAll(callBack);
            }
        }
        else if (callBack != null)
        {
            callBack.done();
        }

    }

    private void runSyncingAll(SyncCompletedCallback callBack)
    {
        // The start of a chain and every success step use no filtering; only the error handler can
        // ask for failed workouts to be removed.
        runSyncingAll(callBack, false);
    }

    private void runSyncingAll(final SyncCompletedCallback callBack, boolean removeFailedFromPending)
    {
        try
        {
            // Only the first workout of the list is synced per call; the handler's callback calls
            // this again for the next, so at most one upload runs per chain at a time.
            List<CompletedWorkout> wList = completedWorkoutService.findPendingWorkout();

            if (removeFailedFromPending)
            {
                wList = removeFailedWorkoutsFromPendingLine(wList);
            }

            if (!wList.isEmpty())
            {

                CompletedWorkout workout = wList.get(0);

                // Called on the workout before its status is read and the upload starts, so the
                // task gets the workout as left by this call.
                TrainingComponentConverter.createTrainingComponentMetaData(workout);

                // EDITED workouts go through the update task and are not marked in progress here;
                // all others go through upload-and-download and are marked and stored first.
                boolean shouldUpdateWorkout = workout.getWorkoutStatus() == WorkoutStatus.EDITED;

                if (!shouldUpdateWorkout)
                {
                    setWorkoutUploadInProgress(workout, true);
                }

                sync(workout, callBack, true, shouldUpdateWorkout);
            }
            else
            {
                LOGGER.debug("no pending workouts - shouldUpdateProfile: {}", shouldUpdateProfile);
                // Ends any profile request left from an earlier chain before a new one may start
                // below.
                disposeGetUserDisposable();

                if (singleModeAssessmentWorkouts != null && singleModeAssessmentWorkouts.size() > 0)
                {
                    sendShowAssessmentPopBroadcast();
                    singleModeAssessmentWorkouts.clear();
                }

                if (shouldUpdateProfile)
                {
                    // The in-progress broadcast is sent again because the zone check now waits on
                    // the profile request.
                    if (shouldCheckZones)
                    {
                        sendSyncInProgressBroadcast();
                    }

                    // The first Action handles results and the second handles errors; the returned
                    // Disposable is kept so checkZonesUpdate or the next chain end can end the
                    // subscription.
                    getUserDisposable =
                            userProfileObservable.retrieveUserProfile(new ObserverImpl<>(null,
                                    new Action<UserProfile>()
                                    {

                                        @Override
                                        public void onNext(UserProfile userProfile, boolean isDataFromServer)
                                        {

                                            LOGGER.debug(
                                                    "userProfileObservable.retrieveUserProfile onNext. isDataFromServer: {}, shouldCheckZones: {}",
                                                    isDataFromServer, shouldCheckZones);

                                            // Only a result marked as coming from the server is
                                            // compared; results not from the server leave the
                                            // saved zones in place for a later server result.
                                            if (isDataFromServer && shouldCheckZones && miCoachZones != null)
                                            {
                                                checkZonesUpdate(miCoachZones, userProfile);
                                                shouldCheckZones = false;
                                                miCoachZones = null;
                                            }

                                        }
                                    }, null, new Action<UserProfile>()
                                    {
                                        @Override
                                        public void onError(int errorId, Throwable throwable)
                                        {
                                            // A failed reload reports a zone-update error only if
                                            // a check was waiting, and in every case drops the
                                            // saved zones.
                                            if (shouldCheckZones)
                                            {
                                                sendErrorBroadCast();
                                            }

                                            shouldCheckZones = false;
                                            miCoachZones = null;
                                        }
                                    }

                                    ), true);
                }

                // Reset whether or not a request was made, so the next chain reloads the profile
                // only after another new upload.
                shouldUpdateProfile = false;

                if (callBack != null)
                {
                    callBack.done();
                    // Runs after done, so the caller is told the chain has finished before the
                    // home data refresh is asked for.
                    updateHomeSyncManager();
                }

                if (externalListener != null)
                {
                    SyncCompletedCallback listener = externalListener.get();

                    if (listener != null)
                    {
                        // The external listener may already be collected; it is cleared either
                        // way, so done reaches it at most once.
                        listener.done();
                    }

                    destroyExternalListener();
                }

                if (failedWorkouts != null)
                {
                    // Cleared at the end of the chain, so workouts that failed in this chain are
                    // tried again in the next one.
                    failedWorkouts.clear();
                }
            }
        }
        catch (DataAccessException e)
        {
            logException("Could not find pending workouts.", e);
        }
    }

    private void updateHomeSyncManager()
    {
        // Worked out before the flags are cleared: with stats true and plans false, StatsHistory
        // is reported, the stats flag is reset, and resume is called once.
        boolean resume = shouldUpdateStats || shouldUpdatePlans;

        if (shouldUpdateStats)
        {
            homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
            shouldUpdateStats = false;
        }

        if (shouldUpdatePlans)
        {
            homeSyncManager.handleDataChanged(HomeSyncType.PlansData);
            shouldUpdatePlans = false;
        }

        if (resume)
        {
            homeSyncManager.resume();
        }
    }

    /**
     * Sets the flag and stores the whole workout at once, so other changes made to the object
     * before this call are stored too; a storage failure is passed on to the caller.
     */
    private void setWorkoutUploadInProgress(CompletedWorkout workout, boolean inProgress) throws DataAccessException
    {
        workout.setWorkoutUploadInProgress(inProgress);

        completedWorkoutService.save(workout);
    }

    /**
     * Keeps the order of the pending list and drops every workout whose timestamp is in
     * failedWorkouts, so the first workout left is the next one to try.
     */
    private List<CompletedWorkout> removeFailedWorkoutsFromPendingLine(List<CompletedWorkout> pendingWorkouts)
    {
        List<CompletedWorkout> result = new ArrayList<>();
        for (CompletedWorkout workout : pendingWorkouts)
        {
            boolean wasFailed = failedWorkouts.indexOfKey(workout.getWorkoutTs()) >= 0;

            if (!wasFailed)
            {
                result.add(workout);
            }
        }

        return result;
    }

    private void disposeGetUserDisposable()
    {
        // Ends the profile subscription through UIHelper and drops the reference, so a later call
        // has nothing left to dispose.
        UIHelper.clearDisposable(getUserDisposable);
        getUserDisposable = null;
    }

    private void updateUserAchievementsData(CompletedWorkout completedWorkout)
    {
        if (userAchievementsProviderService == null)
        {
            userAchievementsProviderService = RoboGuice.getInjector(context).getInstance(
                    UserAchievementsProviderService.class);
        }

        // Passes the workout to the achievements cache with false as the second argument, as
        // userTrainingsProvider does in sync.
        userAchievementsProviderService.updateCachedData(completedWorkout, false);
    }
}
