/*
 * Bounded FIFO buffer for raw readings, backed by a ConcurrentLinkedQueue.
 */
package com.lorvidex.micoach.client.service.gps.receiver.recording;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * FIFO queue of fixed-size that stores incoming GPS readings.
 */
public class RawGpsReadingQueue {

    private static final int MAX_SIZE = 30;

    private Queue<GpsReading> queue = new ConcurrentLinkedQueue<GpsReading>();

    /**
     * Offers first, then evicts the oldest until at most 30 remain, so the 31st add drops the
     * first reading.
     */
    public void add(GpsReading reading) {
        queue.offer(reading);
        while (queue.size() > MAX_SIZE) {
            takeNext();
        }
    }

    /**
     * Returns null when the queue is empty.
     */
    public GpsReading takeNext() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }
}
