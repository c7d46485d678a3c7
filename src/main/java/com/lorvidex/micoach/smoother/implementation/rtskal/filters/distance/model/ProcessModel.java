package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;

/**
 * Constant velocity model of the state (x, y, z, dx, dy, dz) in ENU: the position moves by the
 * velocity times dt, the velocity stays.
 */
public class ProcessModel {

    /**
     * @return the predicted state after dt seconds; the given state is not changed
     */
    public State calculateState(State x, int dt) {
        DenseMatrix64F v = x.mx();
        return new State(v.get(0) + dt * v.get(3), v.get(1) + dt * v.get(4), v.get(2) + dt * v.get(5), v.get(3),
                v.get(4), v.get(5));
    }
}
