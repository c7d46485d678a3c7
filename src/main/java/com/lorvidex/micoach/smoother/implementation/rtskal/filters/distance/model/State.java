/*
 * A 1x6 row vector whose first three entries extractPosition treats as position.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class State {
    private DenseMatrix64F v;

    public State(DenseMatrix64F v) {
        this.v = v;
    }

    public State(double x1, double x2, double x3, double x4, double x5, double x6) {
        v = new DenseMatrix64F(1, 6);
        v.setData(new double[] { x1, x2, x3, x4, x5, x6 });
    }


    public DenseMatrix64F mx() {
        return v;

    }

    /**
     * Returns a new State and leaves this one unchanged; v must match the 1x6 shape.
     */
    public State add(DenseMatrix64F v) {
        DenseMatrix64F newV = this.v.copy();

        CommonOps.addEquals(newV, v);
        return new State(newV);
    }

    public void extractPosition(double[] dest) {
        System.arraycopy(v.getData(), 0, dest, 0, 3);
    }

}
