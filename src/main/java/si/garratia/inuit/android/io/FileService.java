/*
 * Per-context file download service. get builds a FileStorage under the app cache directory
 * "files" capped at 104857600 bytes. It then fetches the process-wide FileServiceManager, and
 * creates and registers a FileService for the context if none exists. When the handler flagged a
 * rejected resume, onProcessRequestFinished requeues the request once at high priority instead of
 * finishing it.
 */
package si.garratia.inuit.android.io;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import si.garratia.inuit.android.util.Descriptor;

public class FileService extends BaseService<FileRequest, File> {

    private static final String TAG = FileService.class.getSimpleName();

    /**
     * Default of 6 is kept by the manager-based constructor; the other constructor overrides it.
     */
    private int threadCount = 6;

    @Override
    BaseRequestHandler getRequestHandler() {
        return getFileRequestHandler();
    }

    public FileService(FileRequestHandler rh, int maxThreadCount) {
        super(rh);

		if (maxThreadCount < 1) {
			throw new IllegalArgumentException("maxThreadCount must be >= 1");
		}

		threadCount = maxThreadCount;
    }

    public FileService(FileServiceManager mng) {
        super(mng.getRequestHandler());
    }

    FileRequestHandler getFileRequestHandler() {
		return (FileRequestHandler) requestHandler;
	}

	public static synchronized FileService get(Context context) {
		// A new FileStorage is built on each call, but FileServiceManager.getInstance ignores it
		// once the manager exists.
		FileStorage fs = new FileStorage(new File(context.getCacheDir(), "files"),    // cache location
				104857600L);                    // max cache size

		FileServiceManager mng = FileServiceManager.getInstance(fs, context);
		FileService service = mng.get(context);

		if (service == null) {
			service = new FileService(mng);

			mng.add(context, service);
		}

		return service;
	}

	@Override
	protected int getMaxThreadCount() {
		return threadCount;
	}

	public synchronized List<FileRequest> getRequestsForId(String id) {
        List<FileRequest> list = null;

        // A null id yields null, not an empty list; matching is on the UUID attribute.
        if (id != null) {
            list = new ArrayList<FileRequest>();

            for (FileRequest req : boundRequests) {
                if (id.equals(req.getAttribute(FileRequest.UUID))) {
                    list.add(req);
                }
            }
        }

        return list;
    }

	public final synchronized FileRequest createRequest(Object owner, String url, String cacheKey) {
		FileRequest req = super.createRequest(owner, url);
		req.setFileCacheKey(cacheKey);
		return  req;
	}

    @Override
    protected FileRequest onCreateRequest(Object owner, String url) {
        return new FileRequest(this, owner, url);
    }

    @Override
    protected void onDestroy() {
        // cancel all pending requests
        for(FileRequest r : pendingRequests) {
            r.cancel();
        }
    }

    @Override
    protected RequestResult<FileRequest, File> onProcessRequestFinished(FileRequest req, Descriptor<File> desc) {
        RequestResult<FileRequest, File> res;

        // if the download could not be resumed, the request is processed once more from scratch
        boolean needsRedownload = Boolean.valueOf(req.getAttribute(FileRequest.REDOWNLOAD_ATTR));
        boolean redownloadInProgress = Boolean.valueOf(req.getAttribute(FileRequest.REDOWNLOAD_IN_PROGRESS_ATTR));

        // On the second finish REDOWNLOAD_IN_PROGRESS_ATTR is already set, so the request
        // completes normally even if flagged again, which prevents an endless restart loop.
        if (needsRedownload && !redownloadInProgress) {
            req.setAttribute(FileRequest.REDOWNLOAD_IN_PROGRESS_ATTR, Boolean.TRUE.toString());

            synchronized(FileService.this) {
                req.setPriority(RequestPriority.HIGH);

                // do not execute
                pendingRequests.add(req);

                // defer execute
                handler.post(notifyPending);

                // The requeued request returns null here instead of going through the base result
                // handling.
                res = null;
            }
        } else {
            res = super.onProcessRequestFinished(req, desc);
        }

        return res;
    }
}
