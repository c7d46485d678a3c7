/*
 * Mock heart-rate module: on each base-class tick it broadcasts its HeartRateMeasurementData under
 * the heart-rate service UUID, starting at 70 bpm. getPath names /hr.html, getJsonString reports
 * the current value as {"hr": n}, and processData sets a new value from the "hr" parameter.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.sensors.api.HeartRateMeasurementData;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.Sensor;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*package*/ class HeartRateMockSensorServerModule extends AbstractMockSensorServerModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(HeartRateMockSensorServerModule.class);

    private HeartRateMeasurementData data;

    HeartRateMockSensorServerModule(Sensor sensor, Context context) {
        super(sensor, context);
        data = new HeartRateMeasurementData(70); // set default value 70 bpm;
    }

    @Override
    public String getPath() {
        return "/hr.html";
    }

    @Override
    public String getJsonString() {
        JSONObject responseObj = new JSONObject();

        try {
            responseObj.put("hr", data.getHeartRate());
        } catch (JSONException e) {
            LOGGER.error("error creating JSON", e);
        }

        return responseObj.toString();
    }

    @Override
    public void processData(Map<String, String> params, Map<String, String> files, NanoHTTPD.IHTTPSession session) {
        String hrParam = params.get("hr");

        // A missing hr parameter leaves the value unchanged. A non-numeric or out-of-range value
        // makes Short.valueOf throw NumberFormatException; for example, "40000" exceeds 32767.
        if (data != null && hrParam != null) {
            short hr = Short.valueOf(hrParam);
            data.setHeartRate(hr);
        }
    }

    @Override
    public Parcelable getDataForService(UUID serviceUuid) {
        // The same mutable object is returned on every tick, so a new hr value appears in the next
        // broadcast.
        return serviceUuid.equals(HeartRateService.HEART_RATE_SERVICE_UUID) ? data : null;
    }
}
