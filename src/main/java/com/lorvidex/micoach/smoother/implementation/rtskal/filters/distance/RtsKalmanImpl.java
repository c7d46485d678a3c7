package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance;

import com.lorvidex.micoach.smoother.implementation.calculations.Interpolation;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations.EllEnuConverter;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations.KalmanFilter;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations.MatrixPool;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations.Param;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations.RtsFilter;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.Covariance;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.FilterModel;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.History;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.InternalFilterState;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.State;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealVector;

/**
 * Smooths lat/lon/h fixes with a Kalman filter and an RTS smoother in an ENU frame centred on the
 * initialize point. Call initialize before iterate.
 */
public class RtsKalmanImpl {

    private EllEnuConverter ellEnuConverter = new EllEnuConverter();

    private boolean hasUpdatedEstimation;

    private FilterModel filterModel;

    private KalmanFilter kalmanFilter;

    private RtsFilter rtsFilter;

    /**
     * sensorwise data
     */
    private InternalFilterState internalFilterState;

    public double[] estimatedPosition;

    /**
     * buffer for positions (3*double)
     */
    private double[] positionBuffer;

    /**
     * # of measurements used
     */
    private int measnum;

    /**
     * most recent measurement (ENU)
     */
    private double[] lastMeasurement;

    private History history;

    private int lastFlushedIndex;

    /**
     * Both filters share one MatrixPool, so any buffer they fetch from it is a shared instance.
     */
    public RtsKalmanImpl() {
        this.filterModel = new FilterModel();
        MatrixPool matrixPool = new MatrixPool(filterModel);
        this.kalmanFilter = new KalmanFilter(matrixPool);
        this.rtsFilter = new RtsFilter(matrixPool);
        this.positionBuffer = new double[3];
    }

    /**
     * Sets the reference point and resets the filter.
     * 
     * @param lat
     *            in Degree
     * @param lon
     *            in Degree
     * @param h
     *            in Meters
     */
    public synchronized void initialize(double lat, double lon, double h) {
        ellEnuConverter.setReferencePoint(lat, lon, h);
        // The reference point is the ENU origin, so the filter starts there at rest.
        initializeWith(0, 0, 0);
        // The raw starting fix is reported until the smoother yields a position.
        updateEstimatedPosition(new double[] { lat, lon, h });
    }

    /**
     * @param lat
     *            in Degree
     * @param lon
     *            in Degree
     * @param h
     *            in Meters
     * @param periodDelta
     *            in Second
     */
    public synchronized void iterate(double lat, double lon, double h, int periodDelta) {
        double[] newMeasurement = ellEnuConverter.toEnu(lat, lon, h);

        // A gap of more than 60 s restarts the filter around this fix, which is not processed as a
        // measurement. With resets off, the fix is dropped.
        if (periodDelta > Param.GPS_LOST_RESET_TIMEOUT) {
            if (Param.GPS_LOST_RESET) {
                initialize(lat, lon, h);
            }
        } else {
            // Each process call advances one second, so the missing seconds are filled with points
            // from the previous measurement.
            if (Param.INTERPOLATING_FOR_GAPS && periodDelta > 1) {
                interpolatingForGap(lastMeasurement, newMeasurement, periodDelta);
            }
            process(newMeasurement[0], newMeasurement[1], newMeasurement[2]);
        }
    }

    public synchronized double[] getEstimatedPosition() {
        hasUpdatedEstimation = false;
        return estimatedPosition;
    }

    public synchronized boolean hasUpdatedEstimation() {
        return hasUpdatedEstimation;
    }

    /**
     * @param lastMeasurement
     *            old measurement (ENU)
     * @param newMeasurement
     *            new measurement (ENU)
     * @param periodDelta
     *            period delta, should be >=2, otherwise no interpolating
     */
    private void interpolatingForGap(double[] lastMeasurement,
            double[] newMeasurement, int periodDelta) {
        RealVector[] inbetween = Interpolation.linear(lastMeasurement, newMeasurement,
                periodDelta);
        for (RealVector point : inbetween) {
            process(point.getEntry(0), point.getEntry(1), point.getEntry(2));
        }
    }

    /**
     * @param estimatedPosition
     *            {@link #estimatedPosition} in lat/lon/h
     */
    private void updateEstimatedPosition(double[] estimatedPosition) {
        this.estimatedPosition = estimatedPosition;
    }

    /**
     * {@link #initialize}
     */
    private void initializeWith(double x, double y, double z) {
        State initial_X = new State(x, y, z, 0, 0, 0);
        Covariance initial_P = new Covariance(filterModel.Q(), 100);
        this.history = new History(initial_X, initial_P);
        this.internalFilterState = new InternalFilterState(initial_X, initial_P, this.history);
        this.measnum = 0;
        this.lastMeasurement = new double[] { x, y, z };
    }

    /**
     * it is expected to be called each 1 second.
     * incorporate new data to the internal Rts Kalman filter by both the Kalman
     * and the RTS (Rauch-Tung-Striebel) sub-filter
     */
    private void process(double x, double y, double z) {
        // kalmanStep feeds lastMeasurement, so the new sample is stored first. A new array is
        // assigned rather than the old one overwritten, so the gap start held by
        // interpolatingForGap stays intact.
        lastMeasurement = new double[] { x, y, z };
        measnum++;
        kalmanStep();
        rtsStep();
        // With lag 3 the flag is first raised on the fourth call since initialize, even if the RTS
        // step returned EMPTY.
        if (measnum > Param.lag) {
            this.hasUpdatedEstimation = true;
        }
    }

    private void kalmanStep() {
        KalmanFilter.KalmanFilterResult result = kalmanFilter.step(filterModel,
                internalFilterState,
                measnum, lastMeasurement);
        internalFilterState.P = result.P;
        internalFilterState.state = result.state;
    }

    private void rtsStep() {
        RtsFilter.RtsFilterResult rtsFilterResult = rtsFilter.step(internalFilterState, measnum);
        // On EMPTY the reported estimate is left unchanged.
        if (rtsFilterResult != RtsFilter.RtsFilterResult.EMPTY) {
            rtsFilterResult.extractPosition(this.positionBuffer);
            double[] resultingCoordinates = ellEnuConverter.toEll(MatrixUtils
                    .createRealVector(this.positionBuffer));
            updateEstimatedPosition(resultingCoordinates);
            this.lastFlushedIndex = rtsFilterResult.lastFlushedIndex;
        }
    }

}
