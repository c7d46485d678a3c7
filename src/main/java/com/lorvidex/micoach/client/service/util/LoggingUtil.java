package com.lorvidex.micoach.client.service.util;

import android.content.Context;

import com.flurry.android.FlurryAgentListener;

import java.util.Hashtable;
import java.util.Map;

/**
 * Interface for logging utility.
 */
public interface LoggingUtil {

    /**
     * Init <code>LoggingUtil</code>.
     * 
     * @param context
     *            - context
     * @param listener
     *            - listener
     */
    void init(Context context, FlurryAgentListener listener);

    /**
     * Logging flurry event.
     * 
     * @param eventName
     *            - the name of the event
     * @return <code>true</code> - if it was logged
     */
    boolean logEvent(String eventName);

    /**
     * Logging flurry event.
     * 
     * @param eventName
     *            - the name if the event
     * @param params
     *            - parameters of the event
     */
    void logEvent(String eventName, Hashtable<String, String> params);

    /**
     * Logs event with exact one parameter.
     * 
     * @param eventID
     *            - the name of the event
     * @param paramName
     *            - the name of the param
     * @param paramValue
     *            - the value
     */
    void logSingleParam(String eventID, String paramName, String paramValue);

    /**
     * Logging first event of timed series of events.
     * 
     * @param eventName
     *            - the name of the event
     */
    void logTimedEvent(String eventName);

    /**
     * Log event that occurs explicitly with respect to time.
     * 
     * @param eventName
     *            - event name
     * @param params
     *            - params
     */
    void onEvent(String eventName, Map params);

    /**
     * End timed event.
     * 
     * @param eventName
     *            - event name
     */
    void endTimedEvent(String eventName);

    /**
     * Set user id.
     */
    void setUserId();

}
