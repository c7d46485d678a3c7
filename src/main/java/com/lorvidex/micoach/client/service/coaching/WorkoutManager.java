package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;

/**
 * Receives sensor readings and start, pause, resume and stop times for the current workout, and
 * builds its WorkoutStatistics.
 */
public interface WorkoutManager {

    /**
     * Starts a custom workout for the user, by generating the necessary workout data structures and any other
     * requirements for starting the workout
     * 
     * @param templateWorkout
     *            The model component to use as reference in case there has been a call to
     *            {@link #startNewWorkout(long, WorkoutStatistics)} before
     * @throws DataAccessException
     */
    void startWorkout(WorkoutStatistics templateWorkout) throws DataAccessException;

    /**
     * Starts a specific workout as a new workout for the user, by generating the necessary workout data structures and
     * any other requirements for starting the workout
     * 
     * @param startTimeInMillis
     *            The time at which the workout should be started
     * @param templateWorkout
     *            The model component to use as reference
     * @throws DataAccessException
     */
    void startNewWorkout(long startTimeInMillis, WorkoutStatistics templateWorkout) throws DataAccessException;

    /**
     * Sets the workout start time.
     * 
     * @param startTimeInMillis
     *            The time at which the workout started
     */
    void setWorkoutStartTime(long startTimeInMillis);

    /**
     * Pauses the workout in the manager.
     */
    void pauseWorkout(long pauseTimeInMillis);

    /**
     * Resumes the workout in the manager.
     */
    void resumeWorkout(long resumeTimeInMillis);

    /**
     * This method stops the workout and finishes the running workout recording
     * 
     * @param stopTimeInMillis
     */
    WorkoutStatistics stopWorkout(long stopTimeInMillis);

    /**
     * @return Informs whether the associated activity type can be walking or running.
     */
    boolean isWalkingOrRunningActivityType();

    /**
     * @return indicator whether the current speed is computed from GPS data.
     */
    boolean isSpeedSourceGps();

    /**
     * @return the factor by which the sensor-only speed computation is being
     * calibrated.
     */
    float getWorkoutDistanceCalibrationFactor();

    /**
     * Informs the workout manager about a new GPS reading
     * 
     * @param reading
     *            The new reading
     */
    void reportGpsReading(GpsReading reading);

    /**
     * Informs the workout manager about a new HRM reading
     * 
     * @param reading
     *            The new reading
     */
    void reportHrmReading(HrmReading reading);

    /**
     * Informs the workout manager about a new SDM reading
     * 
     * @param data
     *            The new reading
     */
    void reportSdmReading(StrideData data);
    
    /**
     * Informs the workout manager about a new WRIST reading
     * 
     * @param data
     *            The new reading
     */
    void reportWristReading(WristData data);

    /**
     * Informs the workout manager about new pedometer activity data.
     */
    void reportPedometerActivity(PedometerData data);

    /**
     * @return the workout statistics for the ongoing or the just stopped workout
     */
    WorkoutStatistics getWorkoutStatistics();

    /**
     * Start time of the current workout.
     */
    long getWorkoutStartTime();

    /**
     * Total time spent paused. DefaultReportErrorService passes it to every ReportError at workout
     * end.
     */
    long getTotalPauseTime();

    /**
     * Time of the most recent resume.
     */
    long getLastResumeTime();

    /**
     * Time of the most recent pause.
     */
    long getLastPauseTime();

    /**
     * The parameter holds the latest speed in meters per second.
     */
    void reportCurrentSpeed(float lastSpeedInMPS);


}
