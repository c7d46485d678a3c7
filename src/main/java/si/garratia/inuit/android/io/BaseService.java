/*
 * Runs requests on a small pool of worker threads and delivers results through an Android Handler
 * on the thread that created the service. execute puts a request into a priority-ordered pending
 * set and posts dispatchPending, which starts ProcessingThreads up to getMaxThreadCount. Each
 * thread takes requests while canExecuteRequest allows, waits on the suspend latch, runs the
 * request handler under a per-URL lock and queues the result. dispatchFinished then drains that
 * queue on the handler thread and calls back each request that is still valid. The service's
 * monitor guards the pending, active, finished and bound collections, while queueLock only wakes
 * idle threads.
 */
package si.garratia.inuit.android.io;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.LockMap;

/**
 * Request service covering base functionality of scheduling and thread management.
 */
abstract class BaseService<TRequest extends BaseRequest2<?, TResult>, TResult> {
	
	private static final String TAG = "BaseService";
	
	/**
	 * Urls are mapped here, so only single thread access the same resource at the time. Request processing doesn't block other
	 * resources
	 */
	private static final LockMap<String> urlLocks = new LockMap<String>();
	
	/**
	 * Posted to the handler instead of run inline, so threads are started on the handler's thread
	 * after the caller returns.
	 */
	protected Runnable notifyPending = new Runnable() {
		@Override
		public void run() {
			dispatchPending();
		}
	};
	
	protected Runnable notifyFinished = new Runnable() {
		@Override
		public void run() {
			dispatchFinished();
		}
	};
	
	protected final BaseRequestHandler<TRequest, ?, TResult> requestHandler;
	
	/**
	 * Every request made by createRequest, kept for getRequestForOwner; in this class entries
	 * leave only through cancel or destroy.
	 */
	protected List<TRequest> boundRequests;
	
	/**
	 * Ordered by RequestComparator, so first() is always the request that should run next.
	 */
	protected TreeSet<TRequest> pendingRequests;
	private List<TRequest> activeRequests;
	
	/**
	 * Count of LOW requests currently taken by threads; canExecuteRequest caps it at half of
	 * getMaxThreadCount.
	 */
	protected AtomicInteger lowPriorityExecutingCount;
	
	/**
	 * Results waiting for dispatchFinished; in this class they are appended and drained only under
	 * the service monitor.
	 */
	protected Queue<RequestResult<TRequest, TResult>> finishedRequests;
	
	protected Handler handler;
	/**
	 * Gates processing: a thread takes a request, then blocks here while the latch is suspended;
	 * out of memory suspends it and resume reopens it.
	 */
	private ThreadLatch latch;
	
	/**
	 * Separate monitor used only to wake idle threads from their 5 second wait when execute adds
	 * work.
	 */
	private Object queueLock;
	private List<Thread> threads;
	
	/**
	 * Must run on a thread with a Looper, because new Handler() binds to the current thread's
	 * Looper.
	 */
	public BaseService(BaseRequestHandler<TRequest, ?, TResult> requestHandler) {
		boundRequests = new ArrayList<TRequest>();
		
		pendingRequests = new TreeSet<TRequest>(new RequestComparator());
		activeRequests = new ArrayList<TRequest>();
		finishedRequests = new LinkedList<RequestResult<TRequest, TResult>>();
		
		lowPriorityExecutingCount = new AtomicInteger(0);
		
		handler = new Handler();
		latch = new ThreadLatch();
		this.requestHandler = requestHandler;
		queueLock = new Object();
		threads = new ArrayList<Thread>();
		// To dispatch requests that have been created
		latch.resume();
	}
	
	/**
	 * Resumes first so threads blocked on the latch can continue, then lets the subclass clean up
	 * before the bound requests are forgotten.
	 */
	public final synchronized void destroy() {
		resume();
		onDestroy();
		boundRequests.clear();
	}
	
	protected abstract void onDestroy();
	
	/**
	 * Creates a bound request to the service.
	 */
	public final synchronized TRequest createRequest(Object owner, String url) {
		TRequest request = onCreateRequest(owner, url);
		boundRequests.add(request);
		return request;
	}
	
	/**
	 * Compares owners by identity and returns the first match; a null owner gives null.
	 */
	public synchronized TRequest getRequestForOwner(Object owner) {
		if (owner == null) {
			return null;
		}
		for (TRequest req : this.boundRequests) {
			if (req.getOwner() == owner) {
				return req;
			}
		}
		return null;
	}
	
	protected abstract TRequest onCreateRequest(Object owner, String url);
	
	BaseRequestHandler<TRequest, ?, TResult> getRequestHandler() {
		return requestHandler;
	}
	
	/**
	 * Posts a dispatch only when the latch was actually suspended, so repeated resume calls do not
	 * flood the handler.
	 */
	public void resume() {
		if (latch.resume()) {
			handler.post(notifyPending);
		}
	}
	
	public void suspend() {
		latch.suspend();
	}
	
	protected synchronized int getPendingSize() {
		return pendingRequests.size();
	}
	
	protected synchronized TRequest peekNextPendingRequest() {
		if (pendingRequests.isEmpty()) {
			return null;
		}
		return pendingRequests.first();
	}
	
	/**
	 * Only the head of the set is considered: if it may not run now, null is returned even when
	 * lower-ranked requests could run. Example: with 4 threads and two LOW requests executing, a
	 * LOW head blocks until one finishes, since 2 < 4 / 2 is false.
	 */
	protected synchronized TRequest takeRequest() {
		
		TRequest request;
		final Iterator<TRequest> it = pendingRequests.iterator();
		if (it.hasNext()) {
			TRequest req = request = it.next();
			if (canExecuteRequest(req)) {
				it.remove();
			} else {
				request = null;
			}
		} else {
			request = null;
		}
		return request;
	}
	
	/**
	 * @return Max request threads running at the same time.
	 */
	protected abstract int getMaxThreadCount();
	
	/**
	 * Returns early when the pool is full, the set is empty or the head may not run; otherwise it
	 * starts one thread per pending request up to the limit. Example: limit 3, one thread running,
	 * five pending starts two threads.
	 */
	private synchronized void dispatchPending() {
		final int maxThreads = getMaxThreadCount();
		if (threads.size() >= maxThreads) {
			return;
		}
		
		final TRequest request = peekNextPendingRequest();
		
		if (request == null) {
			return;
		}
		
		if (!canExecuteRequest(request)) {
			return;
		}
		
		int pending = getPendingSize();
		while (threads.size() < maxThreads && pending > 0) {
			Thread thread = new ProcessingThread();
			threads.add(thread);
			thread.start();
			pending--;
		}
	}
	
	/**
	 * Copies and clears the queue under the lock, then runs the callbacks without it, so listener
	 * code can call back into the service. Results whose request turned invalid after queuing
	 * still get onDequeued but no callback.
	 */
	private void dispatchFinished() {
		List<RequestResult<TRequest, TResult>> finished;
		synchronized (this) {
			finished = new ArrayList<RequestResult<TRequest, TResult>>(finishedRequests);
			finishedRequests.clear();
		}
		
		for (RequestResult<TRequest, TResult> result : finished) {
			TRequest request = result.getRequest();
			request.onDequeued();
			if (!request.isValid()) {
				continue;
			}
			
			request.onRequestFinished(result.getResult(), result.getError());
		}
	}
	
	private class ProcessingThread extends Thread {
		
		public ProcessingThread() {
			setName("RequestProcessingThread");
		}
		
		@Override
		public void run() {
			
			// A thread ends on an empty poll at startup or right after an idle wait; after
			// processing a request it first waits up to 5 seconds for new work.
			boolean canFinish = true;
			try {
				while (true) {
					
					final TRequest request;
					final boolean countedLow;
					synchronized (BaseService.this) {
						// Taking the request and counting it as LOW happen in one locked step, so
						// another thread's canExecuteRequest already sees the count.
						request = pendingRequests.isEmpty() ? null : takeRequest();
						countedLow = request != null && request.getPriority() == RequestPriority.LOW;
						if (countedLow) {
							lowPriorityExecutingCount.incrementAndGet();
						}
					}
					
					if (request == null) {
						if (canFinish) {
							break;
						}
						
						synchronized (queueLock) {
							try {
								// Woken early by execute's notify or by the timeout; either way
								// the next empty poll ends the thread.
								queueLock.wait(5000);
								canFinish = true;
							} catch (InterruptedException e) {
								Log.w(TAG, "File processing thread was interrupted", e);
								break;
							}
						}
						
					} else {
						canFinish = false;
						// Not in synchronised block
						try {
							// While suspended, the thread holds its taken request here, and
							// execute, cancel and dispatch still run because no service lock is
							// held.
							latch.await();
						} catch (InterruptedException e1) {
							Log.w(TAG, "File processing thread was interrupted, readding request", e1);
							// On interrupt the request goes back into the pending set and the LOW
							// count is undone, so the request is not lost; the thread then exits.
							synchronized (BaseService.this) {
								pendingRequests.add(request);
							}
							if (countedLow) {
								lowPriorityExecutingCount.decrementAndGet();
							}
							break;
						}
						
						processRequest(request);
						if (countedLow) {
							lowPriorityExecutingCount.decrementAndGet();
						}
					}
				}
				
			} finally {
				// Runs on every exit path, including exceptions, so the pool size that
				// dispatchPending checks drops when a thread ends.
				synchronized (BaseService.this) {
					threads.remove(this);
				}
			}
		}
		
	}
	
	/**
	 * Not synchronized itself; execute calls it while holding the service monitor.
	 */
	protected void addToPendingQueueAndNotify(TRequest request) {
		pendingRequests.add(request);
		request.onQueued();
	}
	
	/**
	 * Removes the request from every collection; the handler is asked to cancel only when the
	 * request was active, and the return value reports exactly that.
	 */
	public synchronized boolean cancel(TRequest request) {
		boundRequests.remove(request);
		pendingRequests.remove(request);
		boolean canceled = activeRequests.remove(request);
		if (canceled) {
			requestHandler.cancel(request);
		}
		return canceled;
	}
	
	/**
	 * A pending request is removed before its priority changes and re-added after, because TreeSet
	 * finds elements by comparator order and would otherwise lose track of it.
	 */
	synchronized void updatePriority(TRequest request, RequestPriority priority) {
		if (request.getPriority().compareTo(priority) == 0) {
			return;
		}
		
		if (pendingRequests.remove(request)) {
			request.setPriorityValue(priority);
			pendingRequests.add(request);
		} else {
			request.setPriorityValue(priority);
		}
		handler.post(notifyPending);
	}
	
	/**
	 * Rejects a request that is already pending or active; executing the same request twice before
	 * it finishes throws IllegalArgumentException.
	 */
	public synchronized void execute(TRequest request) {
		
		if (pendingRequests.contains(request) || activeRequests.contains(request)) {
			throw new IllegalArgumentException("Request in process:" + request);
		}
		
		addToPendingQueueAndNotify(request);
		request.onRequestLoadingStarted();
		
		synchronized (queueLock) {
			// Wakes one idle thread so it polls again instead of ending.
			queueLock.notify();
		}
		
		// With a full pool and a backlog nothing is posted; running threads pick the request up
		// from the set themselves.
		if (pendingRequests.size() == 1 || threads.size() < getMaxThreadCount()) {
			handler.post(notifyPending);
		}
	}
	
	/**
	 * Process a single request blocking the execution.
	 */
	private void processRequest(TRequest request) {
		// The request is marked active before its URL is locked, so cancel can reach the handler
		// even while this thread waits for another request on the same URL.
		long startTime = System.currentTimeMillis();
		
		RequestResult<TRequest, TResult> result = null;
		
		synchronized (this) {
			activeRequests.add(request);
		}
		
		String reqUrl = request.getUrl();
		
		boolean locked = false;
		try {
			// Blocks while another thread works on the same URL string; locked ensures release
			// only follows a successful acquire.
			urlLocks.acquire(reqUrl);
			locked = true;
			request.setThread(Thread.currentThread());
			Descriptor<TResult> res = requestHandler.processRequest(request);
			if (!request.isValid()) {
				// An invalid request leaves result null, so the finally block queues nothing.
				return;
			}
			
			result = onProcessRequestFinished(request, res);
		} catch (OutOfMemoryError e) {
			// Suspends the whole service, so other threads wait at the latch before their next
			// request; the subclass decides the result, and the default null reports nothing.
			suspend();
			result = onProcessRequestOutOfMemory(request, e);
		} catch (Throwable t) {
			Log.i(TAG, "Exception while processing " + request, t);
			result = RequestResult.ofError(request, t);
		} finally {
			request.setThread(null);
			if (locked) {
				urlLocks.release(reqUrl);
			}
			synchronized (this) {
				activeRequests.remove(request);
				if (result != null && request.isValid()) {
					finishedRequests.add(result);
					if (finishedRequests.size() == 1) {
						// Only a result landing in an empty queue posts notifyFinished; later ones
						// join that batch. While other work remains the post waits 100 ms so
						// several results go out together; otherwise it posts at once.
						long delay = activeRequests.size() + getPendingSize() > 0 ? 100 : 0;
						handler.postDelayed(notifyFinished, delay);
					}
				}
			}
			
			long stopTime = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * A null descriptor from the handler becomes an IOException error result.
	 */
	protected RequestResult<TRequest, TResult> onProcessRequestFinished(TRequest request, Descriptor<TResult> result) {
		if (result == null) {
			return RequestResult.ofError(request, new IOException("Could not save file"));
		} else {
			return RequestResult.ofSuccess(request, result);
		}
	}
	
	protected RequestResult<TRequest, TResult> onProcessRequestOutOfMemory(TRequest request, Throwable error) {
		return null;
	}
	
	/**
	 * Non-LOW requests always pass; LOW passes only below half the thread limit using integer
	 * division, e.g. a limit of 5 allows 2 LOW requests at once.
	 */
	protected synchronized boolean canExecuteRequest(TRequest request) {
		return request.getPriority() != RequestPriority.LOW || lowPriorityExecutingCount.get() < getMaxThreadCount() / 2;
	}
	
	private class RequestComparator implements Comparator<TRequest> {
		
		@Override
		public int compare(TRequest object1, TRequest object2) {
			return compareRequests(object1, object2);
		}
		
		/**
		 * Negating the priority comparison puts the later enum constant first; ties go to the
		 * earlier start time, then to identity hash codes.
		 */
		public int compareRequests(TRequest request1, TRequest request2) {
			int result = request1.getPriority().compareTo(request2.getPriority());
			
			if (result == 0) {
				final long time1 = request1.getStartTime();
				final long time2 = request2.getStartTime();
				
				if (time1 < time2) {
					result = -1;
				} else if (time1 > time2) {
					result = 1;
				} else {
					// Only the same instance compares as equal
					final int hash1 = System.identityHashCode(request1);
					final int hash2 = System.identityHashCode(request2);
					result = hash1 < hash2 ? -1 : (hash1 > hash2 ? 1 : 0);
				}
			} else {
				result = result * -1;
			}
			
			return result;
		}
	}
	
}
