/*
 * Two callbacks: one for when a GPS point is received and one for when none is.
 */
package com.lorvidex.micoach.client.service.gps;

public interface GpsStatusListener
{
    void gpsPointReceived();
    
    void noGPSPointReceived();
}
