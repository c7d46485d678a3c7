/*
 * Holds a 3x3 identity; mx returns that same matrix, so edits by callers change this noise.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class MeasurementNoise {
    private DenseMatrix64F mx;

    public MeasurementNoise() {
        mx = CommonOps.identity(3);
    }

    public DenseMatrix64F mx() {
        return mx;
    }
}
