/*
 * Keeps an integer running sum and count; get returns their truncated mean, or 0 before any add.
 */
package com.lorvidex.micoach.smoother.implementation.calculations;

public class SimpleAverage {
    private int sum;
    private int cnt;

    public void reset() {
        sum = 0;
        cnt = 0;
    }

    public void add(int value) {
        sum += value;
        cnt++;
    }

    public int get() {
        return cnt > 0 ? sum / cnt : 0;
    }
}
