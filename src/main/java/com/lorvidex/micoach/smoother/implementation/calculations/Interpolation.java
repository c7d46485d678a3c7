package com.lorvidex.micoach.smoother.implementation.calculations;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealVector;

/**
 * Linear interpolation for a number of points
 */
public class Interpolation {
    /**
     * One shared zero-length array, returned whenever nothing is interpolated.
     */
    public static final RealVector[] EMPTY_RESULT = new RealVector[0];

    /**
     * Linear interpolation for the points between location1 and location2 using vectors.<br/>
     * periodDelta has to be greater than 1, otherwise an empty result is returned.<br/>
     * periodDelta - 1 points will be interpolated between location1 and location2, which are not
     * part of the result.<br/>
     * 
     * @param location1
     *            the first location
     * @param location2
     *            the second location
     * @param periodDelta
     *            number of periods between the locations; periodDelta - 1 points will be interpolated
     * @return an array containing the interpolated points
     */
    public static RealVector[] linear(double[] location1, double[] location2, int periodDelta) {
        // Both arrays need the same length, or the vector subtraction fails.
        return linear(MatrixUtils.createRealVector(location1), MatrixUtils.createRealVector(location2), periodDelta);
    }

    /**
     * Linear interpolation for the points between location1 and location2 using vectors.<br/>
     * 
     * @param location1
     *            the first location
     * @param location2
     *            the second location
     * @param periodDelta
     *            number of periods between the locations; periodDelta - 1 points will be interpolated
     * @return an array containing the interpolated points
     */
    public static RealVector[] linear(RealVector location1, RealVector location2, int periodDelta) {
        RealVector[] result = EMPTY_RESULT;
        // The span is cut into periodDelta equal steps. Example: locations 0 and 10 with
        // periodDelta 5 give 2, 4, 6 and 8, with both ends excluded.
        int sampleCnt = periodDelta - 1;

        // periodDelta of 1 or less, including zero or negative values, returns EMPTY_RESULT.
        if (sampleCnt > 0) {
            result = new RealVector[sampleCnt];
            RealVector delta = location2.subtract(location1).mapDivide(sampleCnt + 1);

            for (int i = 0; i < sampleCnt; i++) {
                // i + 1 skips location1 itself; the last sample is one step short of location2.
                RealVector sample = location1.add(delta.mapMultiply(i + 1));
                result[i] = sample;
            }
        }

        return result;
    }

}
