/*
 * Holds the simulated GPS speed in km/h, serves it as JSON for the page's GET requests, and on a
 * posted value hands the new speed to a GpxSimulator. The simulator is re-initialised and
 * restarted on each such post, and it gets the location provider registered once at construction.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.sensors.api.Sensor;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for managing speed values for simulated GPS speed sensor.
 * */
class LocationSpeedMockServerModule extends AbstractMockSensorServerModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocationSpeedMockServerModule.class);

    /**
     * Speed in km/h reported before any value is posted.
     */
    private float currentValue = 6.0F;
    private GpxSimulator gpxSimulator = new GpxSimulator();

    LocationSpeedMockServerModule(Sensor mockSensor, Context context) {
        super(mockSensor, context);
        gpxSimulator.registerLocationProvider(context);
    }

    @Override
    public String getPath() {
        return "/speed.html";
    }

    @Override
    public String getJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("speedKmh", currentValue);
        } catch (JSONException e) {
            LOGGER.error("error creating JSON", e);
        }
        return json.toString();
    }

    @Override
    public void processData(Map<String, String> params, Map<String, String> files, NanoHTTPD.IHTTPSession session) {
        // Only posts whose URI contains "value" change the speed; other posts leave both the speed
        // and the simulator untouched.
        if (session.getUri().contains("value")) {
            String currentSpeed = params.get("speedKmh");
            // The speedKmh parameter must be present and parse as a float.
            currentValue = Float.valueOf(currentSpeed);
            gpxSimulator.init(currentValue);
            gpxSimulator.start();
        }
    }

    @Override
    public Parcelable getDataForService(UUID serviceUUID) {
        return null;
    }

}
