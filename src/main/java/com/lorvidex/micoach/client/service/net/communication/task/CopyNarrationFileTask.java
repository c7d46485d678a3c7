/*
 * Copies a narration file into place for the narration service, then reloads the narration store
 * and invalidates the cardio plan. The file id and update flag come from the data bundle through
 * init, which the base call() runs under its shared lock before runTask. The cached download is
 * tried first and the bundled asset is the fallback. Errors reach onThrowable, which adds a
 * breadcrumb and then hands over to the base error handling.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadNarrationFileResponse;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyNarrationFileTask extends AbstractServerCommunicationTask<DownloadNarrationFileResponse> {

	/**
	 * Template whose literal "{0}" is replaced by the file id in getAssetPath.
	 */
	private static final String NARRATION_NARRATION_FILE_NAME = "narration/narration_file_{0}.dat";
	
	/**
	 * Stays -1 when the bundle has no "IntArg1".
	 */
	private int narrationFileId;

	private boolean update;

	@Inject
	private SyncStoreProvider syncStoreProvider;
	
	@Inject
	private PlanService planService;
	
	@Inject
	private FileDownloaderService downloaderService;
	
	@Inject
	@Named(value = "narration_download_error")
	private int resIdNarrationDownloadError;
	
	@Inject
	@Named(value = "narration_download_language")
	private int resIdDownloadingLanguage;
	
    private Logger logger = LoggerFactory.getLogger(getClass());
    
	/**
	 * Public constructor - prepares the service call.
	 * 
	 * @param context
	 *            context of task to use for display messages
	 * @param statusHandler
	 *            handles status changes
	 * @param data
	 *            the required data to create this task
	 */
	public CopyNarrationFileTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, DownloadNarrationFileResponse.class);
		
	}

	@Override
	protected DownloadNarrationFileResponse runTask() throws Exception {
	    logger.debug("Loading narration file.");
	    
	    String targetPath = syncStoreProvider.getNarrationService().getNarrationFilePath();
	    // Only when copyFromCache returns false is the asset for the same id copied to the same
	    // target path.
	    if (!downloaderService.copyFromCache(DownloadNarrationFileTask.getNarrationFilePath(getContext(), narrationFileId), targetPath)) {
	        downloaderService.copyFromAssets(getContext(), getAssetPath(narrationFileId), targetPath);
	    }
	    
        // Refreshed after the copy so the store reads the newly placed file.
        syncStoreProvider.refreshNarrationStore();
        
        // A failure to invalidate the cardio plan is logged and reported but does not fail the
        // task, so the response is still returned.
        try {
			planService.invalidateCardioPlan();	
		} catch (DataAccessException e) {
			String errorMessage = String.format("Can not update cardio plan lastupdated field. Error: %s", e);
			logger.warn(errorMessage);
			ReportUtil.logHandledException(errorMessage, e);
		}
        
        return new DownloadNarrationFileResponse();
	}
	
    /**
     * Plain string replacement, not message formatting: id 3 gives
     * "narration/narration_file_3.dat".
     */
    public static String getAssetPath(int narrationFileId) {
        return NARRATION_NARRATION_FILE_NAME.replace("{0}", String.valueOf(narrationFileId));
    }
	
	@Override
	protected int getMessageIdForError(Throwable t) {
		return resIdNarrationDownloadError;
	}

	/**
	 * Initialize the object's state.
	 * 
	 * @param data
	 *            The data bundle.
	 */
	@Override
	protected void init(Bundle data) {
		// Overrides the base init without calling it, so the doNotFail key is not read here and
		// that flag keeps its default of false.
		narrationFileId = data.getInt("IntArg1", -1);
		update = data.getBoolean("BoolArg1", false);
	}

	/**
	 * 
	 * @return true if voice files are updated, false if loaded for the first
	 *         time
	 */
	public boolean isUpdate() {
		return update;
	}

	@Override
	protected void onThrowable(Throwable t) {
        String message = "Error downloading narration files.";
        logger.error(message);
        ReportUtil.logBreadcrumb(message);
		
		super.onThrowable(t);
	}
	
}
