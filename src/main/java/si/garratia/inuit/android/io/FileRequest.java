/*
 * A request for one file that is also its own listener. Load results arriving through
 * RequestListener callbacks are stored as a PROGRESS attribute and passed on to every registered
 * FileRequestListener. load hands the request to the FileService only once per run; the
 * loadStarted flag is reset when the request finishes, which also drops all listeners. cancel
 * resets progress, and cancelAndRemove also flags the cached file for deletion, which
 * FileRequestHandler reads after processing. The cache key defaults to the URL.
 */
package si.garratia.inuit.android.io;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import si.garratia.inuit.android.util.Descriptor;

public class FileRequest extends BaseRequest2<FileService, File> implements FileProgressListener, BaseRequest2.RequestListener<File> {

	private final static String TAG = "FileRequest";

	public static final String PROGRESS = "FileProgress";

	/**
	 * Set by FileRequestHandler when a resumed download is rejected.
	 */
	static final String REDOWNLOAD_ATTR = "InuitFRequestRedownload";
	/**
	 * Set by FileService so a rejected resume is restarted only once.
	 */
	static final String REDOWNLOAD_IN_PROGRESS_ATTR = "InuitFRequestRedownloadInProgress";
	static final String REMOVE_FILE_AFTER_CANCEL_ATTR = "FileRequest.attr.removeFileAfterCancel";

    public static final String UUID = "UUID";

    private String cacheKey;
	private boolean loadStarted;

	/**
	 * Copy-on-write lets the callbacks iterate while listeners are added or removed from other
	 * threads.
	 */
	private List<FileRequestListener> listeners = new CopyOnWriteArrayList<FileRequestListener>();

	public FileRequest(FileService service, Object owner, String url) {
		super(service, owner, url);

		setListener(this);
	}

	@Override
	public boolean load() {
		boolean startLoading = false;

		// Check and flag are done under the lock so concurrent load calls submit the request only
		// once; service.execute runs outside the lock.
		synchronized(this) {
			if (!isValid() || wasCanceled()) {
				Log.w(TAG, "Trying to load a file on a invalid or canceled request");
				return false;
			}

			super.load();

			if (!loadStarted) {
				loadStarted = true;
				startLoading = true;
			}
		}

		if (startLoading) {
			service.execute(this);
		}

		return true;
	}

	/**
	 * Sets the key under which the file is cached. If none is set, the url is used.
	 *
	 * @param fileCacheKey
	 */
	public synchronized void setFileCacheKey(String fileCacheKey) {
		this.cacheKey = fileCacheKey;
	}

	@Override
	protected String getFileCacheKey() {
		return cacheKey != null ? cacheKey : url;
	}

	public FileRequestStatus getStatus() throws IOException {
		FileRequestHandler handler = service.getFileRequestHandler();

		Descriptor<File> desc = handler.getLocalCache(getFileCacheKey());

		// The -1 defaults survive when there is no local file, so FileRequestStatus then reports
		// that no local file exists.
		long fullSize[] = new long[] {-1, -1};
		boolean fullyDownloaded = handler.isFullyDownloaded(desc, fullSize);

		return new FileRequestStatus(fullyDownloaded, fullSize[0], fullSize[1]);
	}

	public synchronized FileRequest addFileLoadListener(FileRequestListener listener) {
		// Duplicate registrations (by equals) are ignored.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}

		return this;
	}

	public synchronized FileRequest removeFileLoadListener(FileRequestListener listener) {
		listeners.remove(listener);
		return this;
	}

	@Override
	public FileRequest setErrorResourceId(int errResId) {
		super.setErrorResourceId(errResId);
		return this;
	}

	@Override
	public boolean cancel() {
		// Progress is reset even if the base cancel returns false.
		setProgress(0f);

		return super.cancel();
	}

	public boolean cancelAndRemove() {
		// Stored as the string "true", which FileRequestHandler.onProcessCanceled parses back.
		setAttribute(REMOVE_FILE_AFTER_CANCEL_ATTR, Boolean.toString(true));

		return cancel();
	}

	@Override
	protected boolean cancelInService() {
		return service.cancel(this);
	}

	@Override
	protected void callServiceChangePriority(RequestPriority newPriority) {
		service.updatePriority(this, newPriority);
	}

	@Override
	public String toString() {
		return "[url: " + url + ", id:" + System.identityHashCode(this) + "]";
	}

	@Override
	public synchronized void onProgress(float progress) {
		setProgress(progress);

		for(FileRequestListener listener : listeners) {
			listener.onFileLoadingProgress(this);
		}
	}

	private synchronized void setProgress(float progress) {
		setAttribute(PROGRESS, String.valueOf(progress));
	}

	@Override
	public synchronized boolean isLoading() {
		return loadStarted;
	}

	public synchronized boolean wasCanceled() {
		return canceled;
	}

	@Override
	public synchronized boolean isValid() {
		// Valid only while owner.get() returns non-null; load and the handler both check this.
		return owner.get() != null;
	}

	@Override
	protected synchronized void onRequestFinished(Descriptor<File> descriptor, Throwable error) {
		// Clearing the flag lets a later load call submit again. Listeners are cleared after the
		// base handling, so registrations last only one run.
		loadStarted = false;

		super.onRequestFinished(descriptor, error);

		listeners.clear();
	}

	@Override
	public synchronized void onLoaded(Descriptor<File> descriptor) {
		// Stored as the string "100.0", the value of String.valueOf(100f).
		setProgress(100f);

		for(FileRequestListener listener : listeners) {
			listener.onFileLoaded(this, descriptor);
		}
	}

	@Override
	public synchronized void onLoadFailed(Throwable e) {
		setProgress(0f);

		for(FileRequestListener listener : listeners) {
			listener.onFileLoadFailed(this, e);
		}
	}

	@Override
	public synchronized void onLoadingStarted() {
		setProgress(0f);

		for(FileRequestListener listener : listeners) {
			listener.onFileLoadingStarted(this);
		}
	}

	@Override
	public synchronized void onLoadingCanceled() {
		for(FileRequestListener listener : listeners) {
			listener.onFileLoadingCanceled(this);
		}
	}
}
