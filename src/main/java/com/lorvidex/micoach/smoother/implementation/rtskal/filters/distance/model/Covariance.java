/*
 * Wraps a DenseMatrix64F covariance and builds new ones for the prediction and correction steps.
 * Each update reads scratch matrices from a MatrixPool and returns a fresh Covariance copied out
 * of them, so pooled caches never leak into stored results.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations.MatrixPool;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class Covariance {
    private DenseMatrix64F mx;

    public Covariance(DenseMatrix64F m) {
        this.mx = m;
    }

    /**
     * Starts from dt times Q in a new 6x6 matrix.
     */
    public Covariance(ProcessNoise Q, int dt) {
        mx = new DenseMatrix64F(6, 6);
        CommonOps.scale(dt, Q.mx(), mx);
    }

    public DenseMatrix64F mx() {
        return mx;
    }

    /**
     * The result depends only on the arguments; this instance's matrix is not read. The sum is
     * built in multiplicationCacheRight and then copied out.
     */
    public Covariance update(MatrixPool matrixPool, Covariance p, ProcessNoise Q, int dt) {
        // P=(Jac*P*Jac'+(dt*Q))
        DenseMatrix64F multiplicationCacheMiddle = matrixPool.getMultiplicationCacheMiddle();
        DenseMatrix64F multiplicationCacheRight = matrixPool.getMultiplicationCacheRight();
        DenseMatrix64F resultCache = matrixPool.getResultCache();

        DenseMatrix64F Jac = matrixPool.getJacobi();
        DenseMatrix64F P = p.mx();
        DenseMatrix64F JacTransp = matrixPool.getJacobiTransp();

        CommonOps.mult(Jac, P, multiplicationCacheMiddle);
        CommonOps.mult(multiplicationCacheMiddle, JacTransp, multiplicationCacheRight);
        CommonOps.scale(dt, Q.mx(), resultCache);
        CommonOps.addEquals(multiplicationCacheRight, resultCache);
        return new Covariance(multiplicationCacheRight.copy());
    }

    /**
     * Like the other update, this reads only its arguments, not this instance's matrix.
     */
    public Covariance update(MatrixPool matrixPool,
                             DenseMatrix64F kalman_gain,
                             Covariance p_a_pred) {
        // P= (I - K * C) * P_a_pred
        DenseMatrix64F multiplicationCache = matrixPool.getMultiplicationCacheMiddle();
        DenseMatrix64F subtractCache = matrixPool.getSubtractCache();

        DenseMatrix64F jacobi_c = matrixPool.getJacobi_C();

        DenseMatrix64F I = matrixPool.getIdentity();
        CommonOps.mult(kalman_gain, jacobi_c, multiplicationCache);
        CommonOps.subtract(I, multiplicationCache, subtractCache);
        // Reusing multiplicationCache is possible because K*C was already consumed by the
        // subtraction.
        CommonOps.mult(subtractCache, p_a_pred.mx(), multiplicationCache);

        return new Covariance(multiplicationCache.copy());
    }
}
