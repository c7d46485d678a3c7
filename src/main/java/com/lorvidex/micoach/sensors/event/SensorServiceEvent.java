package com.lorvidex.micoach.sensors.event;

/**
 * Events sent by the sensor services. SERVICE_* events go out under the service event action and
 * carry the service id; SENSOR_* events go out under the sensor event action and carry the sensor.
 */
public enum SensorServiceEvent {

    SERVICE_STARTED(true),
    SERVICE_STOPPED(true),
    SERVICE_SEARCHING_STARTED(true),
    SERVICE_SEARCHING_FINISHED(true),
    SERVICE_ERROR(true),
    SENSOR_FOUND(false),
    SENSOR_NOT_FOUND(false),
    SENSOR_STARTED(false),
    SENSOR_STOPPED(false),
    SENSOR_LOST(false),
    SENSOR_ERROR(false),
    SENSOR_REBOOT(false),
    SENSOR_FIRMWARE_NOT_MATCH(false),
    SENSOR_SYNC_STARTED(false);

    private static final String ACTION_SERVICE_EVENT = "com.lorvidex.micoach.ACTION_SERVICE_EVENT";
    private static final String ACTION_SENSOR_EVENT = "com.lorvidex.micoach.ACTION_SENSOR_EVENT";

    private final boolean serviceEvent;

    SensorServiceEvent(boolean serviceEvent) {
        this.serviceEvent = serviceEvent;
    }

    /**
     * @return the intent action the event is broadcast with
     */
    public String getAction() {
        return serviceEvent ? ACTION_SERVICE_EVENT : ACTION_SENSOR_EVENT;
    }

    /**
     * @return the value of the event type extra, the constant's name
     */
    public String getExtra() {
        return toString();
    }

    /**
     * @param extra the event type extra of a broadcast
     * @return the event with that extra, or <code>null</code> for an unknown one
     */
    public static SensorServiceEvent findByExtra(String extra) {
        for (SensorServiceEvent event : values()) {
            if (event.getExtra().equals(extra)) {
                return event;
            }
        }
        return null;
    }
}
