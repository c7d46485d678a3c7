package com.lorvidex.micoach.persistency.narration;

/**
 * {@link MediaMigrationService} of the legacy file layout.
 */
public class LegacyMediaMigrationService implements MediaMigrationService {
}
