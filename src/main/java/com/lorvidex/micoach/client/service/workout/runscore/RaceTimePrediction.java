/*
 * Immutable holder for four predicted race times in seconds. All values are fixed in the
 * constructor and read back through one getter per distance, and nothing here checks or converts
 * them.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

/**
 * Predicted race times in seconds for the four race distances.
 */
public class RaceTimePrediction {

    private final int marathon;

    private final int halfMarathon;

    private final int tenK;

    private final int fiveK;

    /**
     * Arguments run from the longest distance to the shortest, so passing them in another order
     * would put times under the wrong distances with no error.
     */
    public RaceTimePrediction(int marathon, int halfMarathon, int tenK, int fiveK) {
        this.marathon = marathon;
        this.halfMarathon = halfMarathon;
        this.tenK = tenK;
        this.fiveK = fiveK;
    }

    public int forMarathon() {
        return marathon;
    }

    public int forHalfMarathon() {
        return halfMarathon;
    }

    public int for10K() {
        return tenK;
    }

    public int for5K() {
        return fiveK;
    }
}
