/*
 * Rescales the stored distance and speed of every reading event in one completed workout by a
 * calibration factor, then rewrites all of the workout's events. onPreExecute tells the listener
 * the work has started, and doInBackground then builds the data service, loads the events,
 * multiplies each ReadingEvent's values and saves the list. Any data-access failure goes through
 * onError, which logs it, sets the shared error flag and notifies the listener. onPostExecute
 * reports onResult only if that flag is still false, then drops the listener. The listener is held
 * weakly, so each callback is skipped once it is cleared or collected.
 */
package com.lorvidex.micoach.client.ui.track;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;

import java.lang.ref.WeakReference;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AsyncTask to handle changed calibration factor in the distance
 */

public class GpsDistanceChangedEditDataPointsTask extends AsyncTask<Void, Void, Void>
{

    /**
     * Callback contract for the task. onPreExecute and onResult come from AsyncTask's UI-thread
     * hooks, but onError is raised from doInBackground and therefore runs on the background
     * thread.
     */
    public interface RecalculateSpeedDistanceTaskEvent
    {
        /**
         * onPreExecute
         */
        void onPreExecute();

        /**
         * onError
         * 
         * @param message
         * @param error
         */
        void onError(String message, Throwable error);

        /**
         * onResult
         */
        void onResult();
    }

    /** Logger **/
    private static final Logger LOGGER = LoggerFactory.getLogger(GpsDistanceChangedEditDataPointsTask.class);

    /**
     * Weak, so the task does not keep the listener alive; it is set to null by cleanUp after the
     * task finishes.
     */
    private WeakReference<RecalculateSpeedDistanceTaskEvent> listener;
    private WorkoutDataFactory workoutDataFactory;
    private CompletedWorkout completedWorkout;
    private float calibrationFactor;

    /**
     * Set by onError, possibly from the background thread, and read in onPostExecute to decide
     * between reporting success or staying silent.
     */
    private boolean error = false;

    /**
     * @param completedWorkout
     *            completedWorkout
     * @param workoutDataFactory
     *            workoutDataFactory
     * @param calibrationFactor
     *            calibrationFactor
     * @param listener
     *            listener
     */
    public GpsDistanceChangedEditDataPointsTask(CompletedWorkout completedWorkout, WorkoutDataFactory workoutDataFactory,
            float calibrationFactor, RecalculateSpeedDistanceTaskEvent listener)
    {
        this.completedWorkout = completedWorkout;
        this.workoutDataFactory = workoutDataFactory;
        this.calibrationFactor = calibrationFactor;
        this.listener = new WeakReference<RecalculateSpeedDistanceTaskEvent>(listener);
    }

    /**
     * Returns null if cleanUp has already run or the referenced listener has been collected, so
     * every caller checks for null.
     */
    private RecalculateSpeedDistanceTaskEvent getListener()
    {
        RecalculateSpeedDistanceTaskEvent result = null;

        if (listener != null)
        {
            result = listener.get();
        }

        return result;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        RecalculateSpeedDistanceTaskEvent listener = getListener();

        if (listener != null)
        {
            listener.onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        WorkoutDataService workoutDataService;

        try
        {
            // A failure here ends the task early; onPostExecute still runs but sees the error flag
            // and skips onResult.
            workoutDataService = workoutDataFactory.createDataService(completedWorkout);
        }
        catch (DataAccessException dae)
        {
            onError("Failed to create workout service", dae);

            return null;
        }

        List<WorkoutEvent> workoutEvents;

        try
        {
            workoutEvents = workoutDataService.getData();
        }
        catch (DataAccessException dae)
        {
            onError("Failed to get reading events", dae);

            return null;
        }

        WorkoutEvent workoutEvent;
        ReadingEvent readingEvent;

        // Events that are not ReadingEvent instances are left unchanged, but they stay in the list
        // and are written back with the rest.
        for (int i = 0; i < workoutEvents.size(); i++)
        {
            workoutEvent = workoutEvents.get(i);

            if (workoutEvent instanceof ReadingEvent)
            {
                readingEvent = (ReadingEvent) workoutEvent;

                // The float product is truncated by the int cast, so with factor 0.95 a stored
                // distance of 1001 becomes 950 (from 950.95), and factor 1.05 turns 1000 into
                // 1050.
                int distance = (int) (calibrationFactor * readingEvent.getDistance());
                readingEvent.setDistance(distance);

                int speed = (int) (calibrationFactor * readingEvent.getSpeed());
                readingEvent.setSpeed(speed);

                // The same object is already modified in place, so this stores the same reference
                // back at index i.
                workoutEvents.set(i, readingEvent);
            }
        }

        // Runs only after the events loaded without error; a save failure is reported through
        // onError like the earlier steps.
        saveDataPoints(workoutEvents, workoutDataService);

        return null;
    }

    private void saveDataPoints(List<WorkoutEvent> workoutEvents, WorkoutDataService workoutDataService)
    {
        try
        {
            // The database is reset before the events are added, so the list passed in must be the
            // complete event list loaded in doInBackground, not only the reading events.
            workoutDataService.resetDatabase();
            workoutDataService.addEvents(workoutEvents);
        }
        catch (DataAccessException dae)
        {
            onError("Failed saving data points", dae);
        }
    }

    private void onError(String message, Throwable throwable)
    {
        LOGGER.error(message, throwable);

        error = true;

        RecalculateSpeedDistanceTaskEvent listener = getListener();

        if (listener != null)
        {
            listener.onError(message, throwable);
        }
    }

    private void onSuccess()
    {
        RecalculateSpeedDistanceTaskEvent listener = getListener();

        if (listener != null)
        {
            listener.onResult();
        }
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // An error in any step suppresses onResult; the listener has then already received
        // onError.
        if (!error)
        {
            onSuccess();
        }

        // Clearing the weak reference after the final callback means that any later call through
        // getListener returns null.
        cleanUp();
    }

    private void cleanUp()
    {
        if (listener != null)
        {
            listener.clear();
            listener = null;
        }
    }
}
