package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadMediaTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.AssetMediaType;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestAdapter;
import si.garratia.inuit.android.io.ImageService;
import si.garratia.inuit.android.io.RequestPriority;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Task for downloading multiple media of workout. The media that are pictures are prefetched. The videos are downloaded
 * and stored to local storage.
 */
public class DownloadMultipleMediaTask extends MultiTaskDecoratorTask {

    /**
     * Posts image prefetches on the main looper; its pending messages are dropped when the task
     * succeeds, fails or is cancelled.
     */
    private Handler imageHandler;

    /**
     * Image prefetches still outstanding; added to, not reset, on each createTasks call.
     */
    private int imagesTasksCount;

    /**
     * Number of video download tasks created; success is reported from image callbacks only when
     * this is zero.
     */
    private int tasksCount;

    /**
     * Video URLs already queued, so a URL repeated in the list gets one download task.
     */
    private Set<String> videoUrls = new HashSet<String>();

    private final List<SfMediaUrlEntry> mediaItemsList;

    private final static Logger LOGGER = LoggerFactory.getLogger(DownloadMultipleMediaTask.class);

    /**
     * Constructor.
     * @param ctx
     *          Context to be used in system service requests.
     * @param taskHandler
     *          Status handler to be used in service callbacks.
     * @param data
     *           Bundle of data passed to the service.
     * @param mediaItemsList
     *          List of media URL's to be downloaded.
     */
    public DownloadMultipleMediaTask(List<SfMediaUrlEntry> mediaItemsList, Context ctx,
            ServerCommStatusHandler taskHandler, Bundle data) {
        super(ctx, taskHandler, data);
        this.mediaItemsList = mediaItemsList;
    }

    @Override
    protected void innerInit(Bundle data) {

    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle data) {

        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        // May be null when external storage is unavailable; the asset path is then null.
        final File externalStorage = this.context.getExternalFilesDir(null);
        List<String> imageUrlList = new ArrayList<String>();
        for (SfMediaUrlEntry mediaUrl : this.mediaItemsList) {
            // Only videos become download tasks; every other media type is treated as an image and
            // prefetched.
            if (mediaUrl.getURLType() == AssetMediaType.VIDEO_TYPE.getId()) {
                String href = mediaUrl.getURLStr();
                // Skips videos already on disk or already queued.
                if (fileNotExists(externalStorage, href) && (!this.videoUrls.contains(href))) {
                    Bundle downloadData = new Bundle();
                    downloadData.putString("URL", href);
                    downloadData.putBoolean("DOWNLOAD_IMAGES", false);
                    downloadData.putString("STORE_PATH", getFilePathOfAsset(externalStorage, href));

                    AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> downloadMediaTask =
                            new DownloadMediaTask(context, getTaskHandler(), downloadData);
                    tasks.add(downloadMediaTask);
                    this.videoUrls.add(href);
                }
            } else {
                imageUrlList.add(mediaUrl.getURLStr());
            }
        }

        // Must be set before prefetching starts, since imageDownloadFinished compares it with
        // zero.
        this.tasksCount = tasks.size();

        prefetchImages(imageUrlList);

        return tasks;
    }

    @Override
    public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
        super.onSucess(result);
        // Drops queued prefetch messages so no new image request starts after the task has ended.
        clearImageHandler();
    }

    @Override
    public void onError(int resourceId, Throwable throwable) {
        super.onError(resourceId, throwable);
        clearImageHandler();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        clearImageHandler();
    }

    private void clearImageHandler() {
        if (imageHandler != null) {
            imageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Perform images prefetching.
     */
    private void prefetchImages(List<String> imageNames) {
        imagesTasksCount += imageNames.size();

        this.imageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                String imageUrl = (String) msg.obj;
                prefetchImage(imageUrl);
                return false;
            }
        });

        for (String imageUrl : imageNames) {
            // One message per URL, so each prefetch is started separately on the main thread.
            Message msg = imageHandler.obtainMessage();
            msg.obj = imageUrl;
            msg.sendToTarget();
        }
    }

    /**
     * Perform image prefetching
     */
    private void prefetchImage(final String imageUrl) {
        ImageService imageService = ImageService.get(this.context);
        ImageRequest request = imageService.createRequest(this.context, imageUrl);
        request.setPriority(RequestPriority.LOW);
        // Success and failure both count as finished so the outstanding count can reach zero.
        request.addImageLoadListener(new ImageRequestAdapter() {
            @Override
            public void onImageLoaded(ImageRequest req, Descriptor<Bitmap> d) {
                imageDownloadFinished();
            }

            @Override
            public void onImageLoadFailed(ImageRequest req, Throwable th) {
                imageDownloadFinished();
            }
        });

        // A prefetch that throws is counted as finished here.
        try {
            request.prefetch();
        } catch (Exception e) {
            imageDownloadFinished();
            LOGGER.error("Prefetch image failed", e);
            ReportUtil.logHandledException("Prefetch image failed", e);
        }
    }

    private void imageDownloadFinished() {
        this.imagesTasksCount--;
        // Success is reported here only once the last image finishes and no video tasks were
        // created.
        if (this.imagesTasksCount == 0 && this.tasksCount == 0) {
            onSucess(null);
        }
    }

    /**
     * Check if file from given url exists on local storage.
     * @param externalStorage
     * 			Directory where the file is being stored.
     * @param url
     * 			URL of the file.
     * @return
     * 			<True> if the file with given url is not found on local storage. <False> if the file does exist.
     */
    private boolean fileNotExists(File externalStorage, String url) {
        // Uses the same path as STORE_PATH, so the check matches where the download is stored.
        String filePath = getFilePathOfAsset(externalStorage, url);
        File file = new File(FilePathUtils.convertToRealPath(filePath));
        return !file.exists();
    }

    /**
     * Get file path of asset, which is consisted of external storage location and asset name, which is based on file
     * url;
     * @param externalStorage
     * 			Directory where the file is being stored.
     * @param url
     * 			URL of the file
     * @return
     * 			String with file path.
     */
    private String getFilePathOfAsset(File externalStorage, String url) {
        String filePath = null;
        if (externalStorage != null) {
            StringBuilder pathBuilder = new StringBuilder(externalStorage.getPath());
            // The name keeps its leading '/': "a/b/clip.mp4" in "/files" gives "/files/clip.mp4".
            // A URL without '/' makes substring throw.
            String assetName = url.substring(url.lastIndexOf("/"));
            pathBuilder.append(assetName);
            filePath = pathBuilder.toString();
        }

        return filePath;
    }
}
