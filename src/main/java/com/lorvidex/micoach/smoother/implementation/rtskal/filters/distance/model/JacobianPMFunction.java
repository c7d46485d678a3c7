package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

/**
 * Jacobian of the {@link ProcessModel}: the 6x6 state transition matrix [I dt*I; 0 I].
 */
public class JacobianPMFunction {

    public DenseMatrix64F calculateJacobian(int dt) {
        DenseMatrix64F jacobian = CommonOps.identity(6);
        for (int i = 0; i < 3; i++) {
            jacobian.set(i, i + 3, dt);
        }
        return jacobian;
    }
}
