/*
 * Keeps the newest windowSize speeds and reports a trimmed mean: it sorts a copy and cuts outliers
 * from both ends.
 */
package com.lorvidex.micoach.smoother.implementation.calculations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinAverage implements SpeedAlgorithm {
    private int windowSize;
    private LinkedList<Double> speedArray = new LinkedList<Double>();
    private double smoothedSpeed;

    private static Logger LOGGER = LoggerFactory.getLogger(MinAverage.class);

    /**
     * Min Average speed constructor.
     * 
     * @param windowSize
     *            the number of most recent speeds to keep.
     */
    public MinAverage(int windowSize) {
        this.windowSize = windowSize;
    }

    @Override
    public void add(double speed) {
        speedArray.addFirst(speed);
        while (speedArray.size() > windowSize) {
            speedArray.removeLast();
        }
        List<Double> sortedSpeedArray = new ArrayList<>(speedArray);
        Collections.sort(sortedSpeedArray);
        // More than six values lose the two lowest and the two highest; four to six values lose
        // one from each end.
        if (sortedSpeedArray.size() > MAX_NUMBER_OF_POINTS) {
            sortedSpeedArray = sortedSpeedArray.subList(SECOND_THRESHOLD_INDEX, sortedSpeedArray.size() - SECOND_THRESHOLD_INDEX);
        } else if (sortedSpeedArray.size() > MIN_NUMBER_OF_POINTS) {
            sortedSpeedArray = sortedSpeedArray.subList(FIRST_THRESHOLD_INDEX, sortedSpeedArray.size() - FIRST_THRESHOLD_INDEX);
        }
        // With six values, [1,2,3,4,5,20] trims to [2,3,4,5] and averages to 3.5. A full window of
        // ten averages its middle six.
        if (sortedSpeedArray.size() > MIN_NUMBER_OF_POINTS) {
            double sumSpeed = sumSpeed(sortedSpeedArray);
            smoothedSpeed = !sortedSpeedArray.isEmpty() ? sumSpeed / sortedSpeedArray.size() : 0.0;
        } else {
            // When three or fewer values remain after trimming, the newest raw speed is reported
            // instead. This happens with one to five or with seven stored speeds.
            smoothedSpeed = speed;
        }

    }

    private double sumSpeed(List<Double> sortedSpeedArray) {
        double sum = 0.0;
        for (Double d : sortedSpeedArray) {
            sum += d;
        }

        return sum;
    }

    @Override
    public void reset() {
        speedArray.clear();
        smoothedSpeed = 0;
    }

    @Override
    public double get() {
        return smoothedSpeed;
    }

    private static final int MAX_NUMBER_OF_POINTS = 6;
    private static final int MIN_NUMBER_OF_POINTS = 3;
    private static final int SECOND_THRESHOLD_INDEX = 2;
    private static final int FIRST_THRESHOLD_INDEX = 1;
}
