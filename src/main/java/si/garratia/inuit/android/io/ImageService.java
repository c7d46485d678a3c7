/*
 * Schedules ImageRequests on top of BaseService's pending queue and bound request list, with
 * getMaxThreadCount reporting 4. execute serves memory-cache hits at once and queues the rest.
 * Pending requests are filtered by named groups that can be suspended and resumed, and takeRequest
 * prefers requests above LOW priority whose file is already on disk. When a request finishes from
 * an expired file, a second download-only pass is queued, and an out-of-memory error gets one
 * high-priority retry after the manager frees memory. Low-memory notices reach bound requests
 * through the handler, and callers off the main thread block until that work has run.
 */
package si.garratia.inuit.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.DescriptorUtil;

public class ImageService extends BaseService<ImageRequest, Bitmap> {

    private static final String TAG3 = "ImageService";

    /**
     * Marks a request that has already used its one out-of-memory retry.
     */
    private static final String RETRIED_ATTRIBUTE = "Inuit-ImgReq-Retried";

    /**
     * Attribute set on ImageRequest causing the request that is hitting a file
     * cache, to not produce a Bitmap
     */
    static final String PREFETCH_ONLY_ATTRIBUTE = "Inuit-Prefetch-Only";

    private ImageServiceManagerImpl manager;

    private GroupCache<Descriptor<Bitmap>> memoryCache;

    /**
     * Maps group name to active flag under this service's lock. A group never resumed is absent,
     * so isGroupActive treats it as inactive and its requests wait.
     */
    private Map<String, Boolean> groupStates = new HashMap<String, Boolean>();

    public ImageService(ImageServiceManagerImpl manager) {
        super(manager.getRequestHandler());
        memoryCache = manager.getMemoryCache();
        this.manager = manager;
    }

    @Deprecated
    public ImageService(Context context, ImageServiceManager manager) {
        // The context is ignored, and a manager that is not an ImageServiceManagerImpl makes the
        // cast throw ClassCastException.
        this((ImageServiceManagerImpl) manager);
    }

    /*
     * Retrieves the image service for specified context. If the image service
     * is not already bound to that specific context, the new instance of image
     * service is created and bound to that context.
     */
    public synchronized static ImageService get(Context context) {
        // Synchronized on the class, so concurrent calls to get cannot both create a service for
        // the same context.
        final ImageServiceManagerImpl imageServiceManagerImpl = (ImageServiceManagerImpl) ImageServiceManager
                .getInstance(context);
        ImageService service = imageServiceManagerImpl.get(context);
        if (service == null) {
            service = new ImageService(imageServiceManagerImpl);
            imageServiceManagerImpl.add(context, service);
        }
        return service;
    }

    @Override
    protected int getMaxThreadCount() {
        return 4;
    }

    @Override
    protected ImageRequest onCreateRequest(Object owner, String url) {
        return new ImageRequest(this, owner, url);
    }

    @Override
    protected void onDestroy() {
        // Cancel all pending requests immediately
        Iterator<ImageRequest> pendingIt = pendingRequests.iterator();
        while (pendingIt.hasNext()) {
            ImageRequest request = pendingIt.next();
            pendingIt.remove();
            request.cancel();
        }
    }

    public synchronized void setActiveGroup(String group) {
        // Suspends every other known group and activates this one, adding it if unknown;
        // resumeGroup posts notifyPending so the group's waiting requests are scheduled.
        for (String s : groupStates.keySet()) {
            if (!s.equals(group)) {
                suspendGroup(s);
            }
        }
        resumeGroup(group);
    }

    public synchronized void suspendGroup(String group) {
        // Queued requests of the group stay in the queue; takeRequest, peekNextPendingRequest and
        // getPendingSize just skip them.
        groupStates.put(group, false);
    }

    public synchronized void resumeGroup(String group) {
        groupStates.put(group, true);
        handler.post(notifyPending);
    }

    public void onMemoryLow() {
        // On the main looper it runs directly. Otherwise it posts to the front of the handler's
        // queue and waits: waitPending starts as the post's return value, so a failed post ends
        // the wait at once, and the loop rechecks under the lock so a notify sent before wait is
        // not missed. An interrupt is logged and the wait continues.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchPending();
        } else {
            final Object lock = new Object();
            final boolean[] waitPending = new boolean[] {
                true
            };
            synchronized (lock) {
                waitPending[0] = handler.postAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            dispatchPending();
                        } finally {
                            synchronized (lock) {
                                waitPending[0] = false;
                                lock.notify();
                            }
                        }
                    }
                });
            }
            while (waitPending[0]) {
                synchronized (lock) {
                    try {
                        if (waitPending[0]) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        Log.w(TAG3, "Interrupted while notifying low memory", e);
                    }
                }
            }
        }
    }

    private void dispatchPending() {
        // Valid bound requests are collected and invalid ones pruned under the service lock;
        // onMemoryLow is then called outside it, so each request takes its own lock while the
        // service lock is free.
        List<ImageRequest> toNotify = new ArrayList<ImageRequest>();
        synchronized (this) {
            Iterator<ImageRequest> it = boundRequests.iterator();
            while (it.hasNext()) {
                ImageRequest r = it.next();
                if (!r.isValid()) {
                    it.remove();
                } else {
                    toNotify.add(r);
                }
            }
        }
        for (ImageRequest r : toNotify) {
            r.onMemoryLow();
        }
    }

    @Override
    public synchronized void execute(ImageRequest req) {
        // A hit without MUST_REVALIDATE, or a fresh hit with it, finishes at once and is never
        // queued; onDequeued runs first so the request stops loading. An expired hit is delivered,
        // then queued with IN_MEMORY_CACHE_KEY so the handler skips the file cache and downloads.
        Descriptor<Bitmap> cached = memoryCache.get(req.getCacheUrl(), req.getSizeKey());
        if (cached != null) {
            if (Boolean.TRUE.toString().equals(req.getAttribute(ImageRequest.ATTRIBUTE_MUST_REVALIDATE))) {
                if (DescriptorUtil.isBitmapCacheExpired(cached, req)) {
                    // deliver the stale bitmap, then revalidate without the
                    // memory cache
                    req.onRequestFinished(cached, null);
                    req.setAttribute(ImageRequest.IN_MEMORY_CACHE_KEY, Boolean.TRUE.toString());
                } else {
                    req.onDequeued();
                    req.onRequestFinished(cached, null);
                    return;
                }
            } else {
                req.onDequeued();
                req.onRequestFinished(cached, null);
                return;
            }
        }
        super.execute(req);
    }

    @Override
    protected synchronized int getPendingSize() {
        // Counts only requests whose group is active, so suspended groups do not count as pending
        // work.
        int ret = 0;
        for (ImageRequest r : pendingRequests) {
            if (isGroupActive(r)) {
                ret++;
            }
        }
        return ret;
    }

    @Override
    protected synchronized ImageRequest peekNextPendingRequest() {
        Iterator<ImageRequest> it = pendingRequests.iterator();
        while (it.hasNext()) {
            ImageRequest r = it.next();
            if (isGroupActive(r)) {
                return r;
            }
        }
        return null;
    }

    @Override
    protected synchronized ImageRequest takeRequest() {
        // First pass: the first request above LOW, in an active group, with its file on disk is
        // taken without consulting canExecuteRequest. Second pass: only the first active request
        // is considered, and if canExecuteRequest rejects it nothing is taken, so uncached work
        // keeps queue order.
        Iterator<ImageRequest> reqIt = pendingRequests.iterator();
        while (reqIt.hasNext()) {
            ImageRequest req = reqIt.next();

            // The ordinal test means any priority declared after LOW in RequestPriority.
            if (req.getPriority().ordinal() > RequestPriority.LOW.ordinal()) {
                // prefer requests above low priority that are already cached on disk
                if (isGroupActive(req) && isCachedOnDisk(req)) {
                    reqIt.remove();
                    return req;
                }
            }
        }

        reqIt = pendingRequests.iterator();
        while (reqIt.hasNext()) {
            ImageRequest req = reqIt.next();
            if (isGroupActive(req)) {
                if (canExecuteRequest(req)) {
                    reqIt.remove();
                    return req;
                }
                break;
            }
        }
        return null;
    }

    private boolean isGroupActive(ImageRequest request) {
        String group = request.getGroup();
        return group == null || Boolean.TRUE.equals(groupStates.get(group));
    }

    private boolean isCachedOnDisk(ImageRequest req) {
        Boolean cachedOnDisk = req.getCachedOnDisk();
        // The answer is remembered on the request after a successful lookup; an IOException counts
        // as not cached and is not remembered, so the lookup runs again next time.
        if (cachedOnDisk == null) {
            try {
                Descriptor<File> cache = requestHandler.getLocalCache(req.getFileCacheKey());
                cachedOnDisk = cache != null && cache.getValue().exists();
                req.setCachedOnDisk(cachedOnDisk);
            } catch (IOException e) {
                cachedOnDisk = false;
            }
        }
        return cachedOnDisk;
    }

    @Override
    protected RequestResult<ImageRequest, Bitmap> onProcessRequestFinished(ImageRequest request,
            Descriptor<Bitmap> entity) {
        // Example: a file-cache hit on an expired entry finishes with REDOWNLOADING "true" and
        // STALE "false", so STALE and CACHE_EXPIRED are set and the request is requeued. When the
        // second pass finishes, STALE is "true", so both REDOWNLOADING and STALE are reset to
        // "false". In both passes the result is still passed to the base class.
        boolean redownloading = Boolean
                .valueOf(request.getAttribute(ImageRequest.STALE_IMAGE_KEY));
        if (Boolean.valueOf(request.getAttribute(ImageRequest.REDOWNLOADING_KEY))
                && !redownloading) {
            // file cache expired: requeue the request to redownload the image
            request.setAttribute(ImageRequest.STALE_IMAGE_KEY, Boolean.TRUE.toString());
            request.setAttribute(ImageRequest.CACHE_EXPIRED_KEY, Boolean.TRUE.toString());
            synchronized (this) {
                addToPendingQueueAndNotify(request);
                handler.post(notifyPending);
            }
        }
        if (redownloading) {
            // reset attributes
            request.setAttribute(ImageRequest.REDOWNLOADING_KEY, Boolean.FALSE.toString());
            request.setAttribute(ImageRequest.STALE_IMAGE_KEY, Boolean.FALSE.toString());
        }
        return super.onProcessRequestFinished(request, entity);
    }

    @Override
    protected RequestResult<ImageRequest, Bitmap> onProcessRequestOutOfMemory(
            ImageRequest request, Throwable error) {
        RequestResult<ImageRequest, Bitmap> result = null;
        try {
            // Memory is freed through the manager before deciding. A first OOM re-adds the request
            // at HIGH priority and returns null; a second OOM returns an error result. resume runs
            // in finally on both paths.
            manager.onLowMemory();
            if (!Boolean.valueOf(request.getAttribute(RETRIED_ATTRIBUTE))) {
                Log.w(TAG3, "Retrying image download because of OOM");
                request.setAttribute(RETRIED_ATTRIBUTE, String.valueOf(true));
                synchronized (this) {
                    request.setPriority(RequestPriority.HIGH);
                    pendingRequests.add(request);
                    handler.post(notifyPending);
                }
            } else {
                Log.w(TAG3, "OOM " + request + " even after clearing up references", error);
                result = RequestResult.ofError(request, error);
            }
        } finally {
            resume();
        }
        return result;
    }

    void reloadBoundRequests(String url) {
        // Valid bound requests with exactly this URL are collected under the lock; load(true) is
        // then called outside it, so each resubmits even with unchanged settings.
        List<ImageRequest> toBeReloaded = new ArrayList<ImageRequest>();
        synchronized (this) {
            for (ImageRequest request : boundRequests) {
                if (request.isValid() && request.getUrl().equals(url)) {
                    toBeReloaded.add(request);
                }
            }
        }
        for (ImageRequest request : toBeReloaded) {
            request.load(true);
        }
    }
}
