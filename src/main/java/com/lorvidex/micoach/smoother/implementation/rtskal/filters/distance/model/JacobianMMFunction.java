package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;

/**
 * Jacobian of the {@link MeasurementModel}: the 3x6 matrix [I 0] picking the position out of the
 * state.
 */
public class JacobianMMFunction {

    public DenseMatrix64F calculateJacobian() {
        DenseMatrix64F jacobian = new DenseMatrix64F(3, 6);
        for (int i = 0; i < 3; i++) {
            jacobian.set(i, i, 1);
        }
        return jacobian;
    }
}
