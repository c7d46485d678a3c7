/*
 * Immutable x and y pair that Bezier takes as control points and returns as evaluated curve
 * points.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

/**
 * A point of a Bezier curve.
 */
public class BezierPoint {

    private final double x;
    private final double y;

    public BezierPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
