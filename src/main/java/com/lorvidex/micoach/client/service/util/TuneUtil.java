package com.lorvidex.micoach.client.service.util;

import android.app.Activity;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;

/**
 * Tune util.
 */
public final class TuneUtil {

    /**
     * Set only by init, and every logEvent reads it, so init must run before any logging call or
     * that call throws NullPointerException.
     */
    private static LocalSettingsService localSettings;

    /**
     * Inits tune.
     * 
     * @param activity
     *            - activity
     * @param localSettingsService
     *            - LocalSettings service
     */
    public static void init(Activity activity, LocalSettingsService localSettingsService) {
        localSettings = localSettingsService;

        // With tracking disabled Tune.init is skipped. The log methods avoid Tune.getInstance()
        // only through the same per-call tracking check.
        if (localSettings.isTrackingEnabled()) {

            Tune.init(OurApplication.getInstance(), "YOUR_TUNE_ADVERTISER_ID", "YOUR_TUNE_CONVERSION_KEY");
            // Referral sources are read from the launching activity before the session is
            // measured.
            Tune.getInstance().setReferralSources(activity);
            Tune.getInstance().measureSession();

        }
    }

    /**
     * Logs tune event.
     * 
     * @param eventName
     *            - event name
     */
    public static void logEvent(String eventName) {
        if (localSettings.isTrackingEnabled()) {
            Tune.getInstance().measureEvent(eventName);
        }
    }

    /**
     * Log tune event.
     * 
     * @param eventId
     *            - event id
     */
    public static void logEvent(int eventId) {
        if (localSettings.isTrackingEnabled()) {
            Tune.getInstance().measureEvent(new TuneEvent(eventId));
        }
    }

    /**
     * Log Tune event.
     * 
     * @param tuneEvent
     *            - Tune event
     */
    public static void logEvent(TuneEvent tuneEvent) {
        if (localSettings.isTrackingEnabled()) {
            Tune.getInstance().measureEvent(tuneEvent);
        }
    }

    /**
     * Log Tune event with items.
     * 
     * @param eventId
     *            - event id
     * @param eventItems
     *            - items
     */
    public static void logEventWithItems(int eventId, ArrayList<TuneEventItem> eventItems) {
        if (localSettings.isTrackingEnabled()) {
            // Event items are attached to a new TuneEvent built from the id.
            Tune.getInstance().measureEvent(new TuneEvent(eventId).withEventItems(eventItems));
        }
    }
}
