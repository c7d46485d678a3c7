/*
 * Receives client messages on the given Looper's thread and passes each one through a queue to
 * MessageHandlerService.doHandle.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles 'Sync' messages
 */
public class SyncServiceHandler extends Handler {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncServiceHandler.class);

    private ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue<Message>();

    /**
     * Target of every message; in this package SensorSyncMessengerService passes itself.
     */
    private MessageHandlerService service;

    /**
     * Constructor
     * 
     * @param looper
     *            Current looper
     * @param service
     *            The {@link MessageHandlerService} implementation
     */
    public SyncServiceHandler(Looper looper, MessageHandlerService service) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            messageQueue.add(msg);
        } else {
            LOGGER.warn("Null message... skipping.");
        }
        // Each message is added and taken out in the same call, and doHandle's return value is
        // ignored.
        service.doHandle(messageQueue.remove());
    }
}
