package com.lorvidex.micoach.client.service.workout.replay;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Event code sets used to read the reading events of a stored workout.
 */
public final class EventReader {

    /** readings that carry a GPS position */
    public static final Set<Byte> GPS_EVENT_CODES = Collections.unmodifiableSet(new HashSet<Byte>(
            Collections.singleton(Byte.valueOf((byte) 0))));

    /** an empty filter reads every event */
    public static final Set<Byte> ALL_EVENT_CODES = Collections.<Byte> emptySet();

    private EventReader() {
    }
}
