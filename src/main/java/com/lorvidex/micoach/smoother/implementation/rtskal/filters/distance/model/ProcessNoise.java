package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;

/**
 * Process noise of the constant velocity model: white noise acceleration of unit intensity over one
 * second, per axis [1/3 1/2; 1/2 1] for (position, velocity).
 */
public class ProcessNoise {

    private final DenseMatrix64F mx;

    public ProcessNoise() {
        mx = new DenseMatrix64F(6, 6);
        for (int i = 0; i < 3; i++) {
            mx.set(i, i, 1.0 / 3.0);
            mx.set(i, i + 3, 0.5);
            mx.set(i + 3, i, 0.5);
            mx.set(i + 3, i + 3, 1.0);
        }
    }

    public DenseMatrix64F mx() {
        return mx;
    }
}
