package com.lorvidex.micoach.smoother.implementation.calculations;

import java.util.LinkedList;

/**
 * Average over the last windowSize values: an exact sum while the window fills, then an
 * incremental update.
 */
public class MovingAverage implements SpeedAlgorithm {
    private int windowSize;
    private LinkedList<Double> movingWindow = new LinkedList<Double>();
    private double currentSum;
    private double currentAvg;

    /**
     * @param windowSize the number of values in the moving window
     */
    public MovingAverage(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * Adds a new speed to the moving average queue and updates the calculations;
     * 
     * @param value the new speed
     */
    @Override
    public void add(double value) {
        movingWindow.addLast(value);
        updateCalculation(value);
    }

    private void updateCalculation(double lastKnownSpeed) {
        currentSum += lastKnownSpeed;

        // currentSum only matters while filling; it keeps growing afterwards but is no longer
        // used.
        if (movingWindow.size() <= this.windowSize) {
            simpleAvg();
        } else {
            incrAvg();
        }
    }

    private void simpleAvg() {
        currentAvg = currentSum / movingWindow.size();
    }

    private void incrAvg() {
        // New average = old - oldest/n + newest/n. Example with n=3: window 1,2,3 has average 2;
        // adding 6 gives 2 - 1/3 + 6/3 = 3.67.
        double remainder = currentAvg - ((movingWindow.getFirst()) / this.windowSize);
        currentAvg = (movingWindow.getLast() / this.windowSize) + remainder;
        // The oldest entry is removed only after it was read above; the window briefly holds n+1
        // values.
        movingWindow.removeFirst();
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.smoother.implementation.calculations.SpeedAlgorithm#get()
     */
    @Override
    public double get() {
        return currentAvg;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.smoother.implementation.calculations.SpeedAlgorithm#reset()
     */
    @Override
    public void reset() {
        currentAvg = 0;
        currentSum = 0;
        movingWindow.clear();
    }
}
