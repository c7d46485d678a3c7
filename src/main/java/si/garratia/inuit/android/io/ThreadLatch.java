package si.garratia.inuit.android.io;

import java.util.concurrent.atomic.AtomicBoolean;

import si.garratia.inuit.android.log.Logger;

/**
 * Simple thread latch which can be used to suspend excecution.
 */
public class ThreadLatch {

	private AtomicBoolean signaled;

	public ThreadLatch() {
		// Starts signaled, so await returns at once until suspend is called.
		signaled = new AtomicBoolean(true);
	}

	/**
	 * Wait until the latch is signaled. If the latch is already signaled
	 * (resume called), returns immediately
	 * 
	 * @throws InterruptedException
	 */
	public void await() throws InterruptedException {
		synchronized (this) {
			while (!signaled.get()) {
				Logger.d("ThreadLatch - Waiting for the light");
				wait();
			}
		}
	}

	public void await(long millis) throws InterruptedException {
		synchronized (this) {
			if (!signaled.get()) {
				Logger.d("ThreadLatch - Waiting for the light for " + millis);
				// Returns after millis or on resume, whichever comes first. Callers must check
				// isSuspended to know which one happened.
				wait(millis);
			}
		}
	}

	/**
	 * @return true if the latch is suspended, false otherwise.
	 */
	public boolean isSuspended() {
		return !signaled.get();
	}

	/**
	 * Suspends this thread latch.
	 */
	public void suspend() {
		signaled.set(false);
	}

	/**
	 * Send a signal and release all threads waiting on await(). If the latch is
	 * already on signal position, this operation is ignored.
	 * 
	 * @return true if latch was in suspended state
	 */
	public synchronized boolean resume() {
		boolean resumed = false;

		// compareAndSet makes sure only the call that actually leaves the suspended state notifies
		// waiters and returns true.
		if (signaled.compareAndSet(false, true)) {
			notifyAll();
			resumed = true;
		}
		return resumed;
	}
}
