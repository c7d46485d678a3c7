package com.lorvidex.micoach.smoother.implementation.rtskal.filters.speed;

import com.lorvidex.micoach.smoother.implementation.SpeedSmoother;
import com.lorvidex.micoach.smoother.implementation.calculations.MovingAverage;

import org.apache.commons.math3.filter.DefaultMeasurementModel;
import org.apache.commons.math3.filter.KalmanFilter;
import org.apache.commons.math3.filter.MeasurementModel;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * A one dimensional Kalman filter for smoothing speed data (using the avg speed of the recent position updates).
 * 
 */
public class OneDimensionalSpeedSmoother implements SpeedSmoother
{
    private static final int MOVING_AVERAGE_WINDOW_SIZE = 5;
    private DynamicNoiseProcessModelForSpeed processModel;

    private KalmanFilter filter;

    private double speedEstimation;
    private double lastMeasuredTotalDistance;

    /**
     * The window holds the last 5 raw speeds. It only drives the noise selection, not the
     * measurement.
     */
    private MovingAverage movingAverage = new MovingAverage(MOVING_AVERAGE_WINDOW_SIZE);

    @Override
    public void init(double filteredStartingDistance)
    {
        // Rebuilds the filter, so the previous Kalman state and covariance are discarded.
        initMatrices(filteredStartingDistance);
        lastMeasuredTotalDistance = 0;
        speedEstimation = 0;
        movingAverage.reset();
    }

    private void initMatrices(double filteredDist)
    {
        double dt = 1.0;
        double distanceMeasurementDeviation = 10;

        /*
         * Discrete LTI projectile motion, measuring position only
         */
        RealMatrix A = new Array2DRowRealMatrix(new double[][] { { 1, dt }, { 0, 1 } });
        RealMatrix B = new Array2DRowRealMatrix(new double[][] { { Math.pow(dt, 2) / 2 }, { dt } });
        RealMatrix H = new Array2DRowRealMatrix(new double[][] { { 1.0d, 0.0d } });

        /*
         * Initial state of the process is 0 distance and the given initial speed, with an initial error covariance
         * matrix of all ones.
         */
        RealVector x = new ArrayRealVector(new double[] { 0, filteredDist });
        RealMatrix P0 = new Array2DRowRealMatrix(new double[][] { { 1, 1 }, { 1, 1 } });

        /*
         * Discrete measurement noise, our positions could be +-10 meters
         */
        RealMatrix R = new Array2DRowRealMatrix(new double[] { Math.pow(distanceMeasurementDeviation, 2) });

        /*
         * For the Kalman process noise, we use custom version of the DefaultProcessModel to allow for a Motion form
         * based environment noise estimation
         */
        processModel = new DynamicNoiseProcessModelForSpeed(A, B, x, P0);
        MeasurementModel mm = new DefaultMeasurementModel(H, R);
        filter = new KalmanFilter(processModel, mm);
    }

    @Override
    public void iterate(double avgSpeed)
    {
        // Added before the noise update so the current sample is part of the average compared with
        // the previous estimate.
        movingAverage.add(avgSpeed);

        // the environment model estimation - according to the AvgSpeed and motion forms heuristic
        processModel.updateNoiseEstimation(movingAverage.get(), speedEstimation);

        // constant motion state transition, no control
        RealVector u = new ArrayRealVector(new double[] { 0 });

        // With dt = 1 and zero control, the prediction moves the state from [d, v] to [d + v, v].
        filter.predict(u);

        // the measured speed accumulated into a total distance is our state measurement
        final double measuredPosition = lastMeasuredTotalDistance + avgSpeed;
        // Each avgSpeed counts as the distance covered in one step. For example, a total of 300
        // plus avgSpeed 4 gives a measurement of 304.
        filter.correct(new ArrayRealVector(new double[] { measuredPosition }));

        // calculate the current avg speed of the Kalman filtered values.
        double[] state = filter.getStateEstimation();
        // Index 1 of the state is the speed component.
        speedEstimation = state[1];

        // Accumulates raw measurements, not the filtered distance, so filter output never feeds
        // back into the measurement.
        lastMeasuredTotalDistance = measuredPosition;
    }

    @Override
    public double getSmoothedSpeed()
    {
        return speedEstimation;
    }
}
