/*
 * Lists the kinds of marker a downloaded session can hold; EMPTY is the default of
 * BatelliSensorSessionMarker, and constants travel in parcels by name, so renaming one breaks
 * reading it back.
 */
package com.lorvidex.micoach.sensors.batelli.model;

/**
 * Types of the markers of a session downloaded from the Batelli.
 */
public enum BatelliSessionMarkerType {
    EMPTY,
    PAUSE_WORKOUT,
    RESUME_WORKOUT,
    AUTO_SPLIT_BY_TIME,
    AUTO_SPLIT_BY_DISTANCE,
    MANUAL_SPLIT_BY_TIME,
    MANUAL_SPLIT_BY_DISTANCE,
    HEARTRATE_FOUND,
    HEARTRATE_LOST,
    ZONE_CHANGE_UP,
    ZONE_CHANGE_DOWN,
    ZONE_MAINTAIN,
    NARRATION_SPEED_UP,
    NARRATION_SLOW_DOWN,
    NARRATION_MAINTAIN_ZONE,
    TOTAL_TIME_WHEN_VIBRAON,
    BLE_CONNECT_EVENT,
    BLE_DISCONNECT_EVENT,
    DISKFULL,
    WORKOUTEND
}
