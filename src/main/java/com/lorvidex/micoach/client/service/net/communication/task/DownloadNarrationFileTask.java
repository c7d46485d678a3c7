/*
 * Makes sure a narration file is in the app cache and, unless the task is download-only, then runs
 * CopyNarrationFileTask. createTasks adds a DownloadMediaTask that saves the file under the cache
 * path when VoicePackHelper says the narration is not offline. Once that download finishes,
 * onTaskFinished queues the copy with the bundle saved in createTasks. If no download is needed,
 * the copy is queued at once, and in download-only mode nothing is copied at all.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.util.VoicePackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadNarrationFileTask extends MultiTaskDecoratorTask {

    /**
     * Flag value: download the narration file to the cache only, without copying it afterwards.
     */
    public static final int DOWNLOAD_ONLY_FLAG = 1;

    /**
     * Read from "IntArg1" in init, -1 when absent; it names the cached file.
     */
    private int narrationFileId;

    private String fileDownloadUrl;

    /**
     * Set only when a download is queued, so onTaskFinished can hand the same parameters to the
     * copy task.
     */
    private Bundle bundle;

    private boolean downloadOnly;

    /**
     * Constructor.
     * 
     * @param context
     *            application context
     * @param statusHandler
     *            handler for the task status
     * @param extras
     *            task parameters
     */
    public DownloadNarrationFileTask(Context context, ServerCommStatusHandler statusHandler, Bundle extras) {
        super(context, statusHandler, extras);
    }

    @Override
    protected void innerInit(Bundle bundle) {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle bundle) {
        // Reset on each call so a bundle from an earlier run is never reused.
        this.bundle = null;
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> list = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        if (!VoicePackHelper.isNarrationOffline(getContext(), narrationFileId)) {
            this.bundle = bundle;
            Bundle data = new Bundle();
            String path = getNarrationFilePath(getContext(), narrationFileId);

            data.putString(DownloadMediaTask.URL_KEY, fileDownloadUrl);
            data.putString(DownloadMediaTask.STORE_PATH_KEY, path);
            data.putBoolean(DownloadMediaTask.DOWNLOAD_NARRATION_KEY, true);

            DownloadMediaTask mediaTask = new DownloadMediaTask(getContext(), getTaskHandler(), data);
            list.add(mediaTask);
        }

        // An empty list means the narration is already offline, so the copy is queued immediately
        // with the bundle passed in.
        if (!downloadOnly && list.size() == 0) {
            list.add(new CopyNarrationFileTask(getContext(), getTaskHandler(), bundle));
        }

        return list;
    }

    /**
     * Gets the full narration file path in internal storage for a given narrationFileId
     * 
     * @param context
     *            the activity context
     * @param narrationFileId
     *            the narrationFileId
     * @return the narration file path in cache
     */
    public static String getNarrationFilePath(Context context, int narrationFileId) {
        // For id 42 this gives "<cache dir>/42.dat".
        return context.getCacheDir().getAbsolutePath() + "/" + String.valueOf(narrationFileId) + ".dat";
    }

    @Override
    protected void onTaskFinished(
            AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> abstractServerCommunicationTask,
            ServerCommunicationTaskResult result) throws IOException {
        super.onTaskFinished(abstractServerCommunicationTask, result);
        // Only the media download triggers the copy; other finished subtasks add nothing.
        if (!downloadOnly && abstractServerCommunicationTask instanceof DownloadMediaTask) {
            addTask(new CopyNarrationFileTask(getContext(), getTaskHandler(), bundle));
        }
    }

    @Override
    protected void init(Bundle bundle) {
        this.narrationFileId = bundle.getInt("IntArg1", -1);
        this.fileDownloadUrl = bundle.getString("StringArg1");
        // Only the value 1 selects download-only; a missing key gives 0, so the copy runs.
        this.downloadOnly = bundle.getInt("IntArg2", 0) == DOWNLOAD_ONLY_FLAG;

        // The fields above are set before the parent's init runs.
        super.init(bundle);
    }

    /**
     * @return the narrationFileId
     */
    public int getNarrationFileId() {
        return narrationFileId;
    }
}
