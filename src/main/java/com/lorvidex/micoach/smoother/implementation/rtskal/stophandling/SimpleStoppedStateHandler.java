package com.lorvidex.micoach.smoother.implementation.rtskal.stophandling;

import com.lorvidex.micoach.smoother.implementation.calculations.SimpleAverage;

/**
 * The {@link SimpleStoppedStateHandler} is used by the RTS-KAL pipeline to keep track of the current athlete state
 * (maybe stopped or maybe running).
 * 
 */
public class SimpleStoppedStateHandler implements StoppedStateHandler
{
    /**
     * Null until stateTransition is called. Until then submit changes nothing and returns null.
     */
    private StoppedState currentState;
    /**
     * Holds the state from before the latest submit. It is only used to spot the step from
     * POSSIBLE_START_RUNNING to RUNNING.
     */
    private StoppedState prevState;
    private int samplesProcessedInCurrentState;
    private SimpleAverage averageOfSamples;

    /**
     * Creates a new {@link SimpleStoppedStateHandler}.
     */
    public SimpleStoppedStateHandler()
    {
        averageOfSamples = new SimpleAverage();
    }

    @Override
    public void stateTransition(StoppedState state)
    {
        stateTransition(state, 0);
    }

    @Override
    public void stateTransition(StoppedState state, int samplesProcessed)
    {
        currentState = state;
        // prevState is set to the same state, so inStartedRunningState is false right after a
        // forced transition, even into RUNNING.
        prevState = state;
        // Lets a caller resume partway through a pending transition. For example,
        // POSSIBLE_START_RUNNING with 3 needs two more samples above 250.
        samplesProcessedInCurrentState = samplesProcessed;
        // Every forced transition clears the restart average.
        averageOfSamples.reset();
    }

    @Override
    public StoppedState submit(int avgSpeed)
    {
        // Recorded before processing so that prevState and currentState describe the transition
        // made by this sample.
        prevState = currentState;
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

        return currentState;
    }

    /*
     * When in running state we process a single low AvgSpeed (below 250) with a change of state to possible stop.
     * Any other AvgSpeed has no effect.
     */
    private void processInRunningState(int avgSpeed)
    {
        if (avgSpeed < 250)
        {
            currentState = StoppedState.POSSIBLE_STOPPING;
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
            currentState = StoppedState.RUNNING;
            samplesProcessedInCurrentState = 0;
        }
    }

    /*
     * In the case we are already stopped, we only react to an AvgSpeed above 250, in which case we move to possible
     * start running state and add the AvgSpeed to the average pool. In all other cases we just stay in the state.
     */
    private void processInStoppedState(int avgSpeed)
    {
        if (avgSpeed > 250)
        {
            currentState = StoppedState.POSSIBLE_START_RUNNING;
            samplesProcessedInCurrentState = 1;

            // The sample that leaves STOPPED is the first one collected for getAvgSpeedForRestart.
            averageOfSamples.reset();
            averageOfSamples.add(avgSpeed);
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
            averageOfSamples.add(avgSpeed);

            if (samplesProcessedInCurrentState >= 5)
            {
                currentState = StoppedState.RUNNING;
                samplesProcessedInCurrentState = 0;
            }
        }
        else
        {
            // averageOfSamples is not cleared here, so samples from an abandoned start stay in the
            // average until the next possible start or stateTransition.
            currentState = StoppedState.STOPPED;
            samplesProcessedInCurrentState = 0;
        }
    }

    @Override
    public boolean inStartedRunningState()
    {
        // True only after the submit that reached the fifth sample. The next submit sets prevState
        // to RUNNING, which makes this false.
        return currentState == StoppedState.RUNNING && prevState == StoppedState.POSSIBLE_START_RUNNING;
    }

    @Override
    public int getAvgSpeedForRestart()
    {
        // Gives 80% of the collected average, truncated toward zero. For example, samples 300, 400
        // and 500 average 400 and give 320.
        return (int) (averageOfSamples.get() * 0.8);
    }
}
