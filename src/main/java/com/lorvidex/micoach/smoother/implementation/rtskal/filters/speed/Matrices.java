/*
 * Builds the 2x2 process noise covariance for a position and speed state with a one-second step.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.speed;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

public class Matrices
{
    private static final double dt = 1.0;
    
    public static RealMatrix noise(double sn)
    {
        double[][] Q = {{Math.pow(dt, 4) / 4, Math.pow(dt, 3) / 2}, {Math.pow(dt, 3) / 2, Math.pow(dt, 2)}};
        // Each entry is scaled by sn squared; sn 0.1 gives 0.0025, 0.005, 0.005, 0.01.
        RealMatrix Qa = new Array2DRowRealMatrix(Q).scalarMultiply(Math.pow(sn, 2));
        
        return Qa;
    }
}
