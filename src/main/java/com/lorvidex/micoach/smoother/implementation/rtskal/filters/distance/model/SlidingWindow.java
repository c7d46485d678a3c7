/*
 * Stores elements under absolute indices and keeps only the newest WINDOW_SIZE of them. size
 * counts all appends and startIx is the oldest index still kept.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import java.util.LinkedList;

public class SlidingWindow<T> {
    private LinkedList<T> data;
    private int           size;
    private int           startIx;

    private static final int WINDOW_SIZE = 5;


    public SlidingWindow() {
        data = new LinkedList<>();
    }

    public synchronized int size() {
        return size;
    }

    /**
     * Appending 7 elements (indices 0-6) leaves startIx 2. An index above size passes the second
     * check, and then LinkedList.set throws IndexOutOfBoundsException.
     */
    public synchronized void put(int index, T element) {
        if (index == size) {
            data.addLast(element);
            size++;
            trim();
        }
        else if (index >= startIx) {
            data.set(index - startIx, element);
        }
        else {
            throw new IllegalArgumentException("Invalid index for put(): " + index + ", size is " + size
                    + ", startIx is " + startIx);
        }
    }

    public synchronized T get(int index) {
        if (index >= startIx && index < size) {
            return data.get(index - startIx);
        }
        else {
            throw new IllegalArgumentException("Invalid index for get(): " + index + ", size is " + size
                    + ", startIx is " + startIx);
        }
    }

    private void trim() {
        while (data.size() > WINDOW_SIZE) {
            data.removeFirst();
            startIx++;
        }
    }
}
