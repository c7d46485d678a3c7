package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Message;

/**
 * A service whose client messages are handled by a {@link SyncServiceHandler}.
 */
public interface MessageHandlerService {

    /**
     * Handles one client message.
     * @return whether the message was consumed
     */
    boolean doHandle(Message msg);

    /**
     * Called for a message that could not be handled.
     */
    void messageNotHandled(Message msg);
}
