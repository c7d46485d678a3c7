package com.lorvidex.sensors.mock.server;

/**
 * Answers 501 Not Implemented to every request; used for routes whose handler cannot serve
 * requests.
 */
class NotImplementedHandler extends SensorHandler {
}
