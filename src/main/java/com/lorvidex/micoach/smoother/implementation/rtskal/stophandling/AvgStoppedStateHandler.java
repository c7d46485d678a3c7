package com.lorvidex.micoach.smoother.implementation.rtskal.stophandling;

/**
 * The {@link AvgStoppedStateHandler} is used by the RTS-KAL pipeline to keep track of the current athlete state (maybe
 * stopped or maybe running).
 * 
 */
public class AvgStoppedStateHandler
{
    /**
     * Null until setState is called. Until then submit ignores every sample and isStopped returns
     * false.
     */
    private StoppedState currentState;
    /**
     * Counts the samples that support the pending transition.
     */
    private int samplesProcessedInCurrentState;

    /**
     * Transitions the current state to the one provided
     * 
     * @param state the new state
     */
    public void setState(StoppedState state)
    {
        currentState = state;
        samplesProcessedInCurrentState = 0;
    }

    /**
     * Determines if the athlete is currently considered stopped
     * 
     * @return whether the athlete is currently considered stopped or not
     */
    public boolean isStopped()
    {
        // A pending start still counts as stopped and a pending stop still counts as running,
        // matching StoppedState.isStopped.
        return (currentState == StoppedState.POSSIBLE_START_RUNNING) || (currentState == StoppedState.STOPPED);
    }

    /**
     * Submits a measured speed for recognizing possible transitions of running state.
     * 
     * @param avgSpeed the measured speed
     */
    public void submit(int avgSpeed)
    {
        if (currentState == StoppedState.RUNNING)
        {
            processInRunningState(avgSpeed);
        }
        else if (currentState == StoppedState.POSSIBLE_STOPPING)
        {
            processInPossibleStoppingState(avgSpeed);
        }
        else if (currentState == StoppedState.STOPPED)
        {
            processInStoppedState(avgSpeed);
        }
        else if (currentState == StoppedState.POSSIBLE_START_RUNNING)
        {
            processInPossibleStartRunningState(avgSpeed);
        }
    }

    /*
     * When in running state we process a single low AvgSpeed (below 250) with a change of state to possible stop.
     * Any other AvgSpeed has no effect.
     */
    private void processInRunningState(int avgSpeed)
    {
        // Stopping needs a value strictly below 250 and starting needs one strictly above it.
        // Exactly 250 leaves RUNNING and STOPPED unchanged, but it cancels either pending state.
        if (avgSpeed < 250)
        {
            currentState = StoppedState.POSSIBLE_STOPPING;
            // The triggering sample counts as the first of three. For example, 240, 200, 100 in a
            // row move from RUNNING to STOPPED.
            samplesProcessedInCurrentState = 1;
        }
    }

    /*
     * When the current state is possible stopping we process more AvgSpeed samples for additional confirmation. If 3
     * subsequent low AvgSpeeds occur, the state is moved to stopped, otherwise - if a higher AvgSpeed occurs we move
     * to running State. Possible stopping samples processed: 3.
     */
    private void processInPossibleStoppingState(int avgSpeed)
    {
        if (avgSpeed < 250)
        {
            samplesProcessedInCurrentState++;

            if (samplesProcessedInCurrentState >= 3)
            {
                currentState = StoppedState.STOPPED;
                samplesProcessedInCurrentState = 0;
            }
        }
        else
        {
            // One sample at or above 250 cancels the pending stop.
            currentState = StoppedState.RUNNING;
            samplesProcessedInCurrentState = 0;
        }
    }

    /*
     * In the case we are already stopped, we only react to an AvgSpeed above 250, in which case we move to possible
     * start running state. In all other cases we just stay in the state.
     */
    private void processInStoppedState(int avgSpeed)
    {
        if (avgSpeed > 250)
        {
            currentState = StoppedState.POSSIBLE_START_RUNNING;
            // The triggering sample counts as the first of five, so four more samples above 250
            // are needed.
            samplesProcessedInCurrentState = 1;
        }
    }

    /*
     * Processes possible state transitions when currently in the possible start running state. When 5 subsequent
     * AvgSpeeds above 250 arrive, we transition to running. Otherwise, we return to the stopped state. Possible start
     * running samples processed: 5.
     */
    private void processInPossibleStartRunningState(int avgSpeed)
    {
        if (avgSpeed > 250)
        {
            samplesProcessedInCurrentState++;

            if (samplesProcessedInCurrentState >= 5)
            {
                currentState = StoppedState.RUNNING;
                samplesProcessedInCurrentState = 0;
            }
        }
        else
        {
            // Any sample at or below 250 returns to STOPPED and discards the progress.
            currentState = StoppedState.STOPPED;
            samplesProcessedInCurrentState = 0;
        }
    }
}
