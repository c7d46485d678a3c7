package com.lorvidex.micoach.client.store.domain.data;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;

/**
 * A heart rate reading received from the heart rate monitor.
 */
public class HrmReading {

    private final HeartRateData data;

    public HrmReading(HeartRateData data) {
        this.data = data;
    }

    /**
     * @return the heart rate, in beats per minute
     */
    public int getHrm() {
        return data.getHeartRate();
    }

    public HeartRateData getData() {
        return data;
    }

    public long getTimestamp() {
        return data.getTimestamp();
    }
}
