/*
 * Keeps one RunningSpeedAndCadenceMeasurementData for the stride rate mock, updates it from form
 * posts, and reads it both as JSON for the page and as the service's Parcelable. Speed is held in
 * 1/256 m/s and total distance in tenths of a metre. Every JSON read or post first credits
 * distance for the time since the previous one, so the total grows while the speed stays constant.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.sensors.api.RunningSpeedAndCadenceMeasurementData;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;
import com.lorvidex.sensors.api.Sensor;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for managing speed values for simulated Stride rate values.
 * */
class RunningSpeedAndCadenceMockSensorServerServerModule extends AbstractMockSensorServerModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(RunningSpeedAndCadenceMockSensorServerServerModule.class);

    /**
     * These defaults give a speed of round(1.66667 * 256) = 427, about 6 km/h, and a stride length
     * of round(1.66667 / 1.26667 * 100) = 132 cm.
     */
    private static final double DEFAULT_STEPS_PER_SECOND = 1.2666666666666666;
    private static final double DEFAULT_SPEED_MS = 1.66667;
    private static final short DEFAULT_STEP_LENGTH_CM = (short) Math.round(DEFAULT_SPEED_MS / DEFAULT_STEPS_PER_SECOND * 100);
    private static final short DEFAULT_CADENCE_RPM = 38;

    private RunningSpeedAndCadenceMeasurementData data;
    /**
     * A value of 0 at start and -1 after a reset both mean there is no previous timestamp, so the
     * next distance update only records the time.
     */
    private long lastUpdatedTime;
    /**
     * Fraction of a tenth-metre carried between updates, so truncation does not lose distance.
     */
    private double distanceRemainder;

    RunningSpeedAndCadenceMockSensorServerServerModule(Sensor mockSensor, Context context) {
        super(mockSensor, context);

        data = new RunningSpeedAndCadenceMeasurementData((short) Math.round(DEFAULT_SPEED_MS * 256), DEFAULT_CADENCE_RPM, DEFAULT_STEP_LENGTH_CM, 0);
    }

    @Override
    public String getPath() {
        return "/sr.html";
    }

    @Override
    public String getJsonString() {
        calculateTotalDistance();

        JSONObject json = new JSONObject();
        try {
            json.put("cadenceRpm", data.getCadence());
            json.put("distanceKm", Math.round(data.getTotalDistanceKm() * 100) / 100D);
            // Converts 1/256 m/s to km/h rounded to two decimals: 427 * 3600 / 1000 / 256 =
            // 6.0047, shown as 6.0.
            json.put("speedKmh", Math.round(data.getSpeed() * 60D * 60D / 1000D / 256D * 100D) / 100D);
            json.put("lengthCm", data.getStrideLength());
        } catch (JSONException e) {
            LOGGER.error("error creating JSON", e);
        }
        return json.toString();
    }

    @Override
    public void processData(Map<String, String> params, Map<String, String> files, NanoHTTPD.IHTTPSession session) {
        String cadenceRpm = params.get("cadenceRpm");
        String strideLengthCm = params.get("lengthCm");
        String speedKmh = params.get("speedKmh");

        if (data != null) {
            // Reset zeroes distance and timestamp but keeps speed, cadence and stride length; the
            // calculateTotalDistance call below then stamps the current time, so distance counts
            // again from the reset.
            if (session.getUri().contains("reset")) {
                lastUpdatedTime = -1;
                distanceRemainder = 0;
                data.setTotalDistance(0);
            } else {
                // Fields are applied in the order cadence, speed, stride length, each followed by
                // its calculateAndUpdate call, so in a post carrying several of them the later
                // ones are applied last.
                if (cadenceRpm != null) {
                    data.setCadence(Short.valueOf(cadenceRpm));
                    data.calculateAndUpdateSpeed();
                }

                if (speedKmh != null) {
                    // Parsed as a decimal, so "6.5" is accepted. For example, 10 km/h -> 2.778 m/s -> 711
                    // in 1/256 units.
                    double speedMs = Double.parseDouble(speedKmh) / (double) 3600 * (double) 1000;
                    data.setSpeed((short) Math.round(speedMs * 256));

                    data.calculateAndUpdateCadence();
                }

                if (strideLengthCm != null) {
                    data.setStrideLength(Short.valueOf(strideLengthCm));
                    data.calculateAndUpdateSpeed();
                }
            }

            // Credits the time since the last update at the speed as it stands after this post.
            calculateTotalDistance();
        }
    }

    @Override
    public Parcelable getDataForService(UUID serviceUUID) {
        Parcelable dataForService = null;

        // Only the running speed and cadence service gets data; any other UUID, such as battery,
        // yields null.
        if (serviceUUID.equals(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID)) {
            dataForService = data;
        }

        return dataForService;
    }

    private void calculateTotalDistance() {
        if (lastUpdatedTime > 0) {
            int totalDistance = data.getTotalDistance();
            double timeDiffS = (double) (System.currentTimeMillis() - lastUpdatedTime) / 1000D;
            // Speed in m/s times seconds times 10 adds tenths of a metre. For example, 1.667 m/s
            // for 3 s adds 50. The fractional part is carried over to the next step.
            double distance = data.getSpeedInMs() * timeDiffS * 10 + distanceRemainder;
            totalDistance += (int) distance;
            distanceRemainder = distance - (int) distance;

            data.setTotalDistance(totalDistance);
        }

        lastUpdatedTime = System.currentTimeMillis();
    }

}
