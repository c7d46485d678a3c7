/*
 * Keeps covariances by measurement index in a five-entry SlidingWindow that is seeded at index 0,
 * so the next new index must be 1.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

public class CovarianceHistory {
    private SlidingWindow<Covariance> data = new SlidingWindow<>();

    public CovarianceHistory(Covariance initialCovariance) {
        data.put(0, initialCovariance);
    }

    public void put(int i, Covariance P) {
        data.put(i, P);
    }

    public Covariance get(int i) {
        return data.get(i);
    }
}
