package com.lorvidex.micoach.smoother.implementation.rtskal.stophandling;

/**
 * The Enum StoppedState represents the possible states of the stopped state machine used by the
 * {@link StoppedStateHandler}. The state machine has four states and a single property telling whether the state
 * counts as stopped:
 * <ul>
 * <li>STOPPED - true => athlete is considered stopped</li>
 * <li>STOPPED - false => athlete is running</li>
 * </ul>
 * 
 */
public enum StoppedState
{
    /**
     * The RUNNING state. Effectively meaning that the athlete is not stopped.
     */
    RUNNING,

    /**
     * The POSSIBLE_STOPPING state.
     */
    POSSIBLE_STOPPING,

    /**
     * The STOPPED state. Effectively meaning that the athlete has stopped.
     */
    STOPPED(true),

    /**
     * Transition state: the athlete was stopped, but a start off again has been detected that is not yet confirmed.
     */
    POSSIBLE_START_RUNNING(true);

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private boolean stopped;

    /**
     * Constants declared without an argument use this, so RUNNING and POSSIBLE_STOPPING are not
     * stopped.
     */
    private StoppedState()
    {
        this(false);
    }

    private StoppedState(boolean stopped)
    {
        this.stopped = stopped;
    }

    /**
     * Underlying property that indicates whether the athlete is considered stopped or not
     */
    public boolean isStopped()
    {
        // True only for STOPPED and POSSIBLE_START_RUNNING.
        return stopped;
    }
}
