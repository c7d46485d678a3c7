/*
 * Mutable current state and covariance, plus the fixed History they are recorded into.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

public class InternalFilterState {
    public State      state;
    public Covariance P;
    public final History history;

    public InternalFilterState(State state, Covariance P, History history) {
        this.state = state;
        this.P = P;
        this.history = history;
    }

}
