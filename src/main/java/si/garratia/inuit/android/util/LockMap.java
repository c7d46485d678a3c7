/*
 * Gives each key its own fair single-permit semaphore, so callers locking the same key run one at
 * a time while other keys proceed. The map and each entry's count change only under the map's
 * monitor. The count covers holders and waiters, so the entry is dropped when the last one
 * releases. Each acquire must be paired with one release of the same key.
 */
package si.garratia.inuit.android.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class LockMap<T> {

    private Map<T, LockEntry> locks = new HashMap<T, LockEntry>();

    public void acquire(T key) throws InterruptedException {
        LockEntry lock;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new LockEntry();
                locks.put(key, lock);
            }
            lock.increment();
        }
        // Blocking happens outside the monitor so other keys are not held up; on interrupt, the
        // count taken above is given back before rethrowing.
        try {
            lock.lock();
        } catch (InterruptedException e) {
            synchronized (locks) {
                if (lock.decrementCount() == 0) {
                    locks.remove(key);
                }
            }
            throw e;
        }
    }

    public void release(T key) {
        LockEntry lock;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                throw new IllegalStateException("The lock was never acquired. Dev error? Key: " + key);
            }
            if (lock.decrementCount() == 0) {
                locks.remove(key);
            }
        }
        lock.unlock();
    }

    private static class LockEntry {
        private int count;
        private Semaphore semaphore;

        public LockEntry() {
            count = 0;
            semaphore = new Semaphore(1, true);
        }

        public void increment() {
            count++;
        }

        public void unlock() {
            semaphore.release();
        }

        public void lock() throws InterruptedException {
            semaphore.acquire();
        }

        public int decrementCount() {
            return --count;
        }
    }

}
