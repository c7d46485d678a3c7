package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * Clock format of the wristband.
 */
public enum TimeFormat {
    H24,
    H12
}
