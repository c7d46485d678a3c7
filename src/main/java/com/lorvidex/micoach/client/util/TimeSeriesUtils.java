package com.lorvidex.micoach.client.util;

import java.util.List;

/**
 * A library consisting of various small static functions to be used for data
 * analysis operations on integer lists.
 * 
 */
public final class TimeSeriesUtils {

    private TimeSeriesUtils() {

    }

    /**
     * Returns the minimum value in an Integer list.
     * 
     * @param values
     *            The list
     * @return minimum value
     */
    public static int getMinimum(List<Integer> values) {
        // An empty list returns Integer.MAX_VALUE. A null element throws NullPointerException on
        // unboxing.
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            min = Math.min(value, min);
        }
        return min;
    }

    /**
     * Returns the maximum value in an Integer list.
     * 
     * @param values
     *            The list
     * @return maximum value
     */
    public static int getMaximum(List<Integer> values) {
        // An empty list returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            max = Math.max(value, max);
        }
        return max;
    }

    /**
     * Gets the average value of an Integer list.
     * 
     * @param values
     *            The list
     * @return The average value
     */
    public static int getMean(List<Integer> values) {
        // The sum is kept in a long so many large ints do not overflow before dividing. Integer
        // division truncates toward zero, e.g. [1, 2] gives 1 and [-1, -2] gives -1. An empty list
        // throws ArithmeticException.
        long avg = 0;
        for (int value : values) {
            avg += value;
        }

        return (int) (avg / values.size());
    }

    /**
     * Gets the range of values of a list.
     * 
     * @param values
     *            The list to calculate the range for.
     * @return The range of values.
     */
    public static int getRange(List<Integer> values) {
        // int subtraction wraps. An empty list gives Integer.MIN_VALUE - Integer.MAX_VALUE, which
        // wraps to 1.
        return getMaximum(values) - getMinimum(values);
    }

}
