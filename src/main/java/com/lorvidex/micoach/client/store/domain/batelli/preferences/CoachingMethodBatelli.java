package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * What the wristband coaches by: heart rate or pace.
 */
public enum CoachingMethodBatelli {
    HR,
    PACE
}
