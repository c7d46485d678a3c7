package com.lorvidex.micoach.smoother.implementation.rtskal.filters.speed;

import org.apache.commons.math3.filter.DefaultProcessModel;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * An implementation of {@link ProcessModel} that has a dynamic environment noise estimation - using a motion forms
 * heuristic with values for a low, mid and high difference between the measured average speed and the last
 * estimated speed:
 * <ul>
 * <li>low difference - Qlow</li>
 * <li>mid difference - Qmid</li>
 * <li>high difference - Qhigh</li>
 * </ul>
 * 
 */
public class DynamicNoiseProcessModelForSpeed extends DefaultProcessModel
{
    /**
     * Built once and shared by every instance. Q only ever refers to one of these three, so
     * changing one in place would affect every model.
     */
    private static final RealMatrix Qlow = createNoiseMatrix(0.01); // environment noise estimation for low difference
    private static final RealMatrix Qmid = createNoiseMatrix(0.05); // environment noise estimation for mid difference
    private static final RealMatrix Qhigh = createNoiseMatrix(0.1); // environment noise estimation for high difference

    /**
     * Starts at Qlow so getProcessNoise has a matrix before the first updateNoiseEstimation call.
     */
    private RealMatrix Q = Qlow;

    /**
     * Creates a matrix that will be used as the environment noise estimation
     * 
     * @param noise the environment noise estimation
     * @return the corresponding noise matrix
     */
    private static RealMatrix createNoiseMatrix(double noise)
    {
        return Matrices.noise(noise);
    }

    /**
     * Creates a new DynamicNoiseProcessModelForSpeed with a {@code null} process noise matrix; the noise is provided
     * dynamically by {@link #getProcessNoise()}.
     * 
     * @param stateTransition the A matrix
     * @param control the B control matrix
     * @param initialStateEstimate initial state estimate vector
     * @param initialErrorCovariance initial error covariance matrix
     */
    public DynamicNoiseProcessModelForSpeed(RealMatrix stateTransition, RealMatrix control,
            RealVector initialStateEstimate, RealMatrix initialErrorCovariance)
    {
        // No fixed process noise is given here because getProcessNoise is overridden to return the
        // current Q.
        super(stateTransition, control, null, initialStateEstimate, initialErrorCovariance);
    }

    /**
     * Returns the environment noise estimation matrix according to the last noise estimation update.
     * 
     * @return the estimation matrix
     */
    @Override
    public RealMatrix getProcessNoise()
    {
        return Q;
    }

    /**
     * Updates the environment noise estimation according to the difference between the measured average speed and
     * the last estimated speed.
     * 
     * @param measuredAverageSpeed the measured avg speed
     * @param lastEstimatedSpeed the last estimated speed
     */
    public void updateNoiseEstimation(double measuredAverageSpeed, double lastEstimatedSpeed)
    {
        // Only the size of the gap matters, not its sign. For example, 1500 against 400 gives
        // 1100, which selects Qmid. A NaN gap fails both comparisons and selects Qhigh.
        double a_t = Math.abs(measuredAverageSpeed - lastEstimatedSpeed);

        if (a_t < 700)
        {
            Q = Qlow;
        }
        else if (a_t < 2000)
        {
            Q = Qmid;
        }
        else
        {
            Q = Qhigh;
        }
    }
}
