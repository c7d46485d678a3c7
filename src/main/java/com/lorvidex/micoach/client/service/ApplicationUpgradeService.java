package com.lorvidex.micoach.client.service;

/**
 * Implementations own the whole check; callers make one call and get no result back.
 */
public interface ApplicationUpgradeService
{
    /**
     * Check for an application upgrade and run whatever special application upgrade code is required
     */
    void checkAndRunUpgrade();
}
