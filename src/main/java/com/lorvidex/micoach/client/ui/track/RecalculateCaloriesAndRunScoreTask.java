/*
 * Recomputes a completed workout's total calories from its stored events, using the user's profile
 * and heart-rate zones, then updates its run score and saves both the workout and its events.
 * doInBackground copies gender, weight and height from the profile into the statistics, loads the
 * events and builds a CalorieProfile from the age and the red and green zone tops. It then totals
 * the calories while stamping a running total on each reading, sets the run score and saves
 * everything. Failures log, set the error flag and notify the listener. onPostExecute reports
 * onResult with the workout only when the task was not cancelled and no error occurred, and both
 * onPostExecute and onCancelled drop the weakly held listener.
 */
package com.lorvidex.micoach.client.ui.track;

import android.os.AsyncTask;

import com.lorvidex.micoach.calorieCalculation.ActivityType;
import com.lorvidex.micoach.calorieCalculation.CalorieCalculation;
import com.lorvidex.micoach.calorieCalculation.CalorieProfile;
import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.utils.UtilsMath;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecalculateCaloriesAndRunScoreTask extends AsyncTask<Void, Void, Void> {

    /**
     * onPreExecute and onResult arrive through AsyncTask's UI-thread hooks, but onError is raised
     * from doInBackground and so runs on the background thread.
     */
    public interface OnRecalculateTaskEvent {
        /**
         * prior fix executed
         */
        void onPreExecute();

        /**
         * @param completedWorkout The fixed workout that can be used to update the UI.
         */
        void onResult(CompletedWorkout completedWorkout);

        /**
         * error occurred while fix
         *
         * @param message
         * @param error
         */
        void onError(String message, Throwable error);

    }

    /**
     * Logger
     **/
    private static final Logger LOGGER = LoggerFactory.getLogger(RecalculateCaloriesAndRunScoreTask.class);
    private WeakReference<OnRecalculateTaskEvent> listener;
    private WorkoutDataFactory workoutDataFactory;
    private CompletedWorkout completedWorkout;
    private UserProfileService userProfileService;
    private TimeProvider timeProvider;
    private CompletedWorkoutService completedWorkoutService;
    private RunScoreService runScoreService;

    /**
     * Set by onError and read in onPostExecute; a failure in saveWorkout or saveDataPoints also
     * sets it, even though later steps still run.
     */
    private boolean error = false;

    /**
     * Turns millisecond timestamp differences into seconds, so a gap of 1500 ms becomes 1.5 s.
     */
    private static final float SECOND_TO_MILLISECOND = 1000.0f;
    /**
     * In seconds: a pace interval shorter than this is multiplied by ten, so 0.15 s is treated as
     * 1.5 s.
     */
    private static final float SANITY_MIN_DURATION_BETWEEN_TWO_DATA_POINTS = 0.2f;
    /**
     * A pace-based increment counts only if it lies strictly between the MIN and MAX values;
     * anything outside that range is dropped, not clamped.
     */
    private static final int SANITY_MAX_DISTANCE_CALORIES_DELTA = 10000;
    private static final int SANITY_MIN_DISTANCE_CALORIES_DELTA = 0;
    /**
     * A heart-rate increment counts only if it lies strictly between 0 and 5, so an increment of 6
     * or 0 adds nothing.
     */
    private static final int SANITY_MAX_HRM_CALORIES_DELTA = 5;
    private static final int SANITY_MIN_HRM_CALORIES_DELTA = 0;

    public RecalculateCaloriesAndRunScoreTask(OnRecalculateTaskEvent listener, CompletedWorkout completedWorkout,
                                              UserProfileService userProfileService, TimeProvider timeProvider, CompletedWorkoutService completedWorkoutService,
                                              WorkoutDataFactory workoutDataFactory, RunScoreService runScoreService) {
        this.completedWorkout = completedWorkout;
        this.userProfileService = userProfileService;
        this.timeProvider = timeProvider;
        this.completedWorkoutService = completedWorkoutService;
        this.workoutDataFactory = workoutDataFactory;
        this.listener = new WeakReference<OnRecalculateTaskEvent>(listener);
        this.runScoreService = runScoreService;
    }

    private OnRecalculateTaskEvent getListener() {
        OnRecalculateTaskEvent result = null;

        if (listener != null) {
            result = listener.get();
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        OnRecalculateTaskEvent listener = getListener();

        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        UserProfile userProfile = userProfileService.getUserProfile();
        final WorkoutStatistics statistics = completedWorkout.getStatistics();

        // These changes are made on the in-memory statistics before any step that can fail, so
        // they remain on the workout even after an early return.
        statistics.setMale(userProfile.getGender() == Gender.MALE);
        statistics.setWeight(userProfile.getWeight());
        statistics.setHeight(userProfile.getHeight());

        WorkoutDataService workoutDataService;

        try {
            workoutDataService = workoutDataFactory.createDataService(completedWorkout);
        } catch (DataAccessException dae) {
            onError("Failed to create workout service", dae);

            return null;
        }

        List<WorkoutEvent> workoutEvents;
        try {
            workoutEvents = workoutDataService.getData();
        } catch (DataAccessException dae) {
            onError("Failed to get reading events", dae);

            return null;
        }


        // Age is measured from the profile's date of birth to the time given by timeProvider, not
        // the device clock directly.
        final int userAge = UtilsMath.ageDifference(userProfile.getDateOfBirth(), new Date(timeProvider.now()));
        final ActivityType activityType = ActivityType.valueOf(completedWorkout.getActivityTypeId());

        // Each stays 0 when the matching zone is not found, and 0 is then passed into the calorie
        // profile.
        int topOfRed = 0;
        int topOfGreen = 0;

        // zone color ids: 4 = red, 2 = green
        MiCoachZone coachingZone = userProfileService.getZoneForColorId(4);
        if (coachingZone != null) {
            topOfRed = coachingZone.getUpperBpmBoundary();
        }
        coachingZone = userProfileService.getZoneForColorId(2);
        if (coachingZone != null) {
            topOfGreen = coachingZone.getUpperBpmBoundary();
        }

        CalorieProfile calorieProfile = new CalorieProfile();
        calorieProfile.setUserIsMale(statistics.getUserIsMale());
        calorieProfile.setUserTopOfRedHeartRateInBPM(topOfRed);
        calorieProfile.setUserTopOfGreenHeartRateInBPM(topOfGreen);
        calorieProfile.setUserApproximateAgeInYears(userAge);
        calorieProfile.setUserHeight(statistics.getUserHeight());
        calorieProfile.setUserWeightInGrams(statistics.getUserWeight());
        final CalorieCalculation caloriesCalculation = new CalorieCalculation();
        caloriesCalculation.setProfile(calorieProfile);
        caloriesCalculation.setActivityType(activityType);

        // Besides returning the total, this writes the running total into every ReadingEvent in
        // workoutEvents, which saveDataPoints later persists.
        float totalCalories = getTotalCaloriesFixed(caloriesCalculation, workoutEvents, statistics);
        statistics.setTotalCalories(totalCalories);
        // Runs after the new calorie total is set on the statistics; the returned calculation is
        // ignored here, because the method already stores the score on the workout.
        recalculateRunScore();
        // The workout is saved before the events are rewritten, and a failed save does not stop
        // saveDataPoints from running.
        saveWorkout();
        saveDataPoints(workoutEvents, workoutDataService);
        return null;
    }

    private void saveDataPoints(List<WorkoutEvent> workoutEvents, WorkoutDataService workoutDataService) {
        try {
            workoutDataService.resetDatabase();
            workoutDataService.addEvents(workoutEvents);
        } catch (DataAccessException dae) {
            onError("Failed saving data points", dae);
        }
    }

    private void onError(String message, Throwable throwable) {
        LOGGER.error(message, throwable);

        error = true;

        OnRecalculateTaskEvent listener = getListener();

        if (listener != null) {
            listener.onError(message, throwable);
        }
    }

    private void onSuccess(CompletedWorkout completedWorkout) {
        OnRecalculateTaskEvent listener = getListener();

        if (listener != null) {
            listener.onResult(completedWorkout);
        }
    }


    /**
     * Walks the events in order and returns the total. RESUMED_EVENT clears the previous reading, so
     * no interval spans it. HRM_FOUND_EVENT and HRM_LOST_EVENT clear and set heartRateLost. GPS_EVENT
     * and HRM_SDM_EVENT events must be ReadingEvent instances.
     */
    private float getTotalCaloriesFixed(CalorieCalculation caloriesCalculation, List<WorkoutEvent> workoutEvents, WorkoutStatistics workoutStatistics) {
        // Last reading since the start or the last resume; a reading with no previous one only
        // becomes the start of the next interval.
        ReadingEvent previousEvent = null;

        float totalCalories = 0.0f;
        boolean heartRateLost = false;
        double duration;
        WorkoutEvent event;
        ReadingEvent readingEvent;
        int workoutEventsCount = workoutEvents.size();
        // Scales the stored distance and speed into the values passed to byPace; the values stored
        // in the events themselves are not changed by this factor.
        float calibrationFactor = workoutStatistics.getCalibrationFactor();
        for (int workoutEventsIndex = 0; workoutEventsIndex < workoutEventsCount; workoutEventsIndex++) {
            event = workoutEvents.get(workoutEventsIndex);

            // Event codes not listed fall through without effect on the total, but if they are
            // ReadingEvent instances they still receive the running total below.
            switch (event.getEventCode()) {
                case WorkoutEventConstants.RESUMED_EVENT: {
                    previousEvent = null;
                    break;
                }
                case WorkoutEventConstants.HRM_FOUND_EVENT: {
                    heartRateLost = false;
                    break;
                }
                case WorkoutEventConstants.HRM_LOST_EVENT: {
                    heartRateLost = true;
                    break;
                }
                // reading events
                case WorkoutEventConstants.GPS_EVENT:
                case WorkoutEventConstants.HRM_SDM_EVENT: {
                    readingEvent = (ReadingEvent) event;

                    if (previousEvent != null) {
                        // The heart-rate formula is used while the monitor is not marked lost and
                        // the reading has a positive heart rate; otherwise the pace formula is
                        // used. Example: timestamps 10000 and 11500 give 1.5 s, and byHeartRate's
                        // result is added only if it lies in (0, 5).
                        if (!heartRateLost && readingEvent.getHrm() > 0) {
                            duration = (readingEvent.getTimestamp() - previousEvent.getTimestamp()) / SECOND_TO_MILLISECOND;
                            float incrementalCalories = (float) caloriesCalculation.byHeartRate(
                                    readingEvent.getHrm(), duration);
                            if ((incrementalCalories > SANITY_MIN_HRM_CALORIES_DELTA)
                                    && (incrementalCalories < SANITY_MAX_HRM_CALORIES_DELTA)) {
                                totalCalories += incrementalCalories;
                            }
                        } else {
                            // Unlike the heart-rate branch, short gaps are stretched here: 100 ms
                            // gives 0.1 s, which becomes 1.0 s.
                            duration = (readingEvent.getTimestamp() - previousEvent.getTimestamp()) / SECOND_TO_MILLISECOND;
                            // very short intervals are scaled up by ten
                            if (duration < SANITY_MIN_DURATION_BETWEEN_TWO_DATA_POINTS)
                                duration *= 10;

                            int distanceDifferenceInRealMeters = readingEvent.getDistance()
                                    - previousEvent.getDistance();
                            // A reading whose distance did not increase adds nothing, but it still
                            // becomes previousEvent below.
                            if (distanceDifferenceInRealMeters > 0) {
                                // For example, a 20 m difference with factor 1.1 gives 22.0, and
                                // the reading's speed is scaled by the same factor before
                                // conversion.
                                double distanceDifferenceInFakeMeters = distanceDifferenceInRealMeters * calibrationFactor;
                                double speed = UtilsMath.thousandthMetersPerSecToMph(readingEvent.getSpeed()
                                        * calibrationFactor);

                                float incrementalCalories = (float) caloriesCalculation.byPace(speed,
                                        distanceDifferenceInFakeMeters, duration);

                                if ((incrementalCalories > SANITY_MIN_DISTANCE_CALORIES_DELTA)
                                        && (incrementalCalories < SANITY_MAX_DISTANCE_CALORIES_DELTA)) {
                                    totalCalories += incrementalCalories;
                                }
                            }
                        }
                    }

                    // Updated even when the increment was rejected, so the next interval always
                    // starts at the latest GPS or HRM_SDM reading.
                    previousEvent = readingEvent;
                }
            }

            // Totals only grow, because only positive increments are added, so the stamped
            // calories never decrease along the list.
            if (event instanceof ReadingEvent) {
                readingEvent = (ReadingEvent) event;
                setTotalCalories(readingEvent, totalCalories);
                // The same object is stored back, because setTotalCalories already changed it in
                // place.
                workoutEvents.set(workoutEventsIndex, readingEvent);
            }
        }

        return totalCalories;
    }

    private void setTotalCalories(ReadingEvent readingEvent, float totalCalories) {
        // The total is rounded with UtilsMath.round to zero places and kept at 0 or above before
        // it is stored as an int.
        int calories = Math.max(0, (int) UtilsMath.round(totalCalories, 0));
        readingEvent.setCalories(calories);
    }

    private RunScoreCalculation recalculateRunScore() {
        RunScoreCalculation ret = null;
        // The score is set only when the service says it applies to this workout and the
        // calculation returned is not null; otherwise the old score stays.
        if (runScoreService.isRunScoreApplicable(completedWorkout)) {
            ret = runScoreService.calculate(completedWorkout, true);
            if (ret != null) {
                completedWorkout.setRunScore(ret.getRunScore());
            }
        }
        return ret;
    }

    private void saveWorkout() {
        try {
            completedWorkoutService.save(completedWorkout);
        } catch (DataAccessException dae) {
            onError("Failed saving workout", dae);
        }
    }

    /**
     * Dropping the listener here means that no onResult or later onError reaches it after
     * cancellation.
     */
    @Override
    protected void onCancelled() {
        cleanUp();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Success needs both checks; onError has already informed the listener of any failure.
        if (!isCancelled()) {
            if (!error) {
                onSuccess(completedWorkout);
            }
        }
        cleanUp();
    }

    private void cleanUp() {
        if (listener != null) {
            listener.clear();
            listener = null;
        }
    }

}
