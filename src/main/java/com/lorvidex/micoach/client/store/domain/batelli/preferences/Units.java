package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * Units of the wristband.
 */
public enum Units {
    METRIC,
    IMPERIAL
}
