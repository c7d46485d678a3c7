package com.lorvidex.micoach.sensors.batelli.model;

/**
 * The user's unit system preference on the device. Written to parcels with name() and read back with
 * valueOf, so the names must match on both ends.
 */
public enum BatelliPrefUnit {

	METRIC, IMPERIAL
}
