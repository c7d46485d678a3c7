/*
 * Keeps a descending-sorted window next to an arrival-order list, so the median can be read by
 * index while the oldest value is still known for trimming.
 */
package com.lorvidex.micoach.smoother.implementation.calculations;

import java.util.Collections;
import java.util.LinkedList;

public class MedianSort implements SpeedAlgorithm {
    private LinkedList<Double> medianWindow = new LinkedList<Double>();
    private LinkedList<Double> arrivalOrder = new LinkedList<Double>();
    private double medianSpeed;
    private int windowSize;

    public MedianSort(int windowSize) {
        this.windowSize = windowSize;
    }

    @Override
    public void add(double speed) {
        medianWindow.addLast(speed);
        arrivalOrder.addLast(speed);
        // The list is only re-sorted when the new value exceeds the one before it; a smaller value
        // appended at the end keeps the descending order.
        if (medianWindow.size() >= 2 && medianWindow.get(medianWindow.size() - 2) < speed) {
            sortMedianWindow();
        }
        // Integer division picks the index. With window 3, adding 5, 7, 6 gives [7,6,5] and a
        // median of 6, then 5 is dropped.
        medianSpeed = medianWindow.get(Math.round(medianWindow.size() / 2));

        // Trimming drops the oldest entry, found by value in the sorted window.
        if (medianWindow.size() >= windowSize) {
            medianWindow.remove(arrivalOrder.removeFirst());
        }
    }

    private void sortMedianWindow() {
        Collections.sort(medianWindow, Collections.reverseOrder());
    }

    @Override
    public void reset() {
        medianSpeed = 0;
        medianWindow.clear();
        arrivalOrder.clear();

    }

    @Override
    public double get() {
        return medianSpeed;
    }
}
