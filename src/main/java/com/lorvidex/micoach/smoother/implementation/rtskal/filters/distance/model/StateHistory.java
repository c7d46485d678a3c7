/*
 * Keeps states by index in a five-entry SlidingWindow seeded at index 0; size counts all appends.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model;

public class StateHistory {
    private SlidingWindow<State> data = new SlidingWindow<>();

    public StateHistory(State initialState) {
        data.put(0, initialState);
    }

    public void put(int i, State state) {
        data.put(i, state);
    }

    public State get(int i) {
        return data.get(i);
    }

    public int size() {
        return data.size();
    }
}
