/*
 * Mock module built on the shared notify loop with every hook left empty: getPath and
 * getJsonString return null, processData does nothing and getDataForService yields null for every
 * UUID, so ticks broadcast an empty Bundle.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.sensors.api.Sensor;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.UUID;

class DeviceInformationMockSensorServerModule extends AbstractMockSensorServerModule {

    DeviceInformationMockSensorServerModule(Sensor sensor, Context context) {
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
