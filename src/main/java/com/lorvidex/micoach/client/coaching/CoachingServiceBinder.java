package com.lorvidex.micoach.client.coaching;

import android.os.Binder;

/**
 * Local binder of {@link AndroidCoachingService}: bound activities in the same process get the
 * service itself.
 */
public class CoachingServiceBinder extends Binder {

    private final AndroidCoachingService service;

    public CoachingServiceBinder(AndroidCoachingService service) {
        this.service = service;
    }

    public AndroidCoachingService getService() {
        return service;
    }
}
