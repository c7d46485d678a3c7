/*
 * Contract between one mock sensor and the server: MockSensorsManager reads its sensor and toggles
 * notifications, and its handler routes HTTP reads and form posts to it.
 */
package com.lorvidex.sensors.mock.server;

import android.os.Parcelable;

import com.lorvidex.sensors.api.Sensor;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.UUID;

/**
 * Responsible for processing HTTP request and providing response value.
 * */
interface MockSensorServerModule {
    String getPath();
    String getJsonString();
    void processData(Map<String, String> params, Map<String, String> files, NanoHTTPD.IHTTPSession session);

    /**
     * Data for one service UUID, or null when the module has none.
     */
    Parcelable getDataForService(UUID serviceUUID);
    Sensor getMockSensor();

    void startNotify();
    void stopNotify();

    MockSensorHandler getMockSensorHandler();
}
