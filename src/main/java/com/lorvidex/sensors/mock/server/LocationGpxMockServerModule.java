/*
 * Drives GpxSimulator from web requests. Construction registers the test location provider, a URI
 * containing "upload" passes the uploaded GPX file's path to the simulator for parsing, and a URI
 * containing "state" starts or stops the replay. The module gives the base loop no service
 * payload, so its locations reach consumers through the test provider. stopNotify overrides the
 * base behaviour and tears down the simulator and the provider.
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

/*package*/ class LocationGpxMockServerModule extends AbstractMockSensorServerModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocationGpxMockServerModule.class);

    private float currentValue;
    private GpxSimulator gpxSimulator;

    LocationGpxMockServerModule(Sensor sensor, Context context) {
        super(sensor, context);

        currentValue = 6.0f;
        gpxSimulator = new GpxSimulator();
        gpxSimulator.registerLocationProvider(context);
    }

    @Override
    public String getPath() {
        return "/gpx.html";
    }

    @Override
    public String getJsonString() {
        JSONObject responseObj = new JSONObject();

        try {
            responseObj.put("speedKmh", currentValue);
        } catch (JSONException e) {
            LOGGER.error("error creating JSON", e);
        }

        return responseObj.toString();
    }

    @Override
    public void processData(Map<String, String> params, Map<String, String> files, NanoHTTPD.IHTTPSession session) {
        // "upload" is tested first, so a URI containing both words is treated as an upload.
        if (session.getUri().contains("upload")) {
            // As NanoHTTPD fills these maps, params holds the client's file name and files holds
            // the path of the temporary copy; both must be present.
            String gpxFileName = params.get("gpx_file");
            String gpxFilePath = files.get("gpx_file");

            if (gpxFileName == null || gpxFilePath == null) {
                LOGGER.error("Response for invalid parameters");
                return;
            }

            gpxSimulator.init(gpxFilePath);
        } else if (session.getUri().contains("state")) {
            LOGGER.info("isStarted: {}", params.get("isStarted"));
            // Any value other than the exact string "true", including a missing parameter, stops
            // the simulator.
            if ("true".equals(params.get("isStarted"))) {
                gpxSimulator.start();
            } else {
                gpxSimulator.stop();
            }
        }
    }

    @Override
    public Parcelable getDataForService(UUID serviceUuid) {
        return null;
    }

    @Override
    public void stopNotify() {
        // Setting the reference to null makes a second stopNotify call do nothing.
        if (gpxSimulator != null) {
            gpxSimulator.stop();
            gpxSimulator.unRegisterLocationProvider();
            gpxSimulator = null;
        }
    }
}
