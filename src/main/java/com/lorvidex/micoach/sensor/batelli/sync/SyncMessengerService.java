package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Message;

/**
 * The background sync service as seen by its helpers: it handles client messages and reports the
 * sync state back to the clients.
 */
public interface SyncMessengerService extends MessageHandlerService {

    /**
     * Sends a sync state message to the connected client (and the sync notification).
     */
    void sendMessageToClients(Message message);

    /**
     * Stops the service.
     */
    void stopService();
}
