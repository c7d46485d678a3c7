package com.lorvidex.micoach.client.service.data;

/**
 * The Interface UserDataSyncService.
 */
public interface UserDataSyncService
{

    /**
     * Run sync.
     */
    void runSync();

}
