/*
 * Holds the shared state of one URL request that a service queues and runs: its URL, a weakly held
 * owner, a priority, a cancel flag, string attributes, request headers and an optional listener.
 * Subclasses decide how priority changes and cancellation reach the service. The service calls
 * back into onRequestLoadingStarted and onRequestFinished, which forward to the listener. Most
 * accessors lock on the request itself, so a processing thread and the caller's thread see
 * consistent values. load() stamps the start time that the service's comparator uses to order
 * equal-priority requests.
 */
package si.garratia.inuit.android.io;

import android.util.Pair;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.RequestUtil;

public abstract class BaseRequest2<TService, TResult> {
	
	private static final String TAG = "BaseRequest";
	
	/**
	 * Targets of onRequestLoadingStarted and onRequestFinished; each finish call picks exactly one
	 * of onLoaded, onLoadFailed or onLoadingCanceled.
	 */
	interface RequestListener<TResult> {
		void onLoaded(Descriptor<TResult> result);
		void onLoadingStarted();
		void onLoadingCanceled();
		void onLoadFailed(Throwable error);
	}
	
	/**
	 * Starts as NORMAL; setPriority does not write it, the service writes it back through
	 * setPriorityValue.
	 */
	private RequestPriority priority;
	protected final String url;
	protected final TService service;
	
	/**
	 * Weak so the request does not keep a processing thread alive; the service sets it while
	 * processing and passes null afterwards, which makes getThread return null.
	 */
	private WeakReference<Thread> thread;
	/**
	 * Weak so the request never keeps its owner, such as a view, from being collected; once it is
	 * collected isValid turns false and results are dropped.
	 */
	protected final WeakReference<Object> owner;
	/**
	 * Set by cancel and never cleared in this class; it makes isValid false and turns
	 * onRequestFinished into onLoadingCanceled.
	 */
	protected boolean canceled;
	protected int errorResourceId;
	protected Map<String, String> attributes = new HashMap<String, String>();
	private RequestListener<TResult> listener;
	
	private List<Pair<String, String>> requestHeaders;
	private boolean closeConnectionOnCancel = true;
	
	public BaseRequest2(TService service, Object owner, String url) {
		this.url = url;
		this.owner = new WeakReference<Object>(owner);
		this.service = service;
		this.priority = RequestPriority.NORMAL;
	}
	
	synchronized void onQueued() {
	}
	
	synchronized void onDequeued() {
	}
	
	synchronized void setThread(Thread thread) {
		this.thread = new WeakReference<Thread>(thread);
	}
	
	synchronized Thread getThread() {
		return thread != null ? thread.get() : null;
	}
	
	protected synchronized void setListener(RequestListener<TResult> listener) {
		this.listener = listener;
	}
	
	public abstract boolean isLoading();
	
	public synchronized String getAttribute(String name) {
		return attributes.get(name);
	}
	
	public synchronized void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
	
	/**
	 * Controls if communication is closed on the communication thread meaning the connection will be broken if canceled. Default is
	 * true;
	 * 
	 * @param closeConnOption
	 */
	public synchronized void setCloseConnectionOnCancel(boolean closeConnOption) {
		closeConnectionOnCancel = closeConnOption;
	}
	
	public synchronized boolean isCloseConnectionOnCancel() {
		return closeConnectionOnCancel;
	}
	
	protected void setPriorityValue(RequestPriority priority) {
		this.priority = priority;
	}
	
	/**
	 * Goes through the subclass so the service can re-sort its pending set; the field only changes
	 * when the service calls setPriorityValue.
	 */
	public void setPriority(RequestPriority priority) {
		callServiceChangePriority(priority);
	}
	
	protected abstract void callServiceChangePriority(RequestPriority newPriority);
	
	public RequestPriority getPriority() {
		return priority;
	}
	
	public synchronized void setRequestHeaders(List<Pair<String, String>> requestHeaders) {
		this.requestHeaders = requestHeaders;
	}
	
	/**
	 * @return Creates a new URLConnection.
	 * @throws IOException
	 */
	public URLConnection createUrlConnection() throws IOException {
		// Only the field reads happen under the lock; opening the connection runs outside it, so
		// slow URL setup does not block other synchronized methods of this request.
		String url;
		List<Pair<String, String>> requestHeaders = null;
		
		synchronized (this) {
			url = this.url;
			if (this.requestHeaders != null) {
				// Defensive copy
				requestHeaders = new ArrayList<Pair<String, String>>(this.requestHeaders);
			} else {
				requestHeaders = null;
			}
		}
		
		// The URL is passed through RequestUtil.encodeUrl before parsing; openConnection does not
		// connect yet, so the headers set below still take effect.
		URLConnection conn = new URL(RequestUtil.encodeUrl(url)).openConnection();
		
		if (requestHeaders != null) {
			for (Pair<String, String> entry : requestHeaders) {
				conn.setRequestProperty(entry.first, entry.second);
			}
		}
		
		return conn;
	}
	
	public synchronized String getUrl() {
		return url;
	}
	
	/**
	 * Defaults to the raw URL, so requests with the same URL share one cache key unless a subclass
	 * overrides this.
	 */
	protected synchronized String getFileCacheKey() {
		return url;
	}
	
	public synchronized Object getOwner() {
		return owner.get();
	}
	
	public int getErrorResourceId() {
		synchronized (this) {
			return errorResourceId;
		}
	}
	
	/**
	 * Returns this so the call can be chained after creating a request.
	 */
	public BaseRequest2<TService, TResult> setErrorResourceId(int errorResourceId) {
		synchronized (this) {
			this.errorResourceId = errorResourceId;
			return this;
		}
	}
	
	/**
	 * The service checks this after processing and again before delivery, so a result for a
	 * canceled request or a collected owner is dropped.
	 */
	public synchronized boolean isValid() {
		return !canceled && owner.get() != null;
	}
	
	private long startTimeNanos;
	
	long getStartTime() {
		return startTimeNanos;
	}
	
	/**
	 * Base version only stamps startTimeNanos with System.nanoTime and returns false; an earlier
	 * stamp sorts ahead among requests of equal priority.
	 */
	public boolean load() {
		startTimeNanos = System.nanoTime();
		return false;
	}
	
	/**
	 * The flag flips under the lock, but cancelInService runs outside it, so the service can take
	 * its own monitor without nesting inside this one. Only the first call reaches the service: it
	 * returns what cancelInService returns, and every later call returns false.
	 */
	public boolean cancel() {
		boolean canceled = false;
		boolean changed = false;
		synchronized (this) {
			if (!this.canceled) {
				changed = true;
				canceled = true;
				this.canceled = true;
			}
		}
		
		if (changed) {
			canceled = cancelInService();
		}
		
		return canceled;
	}
	
	protected abstract boolean cancelInService();
	
	protected synchronized void onRequestLoadingStarted() {
		if (listener != null) {
			listener.onLoadingStarted();
		}
	}
	
	/**
	 * A canceled request reports onLoadingCanceled even if a result or error arrived; otherwise a
	 * non-null error wins over the result, and with no listener nothing happens.
	 */
	protected synchronized void onRequestFinished(Descriptor<TResult> result, Throwable error) {
		if (canceled) {
			if (listener != null) {
				listener.onLoadingCanceled();
			}
		} else if (listener != null) {
			if (error == null) {
				listener.onLoaded(result);
			} else {
				listener.onLoadFailed(error);
			}
		}
	}
	
}
