package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS data of a workout restored from the legacy server.
 */
public class RestoreWorkoutDataResponse implements ServerCommunicationTaskResult {

    private List<GpsSyncDto> gpsData = new ArrayList<GpsSyncDto>();

    public List<GpsSyncDto> getGpsData() {
        return gpsData;
    }
}
