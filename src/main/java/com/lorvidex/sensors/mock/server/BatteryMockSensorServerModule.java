/*
 * Mock module whose hooks are all empty: it has no page path and no JSON state, it ignores posted
 * form data, and it gives no payload for any service, so each base-class tick sends an empty
 * Bundle while notifying is running.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.sensors.api.Sensor;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.UUID;

/*package*/ class BatteryMockSensorServerModule extends AbstractMockSensorServerModule {

    BatteryMockSensorServerModule(Sensor sensor, Context context) {
        super(sensor, context);
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getJsonString() {
        return null;
    }

    @Override
    public void processData(Map<String, String> params, Map<String, String> files, NanoHTTPD.IHTTPSession session) {
    }

    @Override
    public Parcelable getDataForService(UUID serviceUuid) {
        return null;
    }
}
