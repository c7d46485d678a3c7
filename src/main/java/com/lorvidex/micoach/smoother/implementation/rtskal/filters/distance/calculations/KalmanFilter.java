package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations;

import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.Covariance;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.FilterModel;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.History;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.InternalFilterState;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.MeasurementNoise;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.State;

import org.ejml.alg.dense.mult.MatrixVectorMult;
import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

/**
 * Runs one predict/update cycle over a 6-element ENU state (position, velocity) with a 3-element
 * position measurement. The working matrices are pool buffers fetched once and overwritten on
 * every step, so steps sharing a pool must not overlap.
 */
public class KalmanFilter {

    private MatrixPool matrixPool;

    /* 3x6 Observation Jacobi matrix */
    private DenseMatrix64F Jacobi_C;
    /* transposed 3x6 Observation Jacobi matrix */
    private DenseMatrix64F Jacobi_CTransp;

    // measurement values & computations
    private DenseMatrix64F measure;
    private DenseMatrix64F pred_measure; /* predicted measurement (1x3) */
    private DenseMatrix64F innovation; /* innovation/measurement residual (1x3) */

    private DenseMatrix64F correction; /* state correction (6x1) */
    private DenseMatrix64F correctionTransp;

    private DenseMatrix64F multiplicationCache3x6;
    private DenseMatrix64F multiplicationCache6x3;
    private DenseMatrix64F resultCache3x3;

    private DenseMatrix64F inv_sigma; /* inverted correction covariance matrix (3x3) */

    /*
     * Kalman gain matrix of dimension 6x3 to project from measurement to state
     * space
     */
    private DenseMatrix64F kalman_gain;

    public KalmanFilter(MatrixPool matrixPool) {
        this.matrixPool = matrixPool;
        // fetch cached matrices
        this.Jacobi_C = matrixPool.getJacobi_C();
        this.Jacobi_CTransp = matrixPool.getJacobi_CTransp();

        // Three different indices, so measure, pred_measure and innovation are distinct buffers.
        // The subtraction writes one of them from the other two.
        this.measure = matrixPool.getVectorRowCache1x3(0);
        this.pred_measure = matrixPool.getVectorRowCache1x3(1);
        this.innovation = matrixPool.getVectorRowCache1x3(2);

        this.correction = matrixPool.getVectorColumnCache6x1();
        this.correctionTransp = matrixPool.getVectorRowCache1x6();

        this.multiplicationCache3x6 = matrixPool.getMultiplicationCache3x6();
        this.multiplicationCache6x3 = matrixPool.getMultiplicationCache6x3();

        this.resultCache3x3 = matrixPool.getResultCache3x3();

        this.inv_sigma = matrixPool.getInvertCache3x3();
        // kalman_gain must differ from multiplicationCache6x3, which holds the intermediate P·Cᵀ
        // while the gain is written.
        this.kalman_gain = matrixPool.getResultCache6x3();
    }

    /**
     * Records prior, posterior and filtered entries in the history at index measnum, with filtered
     * equal to posterior. lastMeasurement must hold 3 values to fill the 1x3 measure.
     */
    public KalmanFilterResult step(FilterModel fm, InternalFilterState internalFilterState,
            int measnum, double[] lastMeasurement) {
        State state = internalFilterState.state;
        Covariance P = internalFilterState.P;
        History history = internalFilterState.history;

        // PREDICTION STEP
        // Predicted state vector (equivalent to X)
        // X_a_pred is a 6x1 -->(ENU):(x,y,z,dx,dy,dz)
        state = fm.F().calculateState(state, Param.dt);

        // Predicted covariance P_euclid
        // P_a_pred [6x6]
        P = P.update(matrixPool, P, fm.Q(), Param.dt);

        // save predicted state and covariance
        history.putPrior(measnum, state, P);

        // prediction finished, update

        // prepare measure-matrix
        this.measure.setData(lastMeasurement);

        // update estimate & covariance with data from measurement
        KalmanFilterResult result = update_estimate(state, P, fm, measure);

        // save posterior state and covariance
        history.putPost(measnum, result.state, result.P);

        // save filtered state and covariance (same as posterior data)
        history.putFiltered(measnum, result.state, result.P);
        return result;
    }

    /**
     * Updates state estimate given a measurement
     * 
     * @param X_a_pred
     *            in ENU
     * @param P_a_pred
     * @param fm
     * @param measure
     */
    private KalmanFilterResult update_estimate(State X_a_pred, Covariance P_a_pred, FilterModel fm,
            DenseMatrix64F measure) {
        // calculate inverted innovation prediction covariance [3x3]
        calculateSigma(P_a_pred, fm.R(), inv_sigma);

        // Calculate the predicted measurement vector
        fm.C().calculate(X_a_pred, pred_measure);

        // inv_sigma must come from the same P_a_pred, computed just above.
        calculateKalmanGain(P_a_pred, inv_sigma, kalman_gain);

        // estimation error (residual) = observation - prediction
        CommonOps.subtract(measure, pred_measure, innovation);

        // calculate correction using kalman gain and innovation
        // (estimation error)
        MatrixVectorMult.mult(kalman_gain, innovation, correction);

        // update internal a priori state estimate to form a
        // posteriori state
        // estimate (x_a_post)
        CommonOps.transpose(correction, correctionTransp);
        // The 6x1 correction is added in its 1x6 row form.
        State updatedState = X_a_pred.add(correctionTransp);

        Covariance updatedP = P_a_pred.update(matrixPool, kalman_gain, P_a_pred);

        return new KalmanFilterResult(updatedState, updatedP);
    }

    /**
     * Calculate the correction covariance "sigma"
     */
    private void calculateSigma(Covariance p_a_pred, MeasurementNoise R, DenseMatrix64F result) {
        // Sigma = C·P·Cᵀ + R (3x6·6x6·6x3 gives 3x3), then inverted into result.
        CommonOps.mult(Jacobi_C, p_a_pred.mx(), multiplicationCache3x6);
        CommonOps.mult(multiplicationCache3x6, Jacobi_CTransp, resultCache3x3);
        CommonOps.addEquals(resultCache3x3, R.mx()); // [3x3]
        CommonOps.invert(resultCache3x3, result);
    }

    /**
     * Calculate the Kalman gain
     */
    private void calculateKalmanGain(Covariance p_a_pred, DenseMatrix64F inv_sigma,
            DenseMatrix64F result) {
        // K = P·Cᵀ·Sigma⁻¹: 6x6·6x3 gives 6x3, and times 3x3 it stays 6x3.
        CommonOps.mult(p_a_pred.mx(), Jacobi_CTransp, multiplicationCache6x3);
        CommonOps.mult(multiplicationCache6x3, inv_sigma, result); // [6x3]
    }

    /**
     * Holds the updated state and covariance for the caller to store back.
     */
    public static final class KalmanFilterResult {
        public final State state;
        public final Covariance P;

        public KalmanFilterResult(State state, Covariance P) {
            this.state = state;
            this.P = P;
        }

    }

}
