package si.garratia.inuit.android.io.filedownload;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import si.garratia.inuit.android.io.FileRequest;
import si.garratia.inuit.android.io.FileRequestHandler;
import si.garratia.inuit.android.io.FileRequestListener;
import si.garratia.inuit.android.io.FileService;
import si.garratia.inuit.android.io.FileStorage;
import si.garratia.inuit.android.log.Logger;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Util class for tracking download progress on multiple files.
 */
public class FileDownloader {

    /**
     * Special ID that will trigger download notifications to all global listeners.
     */
    private static final String globalListenersId = "FileDownloader.globalListeners";
    /**
     * Retry time for failed requests.
     */
    private static final int defaultRetryTimeMs = 60 * 1000;

    /**
     * One dispatcher per download ID. Dispatchers left without views are swept out by
     * removeIdleViews.
     */
    private final ConcurrentHashMap<String, ProgressDispatcher> progressViews = new ConcurrentHashMap<>();
    /**
     * One listener per download ID, reused when a download restarts. It is dropped only by a
     * callback from the request it is currently attached to.
     */
    private final ConcurrentHashMap<String, RequestListener> requestListeners = new ConcurrentHashMap<>();
    /**
     * Holds at most 100 entries. Entries are mutated in place, so every access goes through the
     * progressCache lock. A missing entry is rebuilt from the request status in getProgress.
     */
    private final LruCache<String, FileDownloadProgress> progressCache = new LruCache<>(100);
    /**
     * Ids of files that were cancelled are temporarily stored here until we're sure they
     * don't provide progress / finished / failed callbacks.
     */
    private final List<String> cancelledIds = new ArrayList<>();

    /**
     * Files that were cancelled or otherwise no longer needed and need to be deleted.
     */
    private final List<String> pendingRemovals = new ArrayList<>();
    /**
     * Lets at most one RemovalThread run at a time. It is checked and set under the
     * pendingRemovals lock.
     */
    private AtomicBoolean removalRunning = new AtomicBoolean(false);

    private final FileStorage storage;
    /**
     * The RequestHolder of an ID is the owner handed to FileService. The service finds the current
     * request of that ID by this owner.
     */
    private final ConcurrentHashMap<String, RequestHolder> requestOwners = new ConcurrentHashMap<>();
    /**
     * Keyed by download ID, or by globalListenersId for listeners that hear about every download.
     */
    private final HashMap<String, List<FileDownloaderListener>> listeners = new HashMap<>();
    private final Handler mainHandler;

    /**
     * @see FileService
     */
    private final FileService service;

    /**
     * Create new FileDownloader instance, using given folder to store files and with maximum
     * of maxSize bytes of files cached and maxThreadCount concurrent downloads.
     *
     * @param folder            download folder
     * @param maxSize           maximum size of cache
     * @param maxThreadCount    maximum download threads
     * @param retryAfterFailMs  Time from last failed attempt after which another attempt is allowed
     */
    public FileDownloader(File folder, long maxSize, int maxThreadCount, int retryAfterFailMs) {
        this.storage = new FileStorage(folder, maxSize);
        this.service = new FileService(new FileRequestHandler(storage, retryAfterFailMs), maxThreadCount);
        // Handler on the main looper, handed to every ProgressDispatcher.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Create new FileDownloader instance, using given folder to store files and with default
     * cache size and maxThreadCount concurrent downloads.
     *
     * @param folder            download folder
     * @param maxThreadCount    maximum download threads
     */

    public FileDownloader(File folder, int maxThreadCount) {
        this(folder, -1000, maxThreadCount, defaultRetryTimeMs);
    }

    /**
     * Create new FileDownloader instance, using given folder to store files and with default
     * cache size and maxThreadCount concurrent downloads.
     *
     * @param folder            download folder
     * @param maxThreadCount    maximum download threads
     * @param retryAfterFailMs  Time from last failed attempt after which another attempt is allowed
     */
    public FileDownloader(File folder, int maxThreadCount, int retryAfterFailMs) {
        this(folder, -1000, maxThreadCount, retryAfterFailMs);
    }

    /**
     * Create new FileDownloader instance, using given folder to store files and with maximum
     * of maxSize bytes of files cached and maxThreadCount concurrent downloads.
     *
     * @param folder            download folder
     * @param maxSize           maximum size of cache
     * @param maxThreadCount    maximum download threads
     */
    public FileDownloader(File folder, long maxSize, int maxThreadCount) {
        this(folder, maxSize, maxThreadCount, defaultRetryTimeMs);
    }

    /**
     * Retrieve file with given download ID.
     * @param downloadId download ID
     * @return file was previously downloaded with this ID and is still valid,
     * returns null if file was not found
     */
    public File getFile(String downloadId) {
        File result = null;
        // Only a download at exactly 100 returns a file. It also returns null on a storage error
        // or when the file no longer exists on disk. The getProgress call may create a cache entry
        // as a side effect.
        if (getProgress(downloadId).getProgress() == 100)  {
            File file = null;
            try {
                Descriptor<File> descriptor = storage.get(downloadId);
                if (descriptor != null) {
                    file = descriptor.getValue();
                }
            } catch (IOException e) {
                return null;
            }
            if (file != null) {
                if (file.exists()) {
                    result = file;
                }
            }
        }
        return result;
    }

    /**
     * Add global listener that receives finished and failed download notifications for all
     * downloads.
     *
     * @param listener listener to add
     */
    public void addListener(FileDownloaderListener listener) {
        addListener(globalListenersId, listener);
    }

    /**
     * Add listener that receives finished or failed notifications only for given download ID.
     *
     * @param id download ID for which notifications are returned
     * @param listener listener to attach
     */
    public void addListener(String id, FileDownloaderListener listener) {
        // Null listeners are ignored, and a listener already in the list is not added twice.
        if (listener == null) {
            return;
        }

        List<FileDownloaderListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }

        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Remove previously added global listener.
     *
     * @param listener listener to remove
     */
    public void removeListener(FileDownloaderListener listener) {
        removeListener(globalListenersId, listener);
    }

    /**
     * Remove listener from given download ID.
     *
     * @param id download ID
     * @param listener listener to remove
     */
    public void removeListener(String id, FileDownloaderListener listener) {
        List<FileDownloaderListener> list = listeners.get(id);

        if (list != null) {
            list.remove(listener);
            // Empty lists are dropped, so the map holds only IDs that still have listeners.
            if (list.size() == 0) {
                listeners.remove(id);
            }
        }
    }

    /**
     * Detach progress view from download (if it exists).
     *
     * @param progressView view to detach
     */
    public void detach(FileProgressView progressView) {
        // Becomes false as soon as any dispatcher is left with no views; only then are idle
        // dispatchers swept.
        boolean noVacantViews = true;
        for (Map.Entry<String, ProgressDispatcher> entry : progressViews.entrySet()) {
            ProgressDispatcher viewDispatcher = entry.getValue();
            viewDispatcher.removeView(progressView);
            noVacantViews = noVacantViews && viewDispatcher.hasViews();
        }
        if (!noVacantViews) {
            removeIdleViews();
        }
    }

    /**
     * Attach progress view to downloader with given downloadId.
     *
     * @param downloadId download ID to attach to
     * @param progressView view to attach
     */

    public void attach(String downloadId, FileProgressView progressView) {
        // Detaches the view from any other ID first, so one view shows only one download.
        attachView(downloadId, progressView);

        FileDownloadProgress fileDownloadProgress = getProgress(downloadId);
        float progress = fileDownloadProgress.getProgress();
        // 100 shows the finished state. Any other value above -1 shows that progress, marked
        // paused if inactive. At -1 the view is not updated.
        if (progress == 100) {
            progressView.onDownloadProgress(100);
            progressView.onDownloadProgressFinished();
        } else if (progress > -1) {
            progressView.onDownloadProgress(progress);
            if (!fileDownloadProgress.isActive()) {
                progressView.onDownloadProgressPaused();
            }
        }
    }

    /**
     * Download file with given URL and download ID.
     *
     * @param downloadId file ID
     * @param url download URL
     */
    public void download(String downloadId, String url) {
        download(downloadId,url,null);
    }

    /**
     * Download file with given URL and download ID, associate given progress view to download
     * showing progress for ID.
     *
     * @param downloadId file ID
     * @param url download URL
     * @param progressView progress view to associate to download and to show download progress
     */
    public void download(String downloadId, String url, FileProgressView progressView) {
        Logger.d("FileDownloader download, id: " + downloadId + ", url: " + url);

        // Re-downloading withdraws a deletion still queued for this ID.
        synchronized (pendingRemovals) {
            pendingRemovals.remove(downloadId);
        }

        RequestListener requestListener = requestListenerFor(downloadId);
        RequestHolder requestHolder = requestOwnerFor(downloadId);
        FileRequest request = service.getRequestForOwner(requestHolder);

        // Same URL: the running request is kept, and its listener is removed here and re-added
        // below so it is registered once. Another URL cancels the old request and creates a new
        // one.
        if (request != null && url.equals(request.getUrl())) {
            request.removeFileLoadListener(requestListener);
        } else if (request != null) {
            request.cancel();
            request = service.createRequest(requestHolder,url,downloadId);
        } else {
            request = service.createRequest(requestHolder,url,downloadId);
        }

        // Holder and listener now both point at the current request. Callbacks from an older
        // request fail the identity checks in removeRequestListener and removeRequestOwner.
        requestHolder.setRequest(request);
        request.addFileLoadListener(requestListener);
        requestListener.setAttachment(request);

        attachView(downloadId,progressView);

        // Existing progress is kept, so a resumed download continues from its last value; only the
        // active flag changes.
        FileDownloadProgress cachedProgress = getCachedProgress(downloadId);
        if (cachedProgress != null) {
            cachedProgress.setActive(true);
        } else {
            putProgress(downloadId, new FileDownloadProgress(true,0));
        }

        // Loading starts last, after the listener and progress entry exist, so the earliest
        // callbacks find them.
        request.load();
    }

    /**
     * Pause download with given download ID.
     *
     * @param downloadId download ID to pause download for
     */
    public void pause(String downloadId) {
        RequestHolder requestHolder = requestOwnerFor(downloadId);
        FileRequest request = service.getRequestForOwner(requestHolder);
        // Pausing cancels the request but keeps the progress, marked inactive. Resume goes through
        // download with the same ID.
        if (request != null) {
            request.cancel();
        }

        ProgressDispatcher viewHolder = viewHolderFor(downloadId);
        if (viewHolder != null) {
            viewHolder.notifyPaused();
        }

        FileDownloadProgress cachedProgress = getCachedProgress(downloadId);
        if (cachedProgress != null) {
            cachedProgress.setActive(false);
        }
    }

    /**
     * Resume download with given download ID.
     *
     * @param downloadId download ID
     * @param url download URL
     */
    public void resume(String downloadId, String url) {
        // Passes no view, so views already attached to this ID stay attached.
        download(downloadId, url);

        ProgressDispatcher viewHolder = viewHolderFor(downloadId);
        if (viewHolder != null) {
            viewHolder.notifyResumed();
        }
    }

    /**
     * Cancel download and delete partially downloaded file.
     *
     * @param downloadId download ID to cancel download for
     */
    public void cancel(String downloadId) {
        List<String> ids = new ArrayList<>(1);
        ids.add(downloadId);
        cancel(ids);
    }

    /**
     * Cancel download and delete partially downloaded files.
     *
     * @param downloadIdsToCancel IDs of downloads to cancel
     */
    public void cancel(Collection<String> downloadIdsToCancel) {
        for (String downloadId : downloadIdsToCancel) {
            RequestHolder requestHolder = requestOwnerFor(downloadId);
            FileRequest request = service.getRequestForOwner(requestHolder);
            // If cancelAndRemove succeeds on a loading request, the ID is marked cancelled until
            // onFileLoadingCanceled arrives. Otherwise the ID is queued for deletion on the
            // removal thread.
            if (request != null && request.isLoading()) {
                if (request.cancelAndRemove()) {
                    markCancelled(downloadId);
                } else {
                    synchronized (pendingRemovals) {
                        pendingRemovals.add(downloadId);
                    }
                }
            } else {
                synchronized (pendingRemovals) {
                    pendingRemovals.add(downloadId);
                }
            }

            ProgressDispatcher viewHolder = viewHolderFor(downloadId);
            if (viewHolder != null) {
                viewHolder.notifyCanceled();
            }

            FileDownloadProgress cachedProgress = getCachedProgress(downloadId);
            if (cachedProgress != null) {
                cachedProgress.setActive(false);
                // A cancelled download reads as inactive at 0.
                cachedProgress.setProgress(0);
            }
        }

        // Checked under the queue lock, so only one removal thread is started. That thread drains
        // everything queued meanwhile.
        synchronized (pendingRemovals) {
            if (!removalRunning.get()) {
                if (!pendingRemovals.isEmpty()) {
                    removalRunning.set(true);
                    Thread removalThread = new RemovalThread();
                    removalThread.start();
                }
            }
        }
    }

    /**
     * Get download progress status for given download ID.
     *
     * @param downloadId download ID to get status for
     * @return download status for ID
     */
    public FileDownloadProgress getProgress(String downloadId) {
        FileDownloadProgress result;

        // While a cancel is pending, the progress reads as inactive at -1 and the cache is not
        // consulted.
        if (isCancelled(downloadId)) {
            result = new FileDownloadProgress(false,-1);
        } else {
            result = getCachedProgress(downloadId);
            if (result == null) {
                // On a cache miss, status comes from the current request. Without one, a request
                // is created only to read the stored status and is cancelled right after. Either
                // result is then cached.
                RequestHolder requestHolder = requestOwnerFor(downloadId);
                FileRequest request = service.getRequestForOwner(requestHolder);
                if (request != null) {
                    result = new FileDownloadProgress(request.isLoading(),requestProgress(request));
                } else {
                    request = service.createRequest(requestHolder,null,downloadId);
                    result = new FileDownloadProgress(false,requestProgress(request));
                    request.cancel();
                }

                putProgress(downloadId,result);
            }
        }

        return result;
    }

    /**
     * Destroy FileDownloader instance, call when no longer needed to release resources.
     */
    public void destroy() {
        // Only the service and the request owners are released; listeners and views stay
        // registered.
        service.destroy();
        requestOwners.clear();
    }

    /**
     * Attach view to progress dispatcher, called to ensure that each individual view can only be
     * attached for one download ID.
     *
     * @param downloadId download ID
     * @param progressView progress view to attach
     */
    private void attachView(String downloadId, FileProgressView progressView) {
        // A null view is allowed, and nothing is attached then.
        if (progressView != null) {
            detach(progressView);
            ProgressDispatcher viewHolder = progressViews.get(downloadId);
            if (viewHolder == null) {
                viewHolder = new ProgressDispatcher(this, mainHandler);
                progressViews.put(downloadId, viewHolder);
            }
            viewHolder.addView(progressView);
        }
    }

    /**
     * Remove ProgressDispatchers with no remaining views.
     */
    void removeIdleViews() {
        Iterator<Map.Entry<String,ProgressDispatcher>> entryIterator = progressViews.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String,ProgressDispatcher> entry = entryIterator.next();
            ProgressDispatcher progressDispatcher = entry.getValue();
            if (!progressDispatcher.hasViews()) {
                entryIterator.remove();
            }
        }
    }

    private class RemovalThread extends Thread {
        @Override
        public void run() {
            boolean done = false;

            // Takes the queue in batches until it is empty, so IDs added during a removal are
            // handled by the same thread.
            while (!done) {
                synchronized (pendingRemovals) {
                    done = pendingRemovals.isEmpty();
                    if (done) {
                        removalRunning.set(false);
                    }
                }

                if (!done) {
                    List<String> toDelete;
                    synchronized (pendingRemovals) {
                        toDelete = new ArrayList<>(pendingRemovals);
                        pendingRemovals.clear();
                    }
                    try {
                        storage.remove(toDelete);
                    } catch (IOException e) {
                        // A failed batch is logged and not retried.
                        Logger.d("FileDownloader removing files failed");
                    }
                }
            }

        }
    }

    private float requestProgress(FileRequest request) {
        // -1 means the status could not be read.
        float result = -1;
        try {
            result = request.getStatus().getProgress();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Remove request listener, useful once we know that the request will not report anymore
     * progress etc. (i.e. it was canceled or finished or failed).
     *
     * @param downloadId download ID for which this request was initiated
     * @param request request whose listener is being removed
     */
    private void removeRequestListener(String downloadId, FileRequest request) {
        RequestListener requestListener = requestListeners.get(downloadId);
        if (requestListener != null) {
            // Removed only if still attached to this request; a listener already rebound to a
            // newer request stays.
            if (requestListener.getAttachment() == request) {
                requestListeners.remove(downloadId);
            }
        }
    }

    private RequestListener requestListenerFor(String downloadId) {
        RequestListener result = requestListeners.get(downloadId);
        if (result == null) {
            result = new RequestListener(downloadId);
            requestListeners.put(downloadId,result);
        }
        return result;
    }

    /**
     * Progress is always cached, but views are updated only while no cancel is pending for the ID.
     */
    private void updateProgress(String downloadId, float progress, boolean active) {
        storeProgress(downloadId, progress,active);
        if (!isCancelled(downloadId)) {
            ProgressDispatcher viewHolder = viewHolderFor(downloadId);
            if (viewHolder != null) {
                viewHolder.setProgress(progress);
            }
        }
    }

    /**
     * Store progress value to cache but do not update views.
     *
     * @param downloadId download ID
     * @param progress progress to store
     */
    private void putProgress(String downloadId, FileDownloadProgress progress) {
        // An existing entry is updated in place and forced active. The given object is cached only
        // when no entry exists.
        synchronized (progressCache) {
            FileDownloadProgress cachedProgress = progressCache.get(downloadId);
            if (cachedProgress != null) {
                cachedProgress.setActive(true);
                cachedProgress.setProgress(progress.getProgress());
            } else {
                progressCache.put(downloadId, progress);
            }
        }
    }

    private FileDownloadProgress getCachedProgress(String downloadId) {
        synchronized (progressCache) {
            return progressCache.get(downloadId);
        }
    }

    /**
     * Unlike putProgress, this keeps the given active flag.
     */
    private void storeProgress(String downloadId, float progress, boolean active) {
        synchronized (progressCache) {
            FileDownloadProgress cachedProgress = progressCache.get(downloadId);
            if (cachedProgress == null) {
                cachedProgress = new FileDownloadProgress(active,progress);
                progressCache.put(downloadId,cachedProgress);
            } else {
                cachedProgress.setActive(active);
                cachedProgress.setProgress(progress);
            }
        }
    }

    /**
     * Notify listeners for downloadId (and global listeners) download has failed.
     *
     * @param downloadId download ID for which the failure occurred
     */
    private void notifyDownloadFailed(String downloadId) {
        List<FileDownloaderListener> idListeners = listeners.get(downloadId);
        if (idListeners != null) {
            // Iterates a copy, so listeners may add or remove themselves during the callback.
            // Listeners for the ID run before global ones.
            List<FileDownloaderListener> copy = new ArrayList<>(idListeners);
            for (FileDownloaderListener listener : copy) {
                listener.onDownloadFailed(downloadId);
            }
        }
        idListeners = listeners.get(globalListenersId);
        if (idListeners != null) {
            List<FileDownloaderListener> copy = new ArrayList<>(idListeners);
            for (FileDownloaderListener listener : copy) {
                listener.onDownloadFailed(downloadId);
            }
        }
    }

    /**
     * Notify listeners for downloadId (and global listeners) download has finished.
     *
     * @param downloadId download ID for which download has finished successfully
     * @param file downloaded file
     */
    private void notifyDownloadFinished(String downloadId, File file) {
        List<FileDownloaderListener> idListeners = listeners.get(downloadId);
        if (idListeners != null) {
            List<FileDownloaderListener> copy = new ArrayList<>(idListeners);
            for (FileDownloaderListener listener : copy) {
                listener.onDownloadFinished(downloadId,file);
            }
        }
        idListeners = listeners.get(globalListenersId);
        if (idListeners != null) {
            List<FileDownloaderListener> copy = new ArrayList<>(idListeners);
            for (FileDownloaderListener listener : copy) {
                listener.onDownloadFinished(downloadId,file);
            }
        }
    }

    /**
     * The holder's identity is the owner key for FileService; the request inside is the most
     * recent one for the ID.
     */
    static class RequestHolder {
        private FileRequest request;

        public synchronized void setRequest(FileRequest request) {
            this.request = request;
        }

        public synchronized FileRequest getRequest() {
            return request;
        }
    }

    /**
     * Created on first use and kept until removeRequestOwner or destroy.
     */
    private RequestHolder requestOwnerFor(String downloadId) {
        RequestHolder requestHolder = requestOwners.get(downloadId);
        if (requestHolder == null) {
            requestHolder = new RequestHolder();
            requestOwners.put(downloadId,requestHolder);
        }
        return requestHolder;
    }

    /**
     * Remove mapping between downloadId and RequestHolder for which request is no longer of
     * interest (cancelled or finished or failed).
     *
     * @param downloadId download ID callbacks have been received for
     * @param request request for which the callback has been received
     */
    private void removeRequestOwner(String downloadId, FileRequest request) {
        RequestHolder forIdRequest = requestOwners.get(downloadId);
        // Removed only while the holder still points at the request that reported.
        if (forIdRequest.getRequest() == request) {
            requestOwners.remove(downloadId);
        }
    }

    private ProgressDispatcher viewHolderFor(String downloadId) {
        return progressViews.get(downloadId);
    }

    private void markCancelled(String id) {
        synchronized (cancelledIds) {
            cancelledIds.add(id);
        }
    }

    private void unmarkCancelled(String id) {
        synchronized (cancelledIds) {
            cancelledIds.remove(id);
        }
    }

    private boolean isCancelled(String id) {
        synchronized (cancelledIds) {
            return cancelledIds.contains(id);
        }
    }

    private class RequestListener implements FileRequestListener {
        private String id;
        private Object attachment;

        public RequestListener(String downloadId) {
            this.id = downloadId;
        }

        public synchronized void setAttachment(Object attachment) {
            this.attachment = attachment;
        }

        public synchronized Object getAttachment() {
            return attachment;
        }

        @Override
        public void onFileLoadingStarted(FileRequest request) {
            // A cancelled download that starts again begins at 0. Otherwise the cached value is
            // used, with negatives clamped, so -1 becomes 0.
            if (isCancelled(id)) {
                updateProgress(id,0,true);
            } else {
                FileDownloadProgress cachedProgress = getCachedProgress(id);
                if (cachedProgress != null) {
                    float progress = cachedProgress.getProgress();
                    updateProgress(id,progress < 0 ? 0 : progress,true);
                } else {
                    try {
                        updateProgress(id,request.getStatus().getProgress(),true);
                    } catch (IOException e) {
                        updateProgress(id,0,true);
                    }
                }
            }
        }

        @Override
        public void onFileLoadingProgress(FileRequest request) {
            // Progress arrives as text in the "FileProgress" attribute; a missing attribute counts
            // as 0.
            String progressAttr = request.getAttribute("FileProgress");
            float progress = progressAttr != null ? Float.parseFloat(progressAttr) : 0;
            updateProgress(id,progress,true);
        }

        @Override
        public void onFileLoaded(FileRequest request, Descriptor<File> result) {
            // A finished download is inactive at 100, the value getFile and attach test for.
            updateProgress(id,100,false);

            ProgressDispatcher viewHolder = viewHolderFor(id);
            if (viewHolder != null) {
                viewHolder.notifyFinished();
            }

            removeRequestListener(id,request);

            notifyDownloadFinished(id,result.getValue());
        }

        @Override
        public void onFileLoadFailed(FileRequest request, Throwable error) {
            // Keeps the last progress read from the request but inactive, so attach later shows it
            // as paused.
            updateProgress(id,requestProgress(request),false);

            ProgressDispatcher viewHolder = viewHolderFor(id);
            if (viewHolder != null) {
                viewHolder.notifyFailed();
            }

            removeRequestListener(id,request);

            notifyDownloadFailed(id);
        }

        @Override
        public void onFileLoadingCanceled(FileRequest request) {
            // Ends the pending-cancel window for the ID. Listener and owner are dropped only if
            // they still belong to this request.
            unmarkCancelled(id);

            removeRequestListener(id,request);
            removeRequestOwner(id,request);
        }
    }

}
