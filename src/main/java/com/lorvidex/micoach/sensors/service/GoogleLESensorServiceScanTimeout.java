/*
 * A Runnable posted to a Handler that checks, once the scan time has elapsed, whether device
 * discovery is still running. If it is, the first and second runs cancel and restart the search
 * with the same filters. The third run stops the search and resets the count to 0. Finding
 * discovery already finished also resets the count. postDelayed must come before cancel, which
 * uses the stored handler, and run never reposts itself.
 */
package com.lorvidex.micoach.sensors.service;

import android.os.Handler;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.google.inject.Inject;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLESensorServiceScanTimeout implements Runnable {
    /**
     * With the count starting at 0, runs 1 and 2 restart the search and run 3 stops it.
     */
    private static final int MAX_SEARCH_RETRIES = 3;
    private final static Logger LOG = LoggerFactory.getLogger(GoogleLESensorServiceScanTimeout.class.getSimpleName());

    private final SensorService mService;
    private final long mScanTimeInMillis;
    private Handler mHandler;
    /**
     * Used only to report the elapsed time in the log messages.
     */
    private long mStarted;
    private int searchRetries;
    private Set<SensorServiceFilter> filters;
    
    @Inject
    public GoogleLESensorServiceScanTimeout(SensorService service, long scanTimeoutInMillis) {
        mService = service;
        mScanTimeInMillis = scanTimeoutInMillis;
        searchRetries = 0;
    }

    /**
     * Relies on mHandler, which postDelayed sets, so calling this first throws a
     * NullPointerException.
     */
    public void cancel() {
        LOG.debug("Device search aborter is cancelled");
        mHandler.removeCallbacks(this);
    }

    public void postDelayed(Handler handler, Set<SensorServiceFilter> filters) {
        this.mHandler = handler;
        this.filters = filters;
        LOG.debug("Device search aborter is started");
        handler.postDelayed(this, mScanTimeInMillis);
        // Taken right after posting, so the logged elapsed time is roughly mScanTimeInMillis.
        mStarted = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (mService.isDiscoveryInProgress()) {
            searchRetries++;
            if (searchRetries<MAX_SEARCH_RETRIES) {
                LOG.debug("Device search is restarted after {} ms", (System.currentTimeMillis() - mStarted));
                mService.cancelSearch ();
                mService.startSearch(filters);
            }
            else {
                LOG.debug("Device search is aborted after {} ms", (System.currentTimeMillis() - mStarted));
                mService.stopSearch ();
                searchRetries = 0;
            }
        } else {
            searchRetries = 0;
        }
    }
}
