/*
 * Runs a complete sync with the server as a multi-task decorator, in two stages. createTasks
 * queues the workout uploads and, when zones are dirty, a fit test upload, with a SyncUserDataTask
 * placed after them. When that SyncUserDataTask finishes, onTaskFinished appends auto-sharing,
 * media download, stats and workout history tasks. Each finished DownloadMediaTask marks its media
 * entry in the database. runTask notifies the optional completion listener once the base class has
 * run the sub tasks, and innerInit supplies the resize parameters that every media download
 * carries.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.AutoSharingV3MultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncResult;
import com.lorvidex.micoach.client.service.workout.WorkoutSyncService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.util.ImageResizeUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service task collector, complete synchronization with server.
 */
@Deprecated
public class CompleteSyncTask extends MultiTaskDecoratorTask {

    /**
     * A media file shorter than this length is treated like a missing file and downloaded again;
     * the same limit is used both when counting and when building tasks.
     */
    private static final long MIN_MEDIA_SIZE = 1024;

    private static final Logger LOGGER = LoggerFactory.getLogger(CompleteSyncTask.class);

    /**
     * Resized image parameter.
     */
    private ImageResizeUtil.ResizeParameter resizeToParameter;

    @Inject
    private SyncStoreProvider storeProvider;

    @Inject
    private SfMediaUrlEntryService urlEntryService;

    @Inject
    private WorkoutSyncService workoutSyncService;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private FilePathProvider filePathProvider;

    /**
     * Optional binding, so this may be null; runTask checks it before calling.
     */
    @Inject(optional = true)
    private SyncCompletionListener syncCompletionListener;

    private final boolean firstSync = !localSettingsService.isUserCompletedInitialLinkSync();

    /**
     * Constructor taking arguments.
     * 
     * @param context
     *            activity context
     * @param handler
     *            status handler
     * @param data
     *            passed arguments
     */
    public CompleteSyncTask(Context context, ServerCommStatusHandler handler, Bundle data) {
        super(context, handler, data);
    }

    /** {@inheritDoc} */
    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException {

        // Base handling of the finished task happens first, whatever its type.
        super.onTaskFinished(task, result);
        // Follow-up tasks are created only after user data has synced, so a failure while building
        // the first stage means none of them are queued.
        if (task instanceof SyncUserDataTask) {

            Bundle bundle = getData();
            List<AbstractServerCommunicationTask<?>> taskList = new LinkedList<AbstractServerCommunicationTask<?>>();

            addAutoSharingTask((List) taskList);
            try {
                // A database error is rethrown with the original as its cause before addAllTask
                // runs, so none of the tasks collected so far are queued.
                createDownloadMediaFileTasks(bundle, (List) taskList);
            } catch (DataAccessException e) {
                LOGGER.error("Can not create download media tasks.", e);
                ServerCommunicationException ex = new ServerCommunicationException();
                ex.initCause(e);
                throw ex;
            }
            addAchievementDownloadTasks((List) taskList);
            createDownloadWorkoutHistoryTask((List) taskList);

            LOGGER.debug("Created {} number of tasks for complete sync.", taskList.size());
            addAllTask(taskList);
        } else if (task instanceof DownloadMediaTask) {
            // A missing id gives -1, which the guard below skips, so a download without
            // MEDIA_ID_KEY changes nothing in the database.
            int mediaId = task.getData().getInt(MEDIA_ID_KEY, -1);
            if (mediaId > -1) {
                try {
                    SfMediaUrlEntry entry = urlEntryService.findSfMediaUrlEntryById(mediaId);
                    // Records the finished download on the stored entry by setting its refCon to 1
                    // and saving it back through the same service.
                    entry.setRefCon(1);
                    urlEntryService.update(entry);
                } catch (DataAccessException e) {
                    LOGGER.error("Can not save url entry", e);
                    ServerCommunicationException ex = new ServerCommunicationException();
                    ex.initCause(e);
                    throw ex;
                }
            }
        } else if (task instanceof GetFirmwareUpdateInformationTask) {
        }
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>
            createTasks(Bundle bundle) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        try {
            // A DataAccessException here is only logged and reported. Upload tasks already added
            // stay in the list, but SyncUserDataTask is left out, so the follow-up stage is never
            // triggered.
            createSyncUserDataTask(bundle, taskList);
        } catch (DataAccessException e) {
            String errorMessage = "Error creating sync tasks";
            LOGGER.debug(errorMessage, e);

            ReportUtil.logHandledException(errorMessage, e);
        }

        return taskList;
    }

    /**
     * Runs the sub tasks and notifies the completion listener, if any.
     * 
     * @return result of the sub tasks
     */
    @Override
    protected SyncResult runTask() throws Exception {
        // The listener is told only when the sub tasks return normally; an exception from
        // super.runTask skips the notification.
        SyncResult res = super.runTask();
        if (syncCompletionListener != null) {
            syncCompletionListener.syncCompleted();
        }
        return res;
    }

    private void addDownloadAutoSharingTask(
            List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList) {
        taskList.add(new DownloadAutoSharingOptionsV3Task(context, getTaskHandler()));
    }

    private void addAutoSharingTask(
            List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList) {
        taskList.add(new AutoSharingV3MultiTask(context, getTaskHandler(), new Bundle()));
    }

    private void addAchievementDownloadTasks(List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList) {
        GetStatsTask getStatsTask = new GetStatsTask(getContext(), getTaskHandler(), new Bundle());
        taskList.add(getStatsTask);
    }

    private void createDownloadMediaFileTasks(Bundle bundle, List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList)
            throws DataAccessException {

        // This first listing only gives tableSize and is taken before orphan files are removed;
        // null gives a size of 0.
        List<SfMediaUrlEntry> mediaTable = urlEntryService.listEntities();

        int tableSize = mediaTable != null ? mediaTable.size() : 0;

        urlEntryService.removeOrphanFiles();

        int numThumbsToDownload = 0;
        int numVideosToDownload = 0;

        // Listed again after removeOrphanFiles so the loop sees the cleaned table.
        List<SfMediaUrlEntry> entries = urlEntryService.listEntities();

        // Counts the entries that need a download, by type: 1 is a thumbnail and 2 a video. For
        // example, a missing type 1 file and a 500-byte type 2 file give one of each, so both
        // passes below run.
        for (SfMediaUrlEntry entry : entries) {

            // missing or too small media files have to be downloaded
            if (!urlEntryService.isExists(entry) || urlEntryService.getMediaFile(entry).length() < MIN_MEDIA_SIZE) {
                if( entry.getURLType() == 1 ){
                    numThumbsToDownload++;
                }else if( entry.getURLType() == 2 ){
                    numVideosToDownload++;
                }
            }
        }

        // The counters only decide whether a pass runs; each pass lists the entries again and adds
        // one task per entry that qualifies.
        if (numThumbsToDownload > 0) {
            createMediaDownloadTaskByType((List) taskList, tableSize, true);
        }

        if (numVideosToDownload > 0) {
            createMediaDownloadTaskByType((List) taskList, tableSize, false);
        }

        LOGGER.debug("Need to download {} tumbnails and {} videos.", numThumbsToDownload, numVideosToDownload);

    }

    private void createMediaDownloadTaskByType(List<AbstractServerCommunicationTask<?>> taskList, int tableSize,
            boolean downloadImages) {
        // A database error in a single pass is logged and reported but not rethrown, so the other
        // pass and the remaining follow-up tasks are still queued.
        try {
            List<SfMediaUrlEntry> entries = urlEntryService.listEntities();

            addUpdateTasks(taskList, downloadImages, entries);
        } catch (DataAccessException e) {
            String errorMessage = "Can not create download media task.";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }
    }

    private void addUpdateTasks(List<AbstractServerCommunicationTask<?>> taskList, boolean downloadImages,
            List<SfMediaUrlEntry> entries) {
        for (SfMediaUrlEntry entry : entries) {
            // Type 1 goes to the image pass and every other type goes to the video pass; for
            // example, a type 3 entry is included when downloadImages is false. An entry gets a
            // task only when its file does not exist or is shorter than MIN_MEDIA_SIZE.
            if (((entry.getURLType() == 1) == downloadImages) &&
                    (!urlEntryService.isExists(entry) || urlEntryService.getMediaFile(entry).length() < MIN_MEDIA_SIZE)) {

                Bundle data = new Bundle();
                data.putBoolean("DOWNLOAD_IMAGES", downloadImages);
                // The entry's relative path is appended directly to the media folder path, with no
                // separator added here.
                data.putString("STORE_PATH", filePathProvider.getMediaFolderPath() + entry.getPathToMediaFile());
                data.putString("URL", entry.getURLStr());
                // Comes from innerInit and stays null if the init bundle held no RESIZE_PARAMS.
                data.putParcelable("RESIZE_PARAMS", resizeToParameter);
                // onTaskFinished reads this id back to find the entry to mark once the download
                // finishes.
                data.putInt(MEDIA_ID_KEY, entry.getURLID());
                // The failsafe flag is taken from this task's own data, defaulting to false, and
                // handed to each download as doNotFail.
                data.putBoolean("doNotFail", getData().getBoolean(PARAM_FAILSAFE_IMAGE_DOWNLOAD, false));
                DownloadMediaTask downloadMediaTask = new DownloadMediaTask(getContext(), getTaskHandler(), data);

                taskList.add(downloadMediaTask);
            }
        }
    }

    private void createSyncUserDataTask(
            Bundle bundle,
            List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList) throws DataAccessException {

        AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> syncUserDataTask =
                new SyncUserDataTask(context, storeProvider, getTaskHandler(), bundle);

        // Queue order is workout uploads, then an optional fit test upload, then SyncUserDataTask,
        // which goes last.
        createUploadWorkoutTasks(bundle, (List) taskList);
        createUploadFitTastks(bundle, taskList);

        taskList.add(syncUserDataTask);
    }

    private void createDownloadWorkoutHistoryTask(
            List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList) {
        DownloadWorkoutHistoryV3Task downloadWorkoutHistoryV3Task = DownloadWorkoutHistoryV3Task.create(context, getTaskHandler());
        taskList.add(downloadWorkoutHistoryV3Task);
    }

    private void createUploadFitTastks(
            Bundle bundle,
            List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList) throws DataAccessException {

        // A fit test upload is added only when zones are dirty and the stored active timestamp
        // resolves to a workout marked as a fit test; otherwise nothing is added.
        if (localSettingsService.isZonesDirty()) {

            Bundle params = new Bundle();

            long activeFitTestWorkoutTs = localSettingsService.getActiveFitTestWorkoutTs();
            CompletedWorkout activeFitTestWorkout = workoutService.findWorkoutByTimestamp(activeFitTestWorkoutTs);
            if (activeFitTestWorkout != null && activeFitTestWorkout.isFitTest()) {

                params.putLong("extra_workout_ts", activeFitTestWorkoutTs);
                UploadFitTestResultTask uploadFitTestResultTask = new UploadFitTestResultTask(context, getTaskHandler(), params);
                taskList.add(uploadFitTestResultTask);
            }
        }

    }

    private void createUploadWorkoutTasks(
            Bundle bundle,
            List<AbstractServerCommunicationTask<?>> taskList) {

        try {
            // Either checked exception becomes an unchecked IllegalStateException, which
            // createTasks does not catch, so it leaves createTasks unlike a DataAccessException.
            taskList.addAll(workoutSyncService.createUploadWorkoutTasks(bundle, context, getTaskHandler()));
        } catch (IOException e) {
            LOGGER.error("Can not create upload workout task.", e);
            throw new IllegalStateException(e);
        } catch (DataAccessException e) {
            LOGGER.error("Can not create upload workout task.", e);
            throw new IllegalStateException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void innerInit(Bundle bundle) {
        // initialize the parameter for prepocess of downloaded files
        resizeToParameter = bundle.getParcelable("RESIZE_PARAMS");
    }

    /**
     * This key is shared between the bundles of DownloadMediaTask and the lookup in
     * onTaskFinished.
     */
    private static final String MEDIA_ID_KEY = "media_index";

    /**
     * Key in this task's input bundle that turns on doNotFail for every media download it creates.
     */
    public static final String PARAM_FAILSAFE_IMAGE_DOWNLOAD = "failsafeImageDownload";
}
