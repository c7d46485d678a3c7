/*
 * Status texts that describe what happened to a GPS point: accepted before any estimate, dropped
 * by a period, acceleration or accuracy limit, or broadcast.
 */
package com.lorvidex.micoach.smoother.implementation;

public final class DebugMessages {

    public static final String ACCEPTED = "Accepted, no estimation yet";
    public static final String DROPPED_PERIOD = "Dropped due to period limit";
    public static final String DROPPED_VMAX = "Dropped due to high acceleration";
    public static final String DROPPED_ACC = "Dropped due to inaccuracy";
    public static final String BROADCASTED = "Broadcasted";

    private DebugMessages() {
    }
}
