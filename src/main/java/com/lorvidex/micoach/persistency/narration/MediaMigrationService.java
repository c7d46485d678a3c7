package com.lorvidex.micoach.persistency.narration;

/**
 * Moves the narration media between storage locations.
 */
public interface MediaMigrationService {
}
