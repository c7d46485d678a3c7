/*
 * Copies the first three state entries, the values State.extractPosition also returns, into the
 * target.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;

public class MeasurementModel {
    public void calculate(State x, DenseMatrix64F target) {
        for (int i = 0; i < 3; i++) {
            target.set(i, x.mx().get(i));
        }
    }
}
