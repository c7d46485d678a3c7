package com.lorvidex.micoach.client.coaching.batelli.events;

import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeHelper;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Coaching event handler responsible for listening to user action from the sensor and broadcast them to the listeners,
 * that will perform the defined action based on the event.
 */
public class DualModeBatelliCoachingEventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DualModeBatelliCoachingEventHandler.class);

    private WorkoutPauseResumeHelper workoutPauseResumeHelper;

    /**
     * The workout start action handler that perform the start, given that the session and application is ready to
     * operate.
     */
    private RemoteWorkoutStartActionHandler workoutStartActionHandler;

    /**
     * Action handler for subscriber's interested in user stop action.
     */
    private RemoteWorkoutEndActionHandler workoutEndActionHandler;

    /**
     * Workout start action listener allows participants to react on user start actions on sensor side.
     */
    public interface RemoteWorkoutStartActionHandler {

        /**
         * @return true if workout start is allowed.
         */
        boolean canStart();

        /**
         * Performs the workout start.
         */
        void doStart();

        /**
         * Perform workout start cancelation.
         */
        void doCancel();
    }

    /**
     * Interface that allows to react on workout stop action on the listener side.
     */
    public interface RemoteWorkoutEndActionHandler {

        /**
         * Perform on receive action.
         */
        void onReceivedEndEvent();
    }

    /**
     * Creates the handler.
     * 
     * @param workoutPauseResumeHelper
     *            the pause resume helper
     */
    @Inject
    public DualModeBatelliCoachingEventHandler(WorkoutPauseResumeHelper workoutPauseResumeHelper) {

        this.workoutPauseResumeHelper = workoutPauseResumeHelper;
    }

    /**
     * Handle commands on start. When command received and there is a listener as well, will attempt to start.
     */
    public void handleStart() {

        // If canStart returns false, the start is ignored without calling doCancel or logging.
        if (workoutStartActionHandler != null) {
            if (workoutStartActionHandler.canStart()) {
                workoutStartActionHandler.doStart();
            }
        } else {
            LOGGER.debug("Unable to handle start envent: listener is null.");
        }
    }

    /**
     * Handle commands on cancel. Listener will cancel the start.
     */
    public void handleCancel() {

        // A cancel with no handler set is ignored without logging, unlike start and stop.
        if (workoutStartActionHandler != null) {
            workoutStartActionHandler.doCancel();
        }
    }

    /**
     * Handle commands on stop. When command received and there is a listener as well, will invoke this handler with
     * actual event.
     */
    public void handleStop() {

        if (workoutEndActionHandler != null) {
            workoutEndActionHandler.onReceivedEndEvent();
        } else {
            LOGGER.debug("Unable to handle end envent: listener is null.");
        }
    }

    /**
     * Handles the pause event by requesting a pause.
     */
    public void handlePause() {
        // Pause and resume go straight to the injected helper, whether or not any action handler
        // is set.
        workoutPauseResumeHelper.requestPause();
    }

    /**
     * Handles resume event.
     */
    public void handleResume() {
        workoutPauseResumeHelper.requestResume();
    }

    /**
     * Sets the workout start action handler.
     * 
     * @param resolver
     *            the handler that performs the workout start
     */
    public void setWorkoutStartActionHandler(RemoteWorkoutStartActionHandler resolver) {

        // Passing null unregisters the handler, so later start and cancel commands only log or do
        // nothing.
        this.workoutStartActionHandler = resolver;
    }

    /**
     * Sets the workout end action handler.
     * 
     * @param endActionListener
     *            the handler for letting the listener to know about workout end
     */
    public void setWorkoutEndActionHandler(RemoteWorkoutEndActionHandler endActionListener) {

        // Passing null unregisters the handler, so later stop commands are only logged.
        this.workoutEndActionHandler = endActionListener;
    }
}
