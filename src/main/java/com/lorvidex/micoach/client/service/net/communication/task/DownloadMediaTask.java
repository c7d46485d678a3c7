/*
 * Downloads one file from a URL given in the bundle and places it at a store path. init reads the
 * URL, path, image and narration flags, optional status resource and resize parameters, and sets
 * the method to GET. createRequest reports a progress status and sends no parameters.
 * createConverters adds a download converter configured with the current doHashing value, and
 * processResponse either resizes the download into the store path or moves it there. doHashing is
 * read only when createConverters runs, so setDoHashing must be called before that.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadMediaResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadMediaResponse;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.util.ImageResizeUtil;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.HttpMessageConverter;

import roboguice.inject.ContextScopedProvider;

/**
 * Downloads a media file and stores it at the given path on the device file system.
 */
public class DownloadMediaTask extends AbstractHttpServerCommunicationTask<DownloadMediaResponse> {
    
    /**
     * Bundle keys read by init; DOWNLOAD_IMAGES defaults to true and DOWNLOAD_NARRATION to false
     * when absent.
     */
    public static final String DOWNLOAD_IMAGES_KEY = "DOWNLOAD_IMAGES";
    
    public static final String DOWNLOAD_NARRATION_KEY = "DOWNLOAD_NARRATION";
    
    public static final String STORE_PATH_KEY = "STORE_PATH";
    
    public static final String URL_KEY = "URL";
    
    /**
     * Holds an ImageResizeUtil.ResizeParameter parcelable; it only takes effect when the image
     * flag is also set.
     */
    public static final String RESIZE_PARAMS = "RESIZE_PARAMS";
    
    /**
     * When present, this resource id replaces both the progress status chosen in createRequest and
     * the title.
     */
    public static final String DOWNLOADING_STATUS_RESOURCE_ID = "STATUS_RESOURCE_ID";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadMediaTask.class);
    
    private String pathToSave;
    
    private ImageResizeUtil.ResizeParameter resizeConfiguration;
    
    private boolean downloadingImage;
    
    private boolean downloadingNarration;
    
    @Inject
    @Named("media_download_error_resource_id")
    private int resIdMediaDownloadError;
    
    @Inject
    @Named("media_download_images")
    private int resIdDownloadImages;
    
    @Inject
    @Named("media_download_videos")
    private int resIdDownloadVideos;
    
    @Inject
    @Named("media_download_narration")
    private int resIdDownloadNarration;
    
    /**
     * Injected default title, replaced in init by the bundle's status resource id when one is
     * given.
     */
    @Inject
    @Named("fetching_title")
    private int resIdFetching;
    
    @Inject
    private FileDownloaderService downloaderService;
    
    @Inject
    private ContextScopedProvider<DownloadMediaResponseConverter> converterProvider;
    
    /**
     * False unless setDoHashing is called.
     */
    private boolean doHashing;
    
    /**
     * Constructor.
     * 
     * @param context
     *            application context
     * @param statusHandler
     *            handler for the task status
     * @param data
     *            task parameters
     */
    public DownloadMediaTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadMediaResponse.class);
    }
    
    @Override
    protected List<HttpMessageConverter<?>> createConverters() {
        List<HttpMessageConverter<?>> converters = super.createConverters();
        // Runs on the task's worker thread, which has no context scope of its own.
        DownloadMediaResponseConverter downloadMediaResponseConverter = converterProvider.get(getContext());
        downloadMediaResponseConverter.setDoHashing(doHashing);
        LOGGER.info("Set hashing to {}", doHashing);
        converters.add(downloadMediaResponseConverter);
        return converters;
    }
    
    @Override
    protected void processResponse(DownloadMediaResponse response) throws IOException {
        File savedFile = null;
        
        FileDownloaderService.HttpDownloadResult downloadResult = response.getDownloadResult();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Download file finished. Hashing: {}. File save path: {}, transferred size: {}, hash: {}",
                    doHashing, response.getPath(), downloadResult.getResponseSize(), downloadResult.getMd5());
        }
        
        // Resizing writes the scaled image straight to the store path and deletes the downloaded
        // file; every other download is moved unchanged.
        if (resizeConfiguration != null && downloadingImage) {
            savedFile = new File(FilePathUtils.convertToRealPath(pathToSave));
            File fileToResize = new File(FilePathUtils.convertToRealPath(response.getPath()));
            ImageResizeUtil.resizeTo(fileToResize, savedFile, resizeConfiguration);
            fileToResize.delete();
        } else {
            downloaderService.moveFile(response.getPath(), pathToSave);
        }
    }
    
    @Override
    protected Map<String, Object> createRequest() {
        
        // set status message id
        int status = resIdDownloadImages;
        if (!downloadingImage) {
            status = resIdDownloadVideos;
        }
        if (downloadingNarration) {
            status = resIdDownloadNarration;
        }
        
        // if a resource id was passed in, then use it
        int givenStatusResource = getData().getInt(DOWNLOADING_STATUS_RESOURCE_ID, -1);
        if (givenStatusResource != -1) {
            status = givenStatusResource;
        }
        
        // update the status message with the id in use.
        statusChanged(status);
        
        // An empty map means no request parameters are sent; the target is the URL set in init.
        return new HashMap<String, Object>();
    }
    
    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdMediaDownloadError;
    }
    
    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        // The server URL is replaced by the full download URL from the bundle.
        setServerURL(bundle.getString(URL_KEY));
        pathToSave = bundle.getString(STORE_PATH_KEY);
        downloadingImage = bundle.getBoolean(DOWNLOAD_IMAGES_KEY, true);
        downloadingNarration = bundle.getBoolean(DOWNLOAD_NARRATION_KEY, false);
        // Uses the same status key as createRequest, so one given resource sets both the title and
        // the status.
        resIdFetching = bundle.getInt(DownloadMediaTask.DOWNLOADING_STATUS_RESOURCE_ID, resIdFetching);
        resizeConfiguration = (ImageResizeUtil.ResizeParameter) bundle.getParcelable(RESIZE_PARAMS);
        // Set in init because each download is a plain GET of the URL.
        setRequestMethod(HttpMethod.GET);
    }
    
    /** {@inheritDoc} */
    @Override
    public int getTitleResourceId() {
        return resIdFetching;
    }
    
    /**
     * Sets whether the downloaded file is hashed.
     * 
     * @param doHashing
     *            true if to calculate hash
     */
    public void setDoHashing(boolean doHashing) {
        this.doHashing = doHashing;
    }
}
