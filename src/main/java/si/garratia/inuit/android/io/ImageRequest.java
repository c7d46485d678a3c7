/*
 * Holds the state of one bitmap load: size bounds, quality, placeholder ids, group membership and
 * a list of image listeners. load and prefetch pass the request to ImageService.execute only when
 * it is not already loading. load also requires a setting change since the last submission or a
 * forced revalidation, and prefetch requires that the request is not suspended. The service's
 * onQueued and onDequeued callbacks keep a count of outstanding queue entries, and when that count
 * reaches zero the request becomes suspended and stops loading. String attributes shared with
 * ImageRequestHandler and ImageService carry the prefetch flag and the expired-cache redownload
 * state between them.
 */
package si.garratia.inuit.android.io;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import si.garratia.inuit.android.util.Descriptor;

/**
 * Request for a bitmap image.
 */
public class ImageRequest extends BaseRequest2<ImageService, Bitmap> implements
        BaseRequest2.RequestListener<Bitmap> {

    private static final String TAG2 = "ImageRequest";

    /**
     * Read by ImageService.isGroupActive; a null group means the request is never held back by
     * group suspension.
     */
    public String group;

    /**
     * Set when onDequeued brings the pending count to zero and cleared by load; while set,
     * prefetch does not submit and onMemoryLow consults the listeners.
     */
    private boolean suspended;

    /**
     * True from submission until onDequeued brings the pending count to zero; it keeps load and
     * prefetch from submitting the same request twice.
     */
    private boolean loading;

    /**
     * Set when a pass with CACHE_EXPIRED_KEY true finishes with a result; after that, null results
     * are no longer passed to the base class. load resets it.
     */
    private boolean staleImageDiscarded;

    private int loadingResourceId;

    /**
     * Zero means unconstrained for each of the four bounds; any positive bound makes
     * shouldScaleImage true.
     */
    private int targetWidth;

    private int targetHeight;

    private int maxWidth;

    private int maxHeight;

    /**
     * Null makes ImageRequestHandler leave the decoder defaults untouched.
     */
    private ImageQuality quality;

    /**
     * Incremented per enqueue and decremented per dequeue; each submission resets it to zero
     * first.
     */
    private int pendingCount = 0;

    /**
     * Stays null until setCacheExpirationTime is called.
     */
    private Long cacheExpirationTime;

    /**
     * When this attribute is "true", ImageService.execute checks a memory-cache hit for expiry
     * instead of serving it outright.
     */
    public static final String ATTRIBUTE_MUST_REVALIDATE = "MustRevalidate";

    /**
     * When "true", an expired file cache entry is served without scheduling a redownload pass.
     */
    public static final String ATT_NEVER_CHECK_FILE_CACHE_EXPIRE_TIME = "InuitImageRequestNeverCheckFileCacheExpire";

    /**
     * internal attribute to store individual request asking to
     * re-download even if file is in cache
     */
    static final String REDOWNLOADING_KEY = "InuitBaseReqCacheExpired";

    /**
     * Set to "true" by ImageService when it requeues a request whose file entry expired;
     * processRequest then goes straight to download, and the key is reset to "false" after that
     * pass finishes.
     */
    static final String STALE_IMAGE_KEY = "InuitBaseReqRedownloading";

    /**
     * internal attribute to store individual request asking to use stale image
     * if download fails
     */
    static final String CACHE_EXPIRED_KEY = "InuitImageRequestStaleImage";

    /**
     * the entry was a hit in the memory cache
     */
    static final String IN_MEMORY_CACHE_KEY = "InMemoryCache";

    /**
     * Added by ImageRequestHandler and holds the cached file's lastModified time in milliseconds
     * as a decimal string.
     */
    public final static String HEADER_LOCAL_FILE_TIME = "LocalFileTime";

    /**
     * Duplicates by equals are rejected in addImageLoadListener; each callback reaches every entry
     * in insertion order.
     */
    private List<ImageRequestListener> listeners = new ArrayList<ImageRequestListener>();

    /**
     * Starts true so the first load submits; setters that change a value and new listeners set it,
     * and a submission in load clears it.
     */
    private boolean settingsChanged = true;

    /**
     * Null means unknown; ImageService.isCachedOnDisk fills it on first lookup and reuses it
     * afterwards.
     */
    private Boolean cachedOnDisk;

    public ImageRequest(ImageService service, Object owner, String url) {
        // Registering itself as the base listener routes base-class callbacks to onLoaded,
        // onLoadFailed and onLoadingStarted, which then fan out to the image listeners.
        super(service, owner, url);
        setListener(this);
    }

    synchronized void setCachedOnDisk(boolean cached) {
        cachedOnDisk = cached;
    }

    synchronized Boolean getCachedOnDisk() {
        return cachedOnDisk;
    }

    /**
     * The memory cache keys entries by this URL together with getSizeKey, so one URL requested at
     * different sizes gets separate entries.
     */
    synchronized String getCacheUrl() {
        return url;
    }

    synchronized String getSizeKey() {
        // Example: target 200x100 with no max gives "tW=200_tH=100_mW=0_mH=0".
        return String.format("tW=%d_tH=%d_mW=%d_mH=%d", targetWidth, targetHeight, maxWidth, maxHeight);
    }

    public synchronized ImageRequest setGroup(String group) {
        this.group = group;
        return this;
    }

    public synchronized String getGroup() {
        return group;
    }

    /**
     * Looks up the handler's local cache by the request URL; returns null when there is no
     * descriptor, the file does not exist, or the lookup throws IOException.
     */
    public File getFileCache() {
        File file = null;
        try {
            Descriptor<File> cache = service.getRequestHandler()
                    .getLocalCache(url);
            if (cache != null) {
                file = cache.getValue();
                if (file == null || !file.exists()) {
                    file = null;
                }
            }
        } catch (IOException e) {
            // no cached file available
        }
        return file;
    }

    /**
     * Loads the image into the file cache only, without decoding a bitmap
     */
    public synchronized void prefetch() {
        // The prefetch flag makes the handler write the file but decode no bitmap. Unlike load,
        // this ignores settingsChanged and validity, but a suspended request is not resubmitted
        // until load clears suspended.
        super.load();
        setAttribute(ImageService.PREFETCH_ONLY_ATTRIBUTE, Boolean.TRUE.toString());
        if (!suspended && !loading) {
            pendingCount = 0;
            loading = true;
            service.execute(this);
        }
    }

    /**
     * Returns true when a submission is wanted because settings changed or revalidation was
     * forced, even if the request is already loading and so is not resubmitted. Invalid requests
     * only log a warning and return false.
     */
    public synchronized boolean load(boolean forceRevalidate) {
        boolean isLoading = false;
        super.load();
        // Dropping the prefetch flag makes a later file-cache hit decode a bitmap again.
        attributes.remove(ImageService.PREFETCH_ONLY_ATTRIBUTE);
        if (isValid()) {
            if (settingsChanged || forceRevalidate) {
                isLoading = true;
            }
            if (isLoading && !loading) {
                // Resetting this lets onRequestFinished pass results through without the
                // redownload-pass filtering.
                setAttribute(CACHE_EXPIRED_KEY, Boolean.FALSE.toString());
                pendingCount = 0;
                suspended = false;
                staleImageDiscarded = false;
                loading = true;
                service.execute(this);
                // Cleared only when a submission actually happens, so a change made while loading
                // is kept for the next load.
                settingsChanged = false;
            }
        } else {
            Log.w(TAG2, "Trying to load an image on a invalid request");
        }
        return isLoading;
    }

    @Override
    public synchronized boolean load() {
        return load(false);
    }

    public synchronized ImageRequest addImageLoadListener(ImageRequestListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // A new listener marks settings changed, so the next load resubmits and the listener
            // receives a result.
            settingsChanged = true;
        }
        return this;
    }

    @Override
    public ImageRequest setErrorResourceId(int resourceId) {
        synchronized (this) {
            // Only the comparison runs under the lock; a different id marks the request for
            // resubmission on the next load.
            settingsChanged |= errorResourceId != resourceId;
        }
        super.setErrorResourceId(resourceId);
        return this;
    }

    public synchronized int getLoadingResourceId() {
        return loadingResourceId;
    }

    public synchronized ImageRequest setLoadingResourceId(int loadingResourceId) {
        settingsChanged |= this.loadingResourceId != loadingResourceId;
        this.loadingResourceId = loadingResourceId;
        return this;
    }

    @Override
    synchronized void onQueued() {
        super.onQueued();
        pendingCount++;
    }

    @Override
    synchronized void onDequeued() {
        // Example: queued twice, the count goes 2, then 1 with loading still true, then 0, which
        // marks the request suspended and not loading. ImageService.execute calls this on a memory
        // hit without a queue entry, taking the count to -1, which the <= 0 test also treats as
        // finished.
        super.onDequeued();
        pendingCount--;
        if (pendingCount <= 0) {
            suspended = true;
            loading = false;
        }
    }

    @Override
    protected synchronized void onRequestFinished(Descriptor<Bitmap> result,
            Throwable error) {
        // During a redownload pass CACHE_EXPIRED_KEY is true and a non-null result sets
        // staleImageDiscarded. A null result is still forwarded while staleImageDiscarded is
        // false, and dropped once it is true.
        if (Boolean.valueOf(getAttribute(CACHE_EXPIRED_KEY))) {
            // download failed, but we already have an image
            if (result != null) {
                staleImageDiscarded = true;
            }
        }
        if (result != null || !staleImageDiscarded) {
            super.onRequestFinished(result, error);
        }
    }

    @Override
    protected boolean cancelInService() {
        return service.cancel(this);
    }

    @Override
    protected void callServiceChangePriority(RequestPriority priority) {
        service.updatePriority(this, priority);
    }

    protected synchronized void onMemoryLow() {
        // Only suspended requests react. Every listener is asked because |= does not
        // short-circuit, and the request leaves suspension when settingsChanged ends up true, so
        // the next load resubmits.
        if (suspended) {
            for (ImageRequestListener listener : listeners) {
                settingsChanged |= listener.onLowMemory(this);
            }
            suspended = !settingsChanged;
        }
    }

    @Override
    public String toString() {
        // identityHashCode tells apart log entries for requests with the same URL.
        return "[url: " + url + ", id:" + System.identityHashCode(this) + ", target width/height: "
                + targetWidth + "," + targetHeight + "]";
    }

    public synchronized ImageRequest setMaxSize(int maxWidth, int maxHeight) {
        settingsChanged |= this.maxWidth != maxWidth || this.maxHeight != maxHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public synchronized ImageRequest setTargetSize(int targetWidth, int targetHeight) {
        settingsChanged |= this.targetWidth != targetWidth || this.targetHeight != targetHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    public synchronized boolean shouldScaleImage() {
        // Any positive bound turns on the two-pass decode in ImageRequestHandler; with all four at
        // zero or below the image is decoded at full size.
        return (targetWidth > 0) || (targetHeight > 0) || maxWidth > 0 || maxHeight > 0;
    }

    public synchronized int getMaxWidth() {
        return maxWidth;
    }

    public synchronized int getMaxHeight() {
        return maxHeight;
    }

    public synchronized int getTargetWidth() {
        return targetWidth;
    }

    public synchronized int getTargetHeight() {
        return targetHeight;
    }

    public synchronized ImageQuality getQuality() {
        return quality;
    }

    public synchronized ImageRequest setQuality(ImageQuality quality) {
        settingsChanged |= this.quality != quality;
        this.quality = quality;
        return this;
    }

    @Deprecated
    public synchronized ImageRequest setForceCaching(boolean forceCaching) {
        // Returns this without storing the flag.
        return this;
    }

    /**
     * Unlike the other setters this does not mark settings changed, so on its own it does not make
     * load resubmit.
     */
    public synchronized ImageRequest setCacheExpirationTime(
            long expirationTimeMs) {
        this.cacheExpirationTime = expirationTimeMs;
        return this;
    }

    @Nullable
    public synchronized Long getCacheExpirationTime() {
        return cacheExpirationTime;
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public synchronized void onLoaded(Descriptor<Bitmap> result) {
        // Runs under the request lock and calls every listener in order.
        for (ImageRequestListener l : listeners) {
            l.onImageLoaded(this, result);
        }
    }

    @Override
    public synchronized void onLoadFailed(Throwable error) {
        for (ImageRequestListener l : listeners) {
            l.onImageLoadFailed(this, error);
        }
    }

    @Override
    public synchronized void onLoadingStarted() {
        for (ImageRequestListener l : listeners) {
            l.onImageLoadingStarted(this);
        }
    }

    @Override
    public void onLoadingCanceled() {
        // nothing to do
    }

}
