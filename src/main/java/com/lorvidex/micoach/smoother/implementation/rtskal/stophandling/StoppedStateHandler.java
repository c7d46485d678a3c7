/*
 * Contract for a stop detector that is fed one average speed per sample and returns the resulting
 * StoppedState.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.stophandling;

public interface StoppedStateHandler
{
    void stateTransition(StoppedState state, int samplesProcessed);

    void stateTransition(StoppedState state);

    StoppedState submit(int avgSpeed);

    boolean inStartedRunningState();

    int getAvgSpeedForRestart();
}
