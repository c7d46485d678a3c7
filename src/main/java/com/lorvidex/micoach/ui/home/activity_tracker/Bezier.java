package com.lorvidex.micoach.ui.home.activity_tracker;

/**
 * Bezier curve through its control points (start, controls, end), evaluated with De Casteljau's
 * algorithm.
 */
public class Bezier {

    private final BezierPoint[] points;

    public Bezier(BezierPoint[] points) {
        this.points = points;
    }

    /**
     * The curve point at t, from 0 (start point) to 1 (end point).
     */
    public BezierPoint getValue(double t) {
        int n = points.length;
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points[i].getX();
            ys[i] = points[i].getY();
        }
        for (int level = n - 1; level > 0; level--) {
            for (int i = 0; i < level; i++) {
                xs[i] = xs[i] + (xs[i + 1] - xs[i]) * t;
                ys[i] = ys[i] + (ys[i + 1] - ys[i]) * t;
            }
        }
        return new BezierPoint(xs[0], ys[0]);
    }
}
