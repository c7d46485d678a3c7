/*
 * Keeps six parallel sliding histories: prior, posterior and filtered, each as a state and a
 * covariance, indexed by measurement number. All six start with the same initial state and
 * covariance objects at index 0. Each put method writes a state and covariance at one index so the
 * pairs stay aligned, and each window accepts either the next unused index or one of its last
 * five.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

public class History {
    public final StateHistory      X_prior;
    public final StateHistory      X_post;
    public final StateHistory      X_filtered;
    public final CovarianceHistory P_prior;
    public final CovarianceHistory P_post;
    public final CovarianceHistory P_filtered;

    public History(State initial_X, Covariance initial_P) {
        X_prior = new StateHistory(initial_X);
        X_post = new StateHistory(initial_X);
        X_filtered = new StateHistory(initial_X);
        P_prior = new CovarianceHistory(initial_P);
        P_post = new CovarianceHistory(initial_P);
        P_filtered = new CovarianceHistory(initial_P);
    }

    /**
     * Counts every filtered index appended so far, not just the five that are still kept.
     */
    public int size() {
        return X_filtered.size();
    }

    public void putPrior(int measnum,
                         State state,
                         Covariance P) {
        X_prior.put(measnum, state);
        P_prior.put(measnum, P);
    }

    public void putPost(int measnum,
                        State state_updated,
                        Covariance P_updated) {
        X_post.put(measnum, state_updated);
        P_post.put(measnum, P_updated);
    }

    public void putFiltered(int measnum,
                            State state_updated,
                            Covariance P_updated) {
        X_filtered.put(measnum, state_updated);
        P_filtered.put(measnum, P_updated);
    }

}
