/*
 * Tracks the live statistics of a single workout from GPS, stride sensor, wrist, heart-rate and
 * pedometer readings. The constructor reads the session's sensor flags and the user's profile to
 * set up a calorie calculation. startWorkout or startNewWorkout must run before any reading
 * counts, and pause, resume and stop gate readings after that. Distance comes from GPS or from
 * stride data, depending on which sensors are configured or lost. Each distance step adds GPS
 * duration and, when heart rate isn't used, calories by pace; otherwise heart-rate readings add
 * the calories. Pause intervals add up, so getWorkoutStatistics can report the active duration.
 */
package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.calorieCalculation.CalorieCalculation;
import com.lorvidex.micoach.calorieCalculation.CalorieProfile;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.SpeedSource;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseController;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.utils.UtilsMath;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of WorkoutManager.
 */
public class DefaultWorkoutManager implements WorkoutManager {

    /**
     * Speed stored on resume, and the threshold at or below which a stride reading's speed counts
     * as missing.
     */
    private static final float EMPTY_SPEED = 0.0f;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private TimeProvider timeProvider;

    /**
     * Readings are applied only while this is true and workoutIsPaused is false; stride readings
     * still reach the auto-pause controller while paused.
     */
    private boolean workoutIsStarted;

    private boolean workoutIsPaused;

    /**
     * Clock time from timeProvider.now(); getWorkoutStatistics subtracts it and the total pause
     * time from now to get the active duration.
     */
    private long workoutStartTime;

    private WorkoutStatistics stats;

    private UserProfileService userProfile;

    private CoachingContext coachingContext;

    private WorkoutReadingCollector readingCollector;

    /**
     * Zero means no pause is open; calCummulativePauseTime adds the open interval to
     * totalPauseTime and then clears this.
     */
    private long lastPauseTime;

    private long lastResumeTime;

    private long totalPauseTime;

    /**
     * Zero means the next heart-rate reading only sets the baseline and adds no calories;
     * distance-based calorie updates reset it to zero.
     */
    private long lastHrmTimestamp;

    /**
     * Start of the interval used as the time delta for the next stride-based distance update.
     */
    private long lastSdmTimestamp;

    private CalorieCalculation calorieCalculation;

    private boolean gpsWorkout;

    private boolean hrmWorkout;

    private boolean sdmWorkout;

    private boolean batelliDualModeWorkout;

    private boolean hasWalkingOrRunningActivityType;

    /**
     * Set when the latest qualifying stride reading reported zero speed; exposed through
     * isSpeedSourceGps.
     */
    private boolean updateSpeedFromGps;

    private AutoPauseController autoPauseController;

    // last saved gps reading used to calculate total gps duration
    private GpsReading lastGpsReading;

    /**
     * Previous stride reading; the next distance delta is taken from its running total, and null
     * skips that update.
     */
    private StrideData lastStrideData;

    /**
     * Creates instance of DefaultWorkoutManager.
     * 
     * @param coachingContext
     *            coaching context
     * @param timeProvider
     *            time provider
     * @param actType
     *            Activity Type of the sport.
     * @param userProfile
     *            user profile service to be used by default workout manager.
     * @param autoPauseController
     *            auto pause controller.
     * @throws DataAccessException
     *             while fetching user information.
     */
    public DefaultWorkoutManager(CoachingContext coachingContext, TimeProvider timeProvider, ActivityType actType,
            UserProfileService userProfile, AutoPauseController autoPauseController) throws DataAccessException {
        this.coachingContext = coachingContext;
        this.readingCollector = coachingContext.getReadingCollector();
        this.timeProvider = timeProvider;
        this.userProfile = userProfile;
        this.autoPauseController = autoPauseController;
        stats = new WorkoutStatistics();

        gpsWorkout = coachingContext.getSessionConfiguration().isGps();
        hrmWorkout = coachingContext.getSessionConfiguration().isHrm();
        sdmWorkout = coachingContext.getSessionConfiguration().isSdm();
        batelliDualModeWorkout = coachingContext.getSessionConfiguration().isBatelliDualMode();

        int activityTypeId = actType.getActivityTypeId();

        hasWalkingOrRunningActivityType = ActivityTypeId.isWalkingOrRunningActivityType(activityTypeId);

        // Copies gender, weight and height from the profile into stats before they feed the
        // calorie profile below.
        refreshStats();

        Date dateOfBirth = userProfile.getEntity().getDateOfBirth();
        int userAge = UtilsMath.ageDifference(dateOfBirth, new Date(timeProvider.now()));
        // Zone upper bounds default to 0 and stay 0 when the profile has no zone for that color
        // id.
        int userTopOfRed = 0;
        int userTopOfGreen = 0;

        // red zone
        MiCoachZone zone = userProfile.getZoneForColorId(4);
        if (zone != null) {
            userTopOfRed = zone.getUpperBpmBoundary();
        }
        // green zone
        zone = userProfile.getZoneForColorId(2);
        if (zone != null) {
            userTopOfGreen = zone.getUpperBpmBoundary();
        }

        resetState();

        // Passes this manager to the auto-pause controller and refreshes the auto-lap placer;
        // resumeWorkout repeats this.
        refreshSettings();

        CalorieProfile profile = new CalorieProfile();
        profile.setUserIsMale(stats.getUserIsMale());
        profile.setUserTopOfRedHeartRateInBPM(userTopOfRed);
        profile.setUserTopOfGreenHeartRateInBPM(userTopOfGreen);
        profile.setUserApproximateAgeInYears(userAge);
        profile.setUserHeight(stats.getUserHeight());
        profile.setUserWeightInGrams(stats.getUserWeight());

        calorieCalculation = new CalorieCalculation();
        calorieCalculation.setProfile(profile);
        // The calorie library has its own ActivityType, looked up by the same numeric activity
        // type id.
        com.lorvidex.micoach.calorieCalculation.ActivityType type = com.lorvidex.micoach.calorieCalculation.ActivityType
                .valueOf(activityTypeId);
        calorieCalculation.setActivityType(type);
        logger.debug(
                "--WORKOUT calorie calculation age: {}, weight: {}, height: {}, userTopOfRed: {}, userTopOfGreen: {}, type:{} ",
                userAge,
                stats.getUserWeight(),
                stats.getUserHeight(),
                userTopOfRed,
                userTopOfGreen,
                type);
    }

    private void refreshStats() throws DataAccessException {
        stats.setUserIsMale(userProfile.getEntity().getGender() == Gender.MALE);
        stats.setUserWeight(userProfile.getEntity().getWeight());
        stats.setUserHeight(userProfile.getEntity().getHeight());
    }

    @Override
    public WorkoutStatistics getWorkoutStatistics() {
        // Returns the live stats object itself, so callers see later updates, and the duration
        // fields are rewritten on every call.
        WorkoutStatistics currStats = stats;

        long timeDelta = timeProvider.now() - workoutStartTime;
        // Example: start at 1,000 ms, now at 61,000 ms and 10,000 ms paused in total give an
        // active duration of 50,000 ms.
        long activeDuration = timeDelta - totalPauseTime;

        // when workout is paused, stats.getTotalWorkoutDuration() should
        // return the same value on every call
        stats.setTotalWorkoutDuration(workoutIsPaused ? stats.getTotalWorkoutDuration() : activeDuration);

        // for GPS-less workouts, Total GPS duration is same as Total Duration
        if (!gpsWorkout) {
            stats.setTotalGPSDuration(stats.getTotalWorkoutDuration());
        }

        return currStats;
    }

    @Override
    public float getWorkoutDistanceCalibrationFactor() {
        return stats.getCalibrationFactor();
    }

    @Override
    public void pauseWorkout(long pauseTimestamp) {
        // Only the first pause after a start or resume counts; a repeated pause keeps the original
        // pause time.
        if (workoutIsStarted && !workoutIsPaused) {
            workoutIsPaused = true;

            // update GPS duration when workout is paused
            if (lastGpsReading != null) {
                stats.setTotalGPSDuration(stats.getTotalGPSDuration() + pauseTimestamp - lastGpsReading.getTimestamp());
            }

            lastPauseTime = pauseTimestamp;

            // Dropping the last GPS point keeps the paused stretch from being counted as distance
            // when readings resume.
            lastGpsReading = null;
        }
    }

    @Override
    public synchronized void reportCurrentSpeed(float currentSpeed) {
        if (workoutIsStarted && !workoutIsPaused) {
            stats.setCurrentSpeed(currentSpeed);
        }
    }

    @Override
    public synchronized void reportGpsReading(GpsReading nextPoint) {
        if (workoutIsStarted && !workoutIsPaused) {
        	// apply Gps reading to stats if  (not sdm workout or not walking or running activity) 
        	// or (sdmSensor is lost)
            if (lastGpsReading != null
                    && (!sdmWorkout || !hasWalkingOrRunningActivityType || coachingContext.isSdmLost())) {
                long timeDelta = nextPoint.getTimestamp() - lastGpsReading.getTimestamp();
                // updateCaloriesFromDistance converts this distance from miles to kilometres, so
                // distances summed here are handled as miles.
                float distDelta = UtilsMath.latLonDistance(lastGpsReading.getLatitude(), lastGpsReading.getLongitude(),
                        nextPoint.getLatitude(), nextPoint.getLongitude());
                logger.debug("--WORKOUT updateDistance from GPS: sdm lost: {}", coachingContext.isSdmLost());
                updateDistance(timeDelta, distDelta);
            }

            // Each accepted point becomes the new baseline, even when its distance was skipped
            // because stride data supplies distance.
            lastGpsReading = nextPoint;
        }
    }

    @Override
    public synchronized void reportSdmReading(StrideData nextStrideData) {
        if (workoutIsStarted && !workoutIsPaused) {
            long currentEventTimestamp = nextStrideData.getTimestamp();

            // only update sdm statistics when 
        	// hasWalkingOrRunningActivityType and lastStrideData isNotNull 
        	// and (speed source is SDM OR GPS workout with GPS lost)
        	if (hasWalkingOrRunningActivityType && lastStrideData != null
                    && (coachingContext.getSpeedSource() == SpeedSource.SDM || (gpsWorkout && coachingContext
                            .isGpsLost()))) {
                long timeDelta = currentEventTimestamp - lastSdmTimestamp;
                // Stride data carries a running total, so the delta is the difference of two
                // totals; a zero or negative delta adds nothing.
                float distDelta = nextStrideData.getTotalDistance() - lastStrideData.getTotalDistance();
                if (distDelta > 0 && !coachingContext.isSdmLostIgnoreNextDistance()) {
                    logger.debug("--WORKOUT updateDistance from SDM.");
                    updateDistance(timeDelta, distDelta);
                }
                // The ignore flag set on the coaching context skips one distance update and is
                // cleared by the first reading that reaches this branch.
                if (coachingContext.isSdmLostIgnoreNextDistance()) {
                    coachingContext.setSdmLostIgnoreNextDistance(false);
                }

                // if speed from SDM is 0, speed should be taken from GPS
                updateSpeedFromGps = (nextStrideData.getCurrentSpeed() <= EMPTY_SPEED);

                // Statistics are recorded at each stride reading that passes the speed-source
                // check.
                readingCollector.reportStatistics(nextStrideData.getTimestamp(), stats);
            }

            // For activities other than walking or running, stride rate and steps are 0, but the
            // reading counter still grows with zero added to the total.
            int currentStrideRate = !hasWalkingOrRunningActivityType ? 0 : nextStrideData.getCurrentStrideRate();
            int totalSteps = hasWalkingOrRunningActivityType ? nextStrideData.getTotalStepCount() : 0;

            stats.setCurrentStrideRate(currentStrideRate);
            stats.setTotalSteps(totalSteps);
            stats.setNumStrideRateReadings(stats.getNumStrideRateReadings() + 1);
            stats.setTotalStrideRate(stats.getTotalStrideRate() + currentStrideRate);

            if (stats.getMaxStrideRate() < currentStrideRate) {
                stats.setMaxStrideRate(currentStrideRate);
            }

            lastStrideData = nextStrideData;
            lastSdmTimestamp = currentEventTimestamp;
        }

        // Runs whether or not the workout is paused, so the auto-pause controller keeps getting
        // stride data while paused.
        if (workoutIsStarted && sdmWorkout) {
            autoPauseController.updateFromSpeedCell(nextStrideData);
        }
    }

    @Override
    public void reportWristReading(WristData wristData) {
        // Do not report anything when workout is not started
        // or already paused.
        // Wrist steps are used ONLY if NOT sdm workout and NOT
        // Batelli dual mode workout
        if (workoutIsStarted && !workoutIsPaused && hasWalkingOrRunningActivityType
                && !sdmWorkout
                && !batelliDualModeWorkout) {
            // Wrist data gives a running step count, so it replaces the step total instead of
            // adding to it.
            stats.setTotalSteps(wristData.getTotalStepCount());
            int currentStrideRate = wristData.getCurrentStrideRate();
            stats.setCurrentStrideRate(currentStrideRate);
            stats.setTotalStrideRate(stats.getTotalStrideRate() + currentStrideRate);
            stats.setNumStrideRateReadings(stats.getNumStrideRateReadings() + 1);

            if (stats.getMaxStrideRate() < currentStrideRate) {
                stats.setMaxStrideRate(currentStrideRate);
            }
        }
    }

    private void updateDistance(long timeDelta, float distDelta) {
        // GPS duration grows by the same interval that produced the distance, whether the distance
        // came from GPS points or from stride data.
        long totalDuration = stats.getTotalGPSDuration() + timeDelta;
        stats.setTotalGPSDuration(totalDuration);
        stats.setTotalDistance(stats.getTotalDistance() + distDelta);

        // calories are calculated from distance when no heart rate is used
        // (no HRM or Batelli dual mode workout), or when HRM is lost
        // in an SDM or GPS workout
        if (!hrmWorkout && !batelliDualModeWorkout
                || (coachingContext.isHrmLost() && (sdmWorkout || gpsWorkout))) {
            updateCaloriesFromDistance(timeDelta, distDelta);
            // Resetting the heart-rate baseline keeps the next heart-rate reading from adding
            // calories for a span already counted by distance.
            lastHrmTimestamp = 0L;
        }
    }

    @Override
    public void reportHrmReading(HrmReading hrm) {
        if (hrm != null && workoutIsStarted) {
            if (workoutIsPaused) {
                return;
            } else {
                int numHeartRateReadings = stats.getNumHeartRateReadings();
                int currentHrm = hrm.getHrm();
                stats.setCurrentHeartRate(currentHrm);

                // Readings of 0 update the current heart rate but stay out of the totals, the
                // count, the min, the max and the calories.
                if (currentHrm > 0) {
                    stats.setTotalHeartRate(stats.getTotalHeartRate() + currentHrm);
                    numHeartRateReadings++;
                    stats.setNumHeartRateReadings(numHeartRateReadings);

                    // update min and max heart rate
                    int minHeartRate = stats.getMinHeartRate();
                    // heart rate with value 0 should be ignored
                    if (minHeartRate > currentHrm || minHeartRate < 1) {
                        logger.debug("{} is the new minimum.", hrm.getHrm());
                        minHeartRate = currentHrm;
                        stats.setMinHeartRate(minHeartRate);
                    }
                    int maxHeartRate = stats.getMaxHeartRate();
                    if (maxHeartRate < currentHrm) {
                        logger.debug("{} is the new maximum.", hrm.getHrm());
                        maxHeartRate = currentHrm;
                        stats.setMaxHeartRate(maxHeartRate);
                    }

                    // update calorie only in hrm or Batelli dual mode workout
                    if (hrmWorkout || batelliDualModeWorkout) {
                        long currentEventTimestamp = hrm.getData().getTimestamp();
                        if (lastHrmTimestamp > 0) {
                            // Example: readings at 10,000 ms and 15,000 ms give 5.0 seconds of
                            // calories at the newer reading's heart rate.
                            double timeSeconds = ((double) (currentEventTimestamp - lastHrmTimestamp)) / 1000;
                            double caloriesDelta = updateCaloriesFromHeartRate(timeSeconds, hrm);
                            if (!workoutIsPaused) {
                                stats.setTotalCalories(stats.getTotalCalories() + (float) caloriesDelta);
                            }
                        }

                        // Report statistics if:
                        // no SDM and no Batelli dual mode, and GPS is not used or lost
                        // Batelli dual mode
                        // HRM workout
                        if (((!sdmWorkout && !batelliDualModeWorkout)
                                && (!gpsWorkout || coachingContext.isGpsLost())) || batelliDualModeWorkout || hrmWorkout) {
                            readingCollector.reportStatistics(currentEventTimestamp, stats);
                        }
                        // The baseline moves forward with each positive reading in these workouts,
                        // so each interval is counted once.
                        lastHrmTimestamp = currentEventTimestamp;
                    }
                }
            }
        }
    }

    @Override
    public void reportPedometerActivity(PedometerData data) {
        // Forwards the stopped state whether or not a workout is started or paused.
        autoPauseController.updateFromPedometerActivity(data.isStopped());
    }

    private void resetState() {
        workoutIsStarted = false;
        workoutIsPaused = false;
        lastResumeTime = 0;
    }

    @Override
    public void resumeWorkout(long resumeTimestamp) {
        if (workoutIsStarted && workoutIsPaused) {
            // Clearing both previous readings makes the first GPS point and the first stride
            // reading after resume act as fresh baselines, so the paused stretch adds no distance.
            lastGpsReading = null;
            lastStrideData = null;
            stats.setCurrentSpeed(EMPTY_SPEED);
            // The heart-rate baseline is the resume time minus the time provider's offset, so the
            // first heart-rate reading after resume adds calories only from that point.
            long utcTimestamp = resumeTimestamp - timeProvider.getOffset();
            lastHrmTimestamp = utcTimestamp;
            lastSdmTimestamp = utcTimestamp;
            lastResumeTime = resumeTimestamp;
            workoutIsPaused = false;

            calCummulativePauseTime(resumeTimestamp);

            refreshSettings();
        }
    }

    private void refreshSettings() {
    	autoPauseController.refreshSettings(this); 
    	coachingContext.getAutoLapPlacer().refreshSettings();
    }

    private void calCummulativePauseTime(long resumeTimestamp) {
        // Example: a pause at 20,000 ms and a resume at 35,000 ms add 15,000 ms; clearing
        // lastPauseTime keeps the same pause from being added twice.
        if (lastPauseTime != 0) {
            totalPauseTime += (resumeTimestamp - lastPauseTime);
            lastPauseTime = 0;
        }
    }

    @Override
    public void startNewWorkout(long workoutStartTime, WorkoutStatistics stats) throws DataAccessException {
        startWorkout(stats);
        // startWorkout sets the start time to now; this replaces it with the given time, even if a
        // workout was already started.
        this.workoutStartTime = workoutStartTime;
    }

    @Override
    public void startWorkout(WorkoutStatistics startingStats) throws DataAccessException {
        if (!workoutIsStarted) {
            // Given stats replace the current object and get fresh gender, weight and height; null
            // keeps the existing object.
            if (startingStats != null) {
                stats = startingStats;
                refreshStats();
            }

            workoutIsPaused = false;
            workoutIsStarted = true;
            workoutStartTime = timeProvider.now();
        }
    }

    @Override
    public WorkoutStatistics stopWorkout(long stopTimestamp) {
        WorkoutStatistics finalStats = null;
        if (workoutIsStarted) {
            workoutIsStarted = false;

            // update GPS duration after workout has been stopped
            if (lastGpsReading != null) {
                stats.setTotalGPSDuration(stats.getTotalGPSDuration() + stopTimestamp - lastGpsReading.getTimestamp());
            }

            // A stop while paused adds the open pause to totalPauseTime; the duration returned
            // keeps its last value because workoutIsPaused is still set when getWorkoutStatistics
            // runs.
            if (workoutIsPaused) {
                calCummulativePauseTime(stopTimestamp);
            }

            finalStats = getWorkoutStatistics();

            resetState();
        }

        return finalStats;
    }

    private void updateCaloriesFromDistance(long timeDelta, float distDelta) {
        // Example: a raw distance of 0.01 with calibration factor 1.0 becomes about 16.09 meters,
        // which byPace gets with the seconds and the current speed.
        float actualDist = distDelta * stats.getCalibrationFactor();
        double meters = UtilsMath.milesToKm(actualDist) * 1000;
        double seconds = timeDelta / 1000.0;
        float calories = (float) calorieCalculation.byPace(stats.getSpeed(false), meters, seconds);
        stats.setTotalCalories(stats.getTotalCalories() + calories);
    }

    private double updateCaloriesFromHeartRate(double seconds, HrmReading hrm) {
        double calories = calorieCalculation.byHeartRate(hrm.getHrm(), seconds);
        return calories;
    }

    @Override
    public void setWorkoutStartTime(long workoutStartTime) {
        this.workoutStartTime = workoutStartTime;
    }

    @Override
    public long getWorkoutStartTime() {
        return workoutStartTime;
    }

    @Override
    public long getTotalPauseTime() {
        return totalPauseTime;
    }

    @Override
    public long getLastPauseTime() {
        return lastPauseTime;
    }

    @Override
    public long getLastResumeTime() {
        return lastResumeTime;
    }

    @Override
    public boolean isWalkingOrRunningActivityType() {
        return hasWalkingOrRunningActivityType;
    }

    @Override
    public boolean isSpeedSourceGps() {
        // True only after a stride reading that passed the speed-source check reported zero speed;
        // resume does not clear it.
        return updateSpeedFromGps;
    }
}
