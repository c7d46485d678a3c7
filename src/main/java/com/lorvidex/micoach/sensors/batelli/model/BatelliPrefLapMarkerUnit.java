package com.lorvidex.micoach.sensors.batelli.model;

/**
 * The user's lap marker (split) unit preference on the device. Written to parcels with name() and
 * read back with valueOf, so the names must match on both ends.
 */
public enum BatelliPrefLapMarkerUnit {

	NO_SPLIT, TIME, DISTANCE
}
