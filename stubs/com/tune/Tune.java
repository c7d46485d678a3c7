// Stand-in for the TUNE marketing SDK's Tune (not on Maven Central): records the sessions and
// events the app measures instead of sending them.
package com.tune;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tune {

    private static Tune instance;

    private final String advertiserId;
    private final String conversionKey;
    private final List<TuneEvent> measuredEvents = new ArrayList<TuneEvent>();
    private int measuredSessions;
    private String referralSource;
    private String referralUrl;

    private Tune(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune(advertiserId, conversionKey);
        return instance;
    }

    /**
     * The instance made by init, or null before it.
     */
    public static synchronized Tune getInstance() {
        return instance;
    }

    /**
     * Takes the package that started the activity and the link it was opened with as referral.
     */
    public synchronized void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
        referralUrl = activity.getIntent() != null ? activity.getIntent().getDataString() : null;
    }

    public synchronized void measureSession() {
        measuredSessions++;
    }

    public synchronized void measureEvent(String eventName) {
        measuredEvents.add(new TuneEvent(eventName));
    }

    public synchronized void measureEvent(TuneEvent event) {
        measuredEvents.add(event);
    }

    public synchronized List<TuneEvent> getMeasuredEvents() {
        return Collections.unmodifiableList(new ArrayList<TuneEvent>(measuredEvents));
    }

    public synchronized int getMeasuredSessions() {
        return measuredSessions;
    }
}
