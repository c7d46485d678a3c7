/*
 * Wraps one GpsReading given to the constructor; with no setter, the held reference cannot be
 * swapped later.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * One GPS reading of a restored workout.
 */
public class GpsSyncDto {

    private GpsReading gpsReading;

    public GpsSyncDto(GpsReading gpsReading) {
        this.gpsReading = gpsReading;
    }

    public GpsReading getGpsReading() {
        return gpsReading;
    }
}
