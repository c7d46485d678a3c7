/*
 * Preallocates fixed-size EJML matrices and the two constant Jacobians once, then hands out the
 * same instances through its getters, so matrix steps reuse storage instead of allocating.
 * RtsKalmanImpl passes one pool to both KalmanFilter and RtsFilter, so those filters share these
 * scratch buffers, and a cache written by one must not be expected to keep its contents across the
 * other's calls. The pool does no locking itself and relies on callers running one step at a time,
 * as RtsKalmanImpl's synchronized methods do.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations;

import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.FilterModel;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class MatrixPool {

    /**
     * Process Jacobian for one step of Param.dt, with its transpose in Jacobi_b; both are computed
     * once in the constructor, so a different step length needs a new pool.
     */
    private DenseMatrix64F Jacobi; /* 6x6 Process Jacobi state transition matrix */
    private DenseMatrix64F Jacobi_b; /* transposed 6x6 Process Jacobi matrix */
    /* 3x6 Observation Jacobi matrix */
    private DenseMatrix64F Jacobi_C;
    /* transposed 3x6 Observation Jacobi matrix */
    private DenseMatrix64F Jacobi_CTransp;

    /**
     * 6x6 scratch matrices for covariance-sized operations; identity holds the 6x6 unit matrix,
     * and writing into it would change it for every later user.
     */
    private DenseMatrix64F invertCache;
    private DenseMatrix64F transposeCache;
    private DenseMatrix64F multiplicationCacheMiddle;
    private DenseMatrix64F multiplicationCacheRight;
    private DenseMatrix64F subtractCache;
    private DenseMatrix64F resultCache;
    private DenseMatrix64F identity;

    private DenseMatrix64F multiplicationCache3x6;
    private DenseMatrix64F multiplicationCache6x3;
    private DenseMatrix64F resultCache6x3;

    private DenseMatrix64F resultCache3x3;
    private DenseMatrix64F invertCache3x3;

    /**
     * Three separate 1x3 row buffers; KalmanFilter takes index 0 for the measurement, 1 for the
     * predicted measurement and 2 for the innovation, so those three never alias each other.
     */
    private DenseMatrix64F[] vectorRowCache1x3;
    private DenseMatrix64F vectorRowCache1x6;
    private DenseMatrix64F vectorColumnCache6x1;
    private DenseMatrix64F vectorResultRowCache1x6;

    public MatrixPool(FilterModel filterModel) {
        // Jacobians come first from the filter model; the buffers created below start as zero
        // matrices.
        calculateJacobianMatrices(filterModel);

        this.invertCache = new DenseMatrix64F(6, 6);
        this.transposeCache = new DenseMatrix64F(6, 6);
        this.multiplicationCacheMiddle = new DenseMatrix64F(6, 6);
        this.multiplicationCacheRight = new DenseMatrix64F(6, 6);
        this.subtractCache = new DenseMatrix64F(6, 6);
        this.resultCache = new DenseMatrix64F(6, 6);
        this.identity = CommonOps.identity(6);

        this.multiplicationCache3x6 = new DenseMatrix64F(3, 6);
        this.multiplicationCache6x3 = new DenseMatrix64F(6, 3);
        this.resultCache6x3 = new DenseMatrix64F(6, 3);

        this.resultCache3x3 = new DenseMatrix64F(3, 3);
        this.invertCache3x3 = new DenseMatrix64F(3, 3);

        this.vectorRowCache1x3 = new DenseMatrix64F[] { new DenseMatrix64F(1, 3),
                new DenseMatrix64F(1, 3), new DenseMatrix64F(1, 3) };
        this.vectorRowCache1x6 = new DenseMatrix64F(1, 6);
        this.vectorColumnCache6x1 = new DenseMatrix64F(6, 1);
        this.vectorResultRowCache1x6 = new DenseMatrix64F(1, 6);
    }

    private void calculateJacobianMatrices(FilterModel filterModel) {
        this.Jacobi = filterModel.JF().calculateJacobian(Param.dt);
        this.Jacobi_b = new DenseMatrix64F(6, 6);
        // Transposes are stored alongside so callers need not transpose on each step;
        // Jacobi_CTransp is 6x3 because the observation Jacobian is 3x6.
        CommonOps.transpose(Jacobi, Jacobi_b);

        this.Jacobi_C = filterModel.JC().calculateJacobian();
        this.Jacobi_CTransp = new DenseMatrix64F(6, 3);
        CommonOps.transpose(Jacobi_C, Jacobi_CTransp);
    }

    public DenseMatrix64F getJacobi() {
        return Jacobi;
    }

    public DenseMatrix64F getJacobiTransp() {
        return Jacobi_b;
    }

    public DenseMatrix64F getJacobi_C() {
        return Jacobi_C;
    }

    public DenseMatrix64F getJacobi_CTransp() {
        return Jacobi_CTransp;
    }

    public DenseMatrix64F getResultCache() {
        return resultCache;
    }

    public DenseMatrix64F getIdentity() {
        return identity;
    }

    public DenseMatrix64F getInvertCache() {
        return invertCache;
    }

    public DenseMatrix64F getTransposeCache() {
        return transposeCache;
    }

    public DenseMatrix64F getMultiplicationCacheMiddle() {
        return multiplicationCacheMiddle;
    }

    public DenseMatrix64F getMultiplicationCacheRight() {
        return multiplicationCacheRight;
    }

    public DenseMatrix64F getSubtractCache() {
        return subtractCache;
    }

    public DenseMatrix64F getMultiplicationCache3x6() {
        return multiplicationCache3x6;
    }

    public DenseMatrix64F getMultiplicationCache6x3() {
        return multiplicationCache6x3;
    }

    public DenseMatrix64F getResultCache6x3() {
        return resultCache6x3;
    }

    public DenseMatrix64F getInvertCache3x3() {
        return invertCache3x3;
    }

    public DenseMatrix64F getResultCache3x3() {
        return resultCache3x3;
    }

    /**
     * ix must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public DenseMatrix64F getVectorRowCache1x3(int ix) {
        return vectorRowCache1x3[ix];
    }

    public DenseMatrix64F getVectorRowCache1x6() {
        return vectorRowCache1x6;
    }

    public DenseMatrix64F getVectorColumnCache6x1() {
        return vectorColumnCache6x1;
    }

    public DenseMatrix64F getVectorResultRowCache1x6() {
        return vectorResultRowCache1x6;
    }

}
