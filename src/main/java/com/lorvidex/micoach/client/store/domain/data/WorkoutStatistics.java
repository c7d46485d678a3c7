package com.lorvidex.micoach.client.store.domain.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps track of the workout statistics for a single workout
 */
@DatabaseTable(tableName = WorkoutStatistics.TABLE_NAME)
public class WorkoutStatistics implements LegacySerializable, Parcelable, IdentifiableEntity<Integer>, CalibratedStatistics {

    public static final String ACTION_WORKOUT_STATISTICS_UPDATE = "ACTION_UPDATE_WORKOUT_STATISTICS";
    public static final String EXTRA_STATISTICS = "EXTRA_STATISTICS";

    /**
     * Version numbers written as the leading int by serialize and writeToParcel. unserialize uses
     * them to decide whether the version 2 fields follow.
     */
    private static final int FORMAT_VERSION_V1 = 1;
    private static final int FORMAT_VERSION_V2 = 2;

    /**
     * Defaults to 1.0, meaning uncalibrated. It is not a database column and serialize does not
     * write it; only the Parcel form carries it.
     */
    private float calibrationFactor = 1.0f;

    /** True if the serialized data starts with a format version. **/
    private final boolean supportsVersions;

    /* Generated database id */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID, generatedId = true)
    private int id;

    /* Total time that GPS data was collected (milliseconds). */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_GPS_DURATION)
    private long totalGPSDuration;

    /* Total workout time (milliseconds). */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_WORKOUT_DURATION)
    private long totalWorkoutDuration;

    /* Total GPS distance */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_DISTANCE)
    private float totalDistance;

    /* Total energy burned */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_CALORIES)
    private float totalCalories;

    /* Current speed */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SPEED)
    private float speed;

    /* gender */
    @DatabaseField(canBeNull = false, columnName = COLUMN_IS_MALE)
    private boolean male = true;

    /* User weight */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WEIGHT)
    private int weight;

    /* User height */
    @DatabaseField(canBeNull = false, columnName = COLUMN_HEIGHT)
    private int height;

    /* Total step count */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_STEPS)
    private int totalSteps;

    /* Total heart rate accumulator */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_HEART_RATE)
    private int totalHeartRate;

    /* Heart rate count */
    @DatabaseField(canBeNull = false, columnName = COLUMN_HEART_RATE_COUNT)
    private int heartRateReadingCount;

    /* Total stride rate accumulator */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_STRIDE_RATE)
    private int totalStrideRate;

    /* StrideRate count */
    @DatabaseField(canBeNull = false, columnName = COLUMN_STRIDE_RATE_COUNT)
    private int strideRateReadingsCount;

    /* minimum Stride Rate */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MIN_STRIDE_RATE)
    private int minStrideRate;

    /* max stride rate */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MAX_STRIDE)
    private int maxStrideRate;

    /* min heart rate */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MIN_HEART_RATE)
    private int minHeartRate;

    /* max heart rate */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MAX_HEART_RATE)
    private int maxHeartRate;

    /* current stride rate */
    @DatabaseField(canBeNull = false, columnName = COLUMN_STRIDE_RATE)
    private int strideRate;

    /* current heart rate */
    @DatabaseField(canBeNull = false, columnName = COLUMN_HEART_RATE)
    private int heartRate;
    
    @Expose(deserialize = false, serialize = false)
    private ActiveLapStatistics activeLapStatistics;
    /* Total altitude gain */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_ALTITUDE_GAIN)
    private int totalAltitudeGain;

    /**
     * Stored as given by setAvgPace and never recomputed here. getAvgPace() returns this value,
     * while getAvgPace(boolean) computes one from distance and duration.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_AVG_PACE)
    private float avgPace;
    
    /**
     * Raw mph before calibration. The default of 0 applies to rows where the column has no value.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MAX_SPEED, defaultValue = "0")
    //current ( not calibrated ) max speed, converted based on requested units in getBestPace(boolean metric, float calibrationFactor)
    private float maxSpeed; 

    public WorkoutStatistics() {
        activeLapStatistics = new ActiveLapStatistics();
        supportsVersions = true;
    }

    /**
     * NOTE: only use this if you know what you are doing...
     * 
     * @param enableVersioning distinguishes between legacy format and expected format (workout results & laps);
     */
    public WorkoutStatistics(boolean enableVersioning) {
        supportsVersions = enableVersioning;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Set ID
     * 
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param metric
     * @param calibrationFactor
     * @param withRound - true - round the results
     * @return
     */
  private float calculateAverageSpeed(boolean metric, Float calibrationFactor, boolean withRound) {
        // Pass null for calibrationFactor to get the uncalibrated value (factor 1.0).
        return calculateAverageSpeed(UtilsMath.milesToKm(getTotalDistance()),
                metric, calibrationFactor, withRound);
    }

    /**
     * @param distanceInKm
     * @param metric
     * @param calibrationFactor
     * @return speed rounded to 1 decimal
     */
    public float calculateAverageSpeed(float distanceInKm, boolean metric,
            Float calibrationFactor, boolean withRound) {
        // Returns 0.0 when the duration in seconds is 0. The pace methods and the static speed
        // helper return Float.POSITIVE_INFINITY in the same case, so callers must not treat the
        // two paths alike.
        float avgSpeed = 0.0f;
        float totalDurationSecs = getTotalWorkoutDurationSecs();
        if (totalDurationSecs != 0.0f) {
            // Distance is rounded to whole meters before dividing. Example: 5 km with factor 1.0
            // is 5000 m; over 1500 s that gives 3.333 m/s, times 3.6 is 12.0 km/h. A null factor
            // counts as 1.0.
            float distInMeters = UtilsMath.round(distanceInKm * (calibrationFactor != null?calibrationFactor:1.0f) * 1000.0f, 0);
            // m/s * 3600 / 1000 converts to km/h. Miles per hour is derived from this only
            // afterwards.
            avgSpeed = (distInMeters / totalDurationSecs) * 3600.0f / 1000.0f;
            if (!metric) {
                avgSpeed = UtilsMath.kphToMph(avgSpeed);
            }
            
            avgSpeed = UtilsMath.formatNumber(avgSpeed, 1, withRound);
        } else {
            avgSpeed = 0.0f;
        }
        return avgSpeed;
    }

    /**
     * @param metric
     * @param calibrationFactor
     * @return avgSpeed rounded to 1 decimal
     */
    private float calculateAverageSpeed(boolean metric, Float calibrationFactor) {
        return calculateAverageSpeed(metric, calibrationFactor, true);
    }

    /**
     * Gets the current heart rate (bpm).
     * 
     * @return
     */
    public int getCurrentHeartRate() {
        return heartRate;
    }

    /**
     * Gets the current pace (min/unit).
     * 
     * @param metric
     * @return return rounded to 1 decimal
     */
    public float getCurrentPace(boolean metric) {
        // Speed is stored in mph, so the non-metric path uses it as is. A zero speed yields
        // Float.POSITIVE_INFINITY rather than dividing by zero.
        float pace;
        float speed = this.speed;
        if (speed == 0.0f) {
            pace = Float.POSITIVE_INFINITY;
        } else {
            // convert mph to kph
            if (metric) {
                speed = UtilsMath.mphToKph(speed);
            }
            pace = UtilsMath.round(UtilsMath.speedToPace(speed), 1);
        }
        return pace;
    }
    
    /**
     * Gets the current pace (min/unit) with the given calibration factor.
     * 
     * @param metric
     * @param calibrationFactor
     * @return
     */
    public float getCurrentPaceCalibrated(boolean metric, float calibrationFactor) {
        float pace;
        // The factor scales the stored mph before the zero check, so a factor of 0 also yields
        // Float.POSITIVE_INFINITY.
        float speed = this.speed * calibrationFactor;
        if (speed == 0.0f) {
            pace = Float.POSITIVE_INFINITY;
        } else {
            // convert mph to kph
            if (metric) {
                speed = UtilsMath.mphToKph(speed);
            }
            pace = UtilsMath.round(UtilsMath.speedToPace(speed), 1);
        }
        return pace;
    }

    /**
     * Gets the current speed (mph).
     * 
     * @return
     */
    public float getCurrentSpeed() {
        return speed;
    }

    /**
     * Gets the current speed (unit/hour).
     * 
     * @param metric
     * @return speed rounded to 1 decimal
     */
    public float getCurrentSpeed(boolean metric) {
        float speed = this.speed;
        if (metric) {
            speed = UtilsMath.mphToKph(speed);
        }
        return UtilsMath.round(speed, 1);
    }

    public float getCurrentSpeedCalibrated(boolean metric, float calibrationFactor) {
        float speed = this.speed * calibrationFactor;
        if (metric) {
            speed = UtilsMath.mphToKph(speed);
        }
        return UtilsMath.round(speed, 1);
    }
    /**
     * Gets the current strideRate (spm).
     * 
     * @return Current stride rate (spm) - steps per minute
     */
    public int getCurrentStrideRate() {
        return strideRate;
    }

    /**
     * Gets the maximum heart rate (bpm).
     * 
     * @return The maximum heart rate (bpm)
     */
    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    /**
     * Gets the maximum strideRate (spm).
     * 
     * @return The maximum stride rate (spm) - steps per minute
     */
    public int getMaxStrideRate() {
        return maxStrideRate;
    }

    /**
     * Gets the minimum heart rate (bpm).
     * 
     * @return The minimum heart rate (bpm)
     */
    public int getMinHeartRate() {
        return minHeartRate;
    }

    /**
     * Gets the minimum strideRate (spm).
     * 
     * @return The minimum stride rate (spm)
     */
    public int getMinStrideRate() {
        return minStrideRate;
    }

    /**
     * Gets the number of heart rate readings.
     * 
     * @return - Number of readings
     */
    public int getNumHeartRateReadings() {
        return heartRateReadingCount;
    }

    /**
     * Gets the number of strideRate readings (strideRates).
     * 
     * @return - Number of readings
     */
    public int getNumStrideRateReadings() {
        return strideRateReadingsCount;
    }

    /**
     * Gets the total average heart rate (bpm).
     * 
     * @return The total average heart rate (bpm)
     */
    public int getTotalAvgHeartRate() {
        // Average of the accumulated readings. Example: a total of 4500 over 30 readings gives 150
        // bpm. With no readings it returns 0 instead of dividing by zero.
        int avgHeartRate = 0;
        if (heartRateReadingCount > 0) {
            avgHeartRate = (int)UtilsMath.round(totalHeartRate / (float)heartRateReadingCount, 0);
        }
        return avgHeartRate;
    }

    /**
     * Gets the total average pace (min/unit).
     * 
     * @param metric
     * @return
     */
    public float getTotalAvgPace(boolean metric) {
        return getTotalAvgPace(metric, getTotalWorkoutDurationSecs(), getTotalDistance());
    }

    /**
     * Gets the total average pace (min/unit).
     * 
     * @param metric
     * @param totalDurationSecs - total workout duration in secs
     * @param totalDistance
     * @return pace rounded to 1 decimal, Float.POSITIVE_INFINITY when totalDurationSecs == 0
     */
    public static float getTotalAvgPace(boolean metric, float totalDurationSecs, float totalDistance) {

        return getTotalAvgSpeedOrPace(metric, totalDurationSecs, totalDistance, false);

    }

    /**
     * @param metric
     * @param totalDurationSecs
     * @param totalDistance
     * @return
     */
    public static float getTotalAvgSpeed(boolean metric, float totalDurationSecs, float totalDistance) {
        
        return getTotalAvgSpeedOrPace(metric, totalDurationSecs, totalDistance, true);
    }

    /**
     * @param metric
     * @param totalDurationSecs
     * @param totalDistance
     * @param isSpeed
     * @return
     */
    private static float getTotalAvgSpeedOrPace(boolean metric,
            float totalDurationSecs, float totalDistance, boolean isSpeed) {
        // Starts at infinity, so zero duration or zero distance yields Float.POSITIVE_INFINITY for
        // both speed and pace. That differs from calculateAverageSpeed, which returns 0.0.
        float floatAvgSpeed = Float.POSITIVE_INFINITY;
        if (totalDurationSecs != 0.0f) {
            // totalDistance is taken as miles here, converted to km, then rounded to whole meters.
            float distInMeters = UtilsMath.round(UtilsMath.milesToKm(totalDistance) * 1000.0f, 0);
            float avgSpeed = (distInMeters / totalDurationSecs) * 3600.0f / 1000.0f;

            // Guards speedToPace against a zero speed. A zero average keeps the infinity marker
            // instead.
            if (avgSpeed != 0.0f) {
                if (!metric) {
                    avgSpeed = UtilsMath.kphToMph(avgSpeed);
                }
                if (!isSpeed) {
                    avgSpeed = UtilsMath.speedToPace(avgSpeed);
                }
                floatAvgSpeed = UtilsMath.round(avgSpeed, 1);    
            }
            
        } 
        return floatAvgSpeed;
    }

    /**
     * Gets the total average pace (min/unit) with the given calibration factor.
     * 
     * @param metric
     * @param calibrationFactor
     * @param withRound - true - round the results
     * @return Average pace (min/unit)
     */
    public float getTotalAvgPaceCalibrated(boolean metric, float calibrationFactor, boolean withRound) {
        // Infinity is the "no pace" marker that isPaceValid and paceToString receive when duration
        // or distance is zero.
        float floatAvgPace = Float.POSITIVE_INFINITY;
        float totalDurationSecs = getTotalWorkoutDurationSecs();
        if (totalDurationSecs != 0.0f) {
            // The calibration factor scales the raw miles before conversion. Because the
            // conversion is a plain multiplication, applying the factor before or after it gives
            // the same meters.
            float distInMeters = UtilsMath.round(
                    UtilsMath.milesToKm(getTotalDistance() * calibrationFactor) * 1000.0f, 0);
            // 3.6 is the same m/s to km/h step as * 3600 / 1000 in the other speed methods.
            float avgSpeed = (distInMeters / totalDurationSecs) * 3.6f;
            
            if (avgSpeed != 0.0f) {
                if (!metric) {
                    avgSpeed = UtilsMath.kphToMph(avgSpeed);
                }

                float avgPace = UtilsMath.speedToPace(avgSpeed);
                floatAvgPace = UtilsMath.formatNumber(avgPace, 1, withRound);
            }
        } 
        
        return floatAvgPace;
    }

    public float getTotalAvgPaceCalibrated(boolean metric, float calibrationFactor) {
        return getTotalAvgPaceCalibrated(metric, calibrationFactor, true);
    }

    /**
     * Gets the total average speed (unit/hour).
     * 
     * @param metric
     * @return
     */
    public float getTotalAvgSpeed(boolean metric) {
        // Passes null, so no calibration is applied, not even the stored calibrationFactor.
        return calculateAverageSpeed(metric, null);
    }

    /**
     * Calculate current total average speed
     * @param metric
     * @param calibrationFactor
     * @return
     */

    public float getTotalAvgSpeedCalibrated(boolean metric, float calibrationFactor, boolean withRound) {
        return calculateAverageSpeed(metric, calibrationFactor, withRound);
    }

    public float getTotalAvgSpeedCalibrated(boolean metric, float calibrationFactor) {
        return getTotalAvgSpeedCalibrated(metric, calibrationFactor, true);
    }

    /**
     * Gets the current average strideRate (spm).
     * 
     * @return The total average stride rate (spm) - steps per minute
     */
    public int getTotalAvgStrideRate() {
        // Same rule as the heart rate average: zero readings give 0. Example: a total of 3400 over
        // 20 readings gives 170 spm.
        int avgStrideRate = 0;
        if (strideRateReadingsCount > 0) {
            avgStrideRate = (int)UtilsMath.round(totalStrideRate / (float)strideRateReadingsCount, 0);
        }
        return avgStrideRate;
    }

    /**
     * Gets the total energy burned (calories).
     * 
     * @return Energy burned (calories)
     */
    public float getTotalCalories() {
        return totalCalories;
    }

    /**
     * Gets the total number of calorie burned.
     * 
     * @return - the rounded number of calories
     */
    public int getTotalCaloriesInt() {
        return (int)UtilsMath.round(totalCalories, 0);
    }

    /**
     * Gets the total distance travelled (miles).
     * 
     * @return
     */
    public float getTotalDistance() {
        return totalDistance;
    }

    /**
     * Gets the total distance travelled (km if metric, miles otherwise).
     * 
     * @param metric
     * @return
     */
    public float getTotalDistance(boolean metric) {
        float dist = totalDistance;
        if (metric) {
            dist = UtilsMath.milesToKm(dist);
        }
        return dist;
    }
    
    /**
     * Get calibrated distance
     * @param metric
     * @return
     */
    public float getTotalDistanceCalibrated(boolean metric) {
        return getTotalDistanceCalibrated(metric, calibrationFactor);
    }

    /**
     * Get calibrated distance
     * @param metric
     * @param calibrationFactor
     * @return
     */
    public float getTotalDistanceCalibrated(boolean metric, float calibrationFactor) {
        float dist = totalDistance * calibrationFactor;
        if (metric) {
            dist = UtilsMath.milesToKm(dist);
        }
        return dist;
    }

    /**
     * Gets the total time that GPS data was collected (milliseconds).
     * 
     * @return total gps time used for distance calculations
     */
    public long getTotalGPSDuration() {
        return totalGPSDuration;
    }

    /**
     * Gets the total time that GPS data was collected (seconds).
     * 
     * @return total gps time used for distance calculations
     */
    public long getTotalGPSDurationSecs() {
        long durationSecs = UtilsMath.longToFactor10(totalGPSDuration, -3);
        return durationSecs;
    }

    /**
     * Total heart rate acc (bpm).
     * 
     * @return The accumulated heart rate (bpm)
     */
    public int getTotalHeartRate() {
        return totalHeartRate;
    }

    /**
     * Gets the total number of steps.
     * 
     * @return The total steps
     */
    public int getTotalSteps() {
        return totalSteps;
    }

    /**
     * Gets the acc total stride rate (spm).
     * 
     * @return The accumulated stride rate (spm) - steps per minute
     */
    public int getTotalStrideRate() {
        return totalStrideRate;
    }

    /**
     * Gets the total workout duration (milliseconds).
     * 
     * @return total workout elapsed time
     */
    public long getTotalWorkoutDuration() {
        return totalWorkoutDuration;
    }

    /**
     * Gets the total workout duration (seconds).
     * 
     * @return total workout elapsed time
     */
    public long getTotalWorkoutDurationSecs() {
        // The millisecond value is scaled by 10^-3, giving seconds. Every average speed and pace
        // calculation divides by this value.
        return UtilsMath.longToFactor10(this.totalWorkoutDuration, -3);
    }

    /**
     * Gets the users height (cm).
     * 
     * @return User height (cm)
     */
    public int getUserHeight() {
        return height;
    }

    /**
     * Gets the users height (cm if metric, inches otherwise).
     * 
     * @param metric
     * @return User height, rounded
     */
    public int getUserHeight(boolean metric) {
        // height is stored in cm and only converted for non-metric output.
        float htFlt = height;
        if (!metric) {
            htFlt = UtilsMath.cmToInches(htFlt);
        }
        return (int)UtilsMath.round(htFlt, 0);
    }

    /**
     * Gets the users gender.
     * 
     * @return User sex (true = male, false = female)
     */
    public boolean getUserIsMale() {
        return male;
    }

    /**
     * Gets the users weight (grams).
     * 
     * @return User weight (grams)
     */
    public int getUserWeight() {
        return weight;
    }

    /**
     * Gets the users weight (kg if metric, lbs otherwise).
     * 
     * @param metric
     * @return User weight, rounded
     */
    public int getUserWeight(boolean metric) {
        // weight is stored in grams. Example: 72500 g becomes 72.5 kg, which rounds to 73 in
        // metric.
        float wtFlt = weight / 1000.0f;
        if (!metric) {
            wtFlt = UtilsMath.kgToLbs(wtFlt);
        }
        return (int)UtilsMath.round(wtFlt, 0);
    }

    /**
     * Updates the current heart rate (bpm)
     * 
     * @param currentHeartRate The current heart rate
     */
    public void setCurrentHeartRate(int currentHeartRate) {
        heartRate = currentHeartRate;
    }

    /**
     * Updates the current speed (unit/hour).
     * 
     * @param currentSpeed The current speed
     */
    public void setCurrentSpeed(float currentSpeed) {
        // Every speed update also raises maxSpeed if needed, so maxSpeed only grows through this
        // path.
        speed = currentSpeed;
        setMaxSpeed();
    }

    /**
     * Updates the current stride rate (spm).
     * 
     * @param currentStrideRate The current stride rate - steps per minute
     */
    public void setCurrentStrideRate(int currentStrideRate) {
        strideRate = currentStrideRate;
    }

    /**
     * Updates the max heart rate (bpm).
     * 
     * @param maxHeartRate The maximum heart rate (bpm)
     */
    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    /**
     * Updates the maximum stride rate (spm).
     * 
     * @param maxStrideRate The maximum stride rate - steps per minute
     */
    public void setMaxStrideRate(int maxStrideRate) {
        this.maxStrideRate = maxStrideRate;
    }

    /**
     * Updates the min heart rate (bpm).
     * 
     * @param minHeartRate The minimum heart rate (bpm)
     */
    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    /**
     * Updates the minimum stride rate (spm).
     * 
     * @param minStrideRate The minimum stride rate - steps per minute
     */
    public void setMinStrideRate(int minStrideRate) {
        this.minStrideRate = minStrideRate;
    }

    /**
     * Updates the number of heart rate readings.
     * 
     * @param numHeartRateReadings Number of heart rate readings
     */
    public void setNumHeartRateReadings(int numHeartRateReadings) {
        heartRateReadingCount = numHeartRateReadings;
    }

    /**
     * Updates the number of stride rate readings.
     * 
     * @param numStrideRateReadings Number of stride rate readings
     */
    public void setNumStrideRateReadings(int numStrideRateReadings) {
        strideRateReadingsCount = numStrideRateReadings;
    }

    /**
     * Updates the total energy expended (calories).
     * 
     * @param totalCalories Energy burned (calories)
     */
    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    /**
     * Updates the total distance traveled (miles).
     * 
     * @param totalDistance
     */
    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Updates the total GPS duration (ms).
     * 
     * @param totalGPSDuration The total time that GPS data was collected (milliseconds)
     */
    public void setTotalGPSDuration(long totalGPSDuration) {
        this.totalGPSDuration = totalGPSDuration;
    }

    /**
     * Updates the total heart rate accumulator (bpm).
     * 
     * @param totalHeartRate
     */
    public void setTotalHeartRate(int totalHeartRate) {
        this.totalHeartRate = totalHeartRate;
    }

    /**
     * Updates the total steps.
     * 
     * @param totalSteps The total steps
     */
    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    /**
     * Updates the total stride rate accumulator (spm).
     * 
     * @param totalStrideRate The stride rate - steps per minute
     */
    public void setTotalStrideRate(int totalStrideRate) {
        this.totalStrideRate = totalStrideRate;
    }

    /**
     * Updates total workout duration milliseconds).
     * 
     * @param totalWorkoutDuration The workout milliseconds
     */
    public void setTotalWorkoutDuration(long totalWorkoutDuration) {
        this.totalWorkoutDuration = totalWorkoutDuration;
    }

    /**
     * Updates th users height (cm).
     * 
     * @param userHeight The users height (cm)
     */
    public void setUserHeight(int userHeight) {
        height = userHeight;
    }

    /**
     * Updates users gender.
     * 
     * @param userIsMale User sex (true = male)
     */
    public void setUserIsMale(boolean userIsMale) {
        male = userIsMale;
    }

    /**
     * Gets the total altitude gain.
     * @param useMetric
     * @return total altitude gain (meters if useMetric = true, feet otherwise)
     */
    public int getTotalAltitudeGain(boolean useMetric) {
        // The stored gain is in meters. Feet are rounded to a whole number on every call.
        int ret;
        if (useMetric) {
            ret = totalAltitudeGain;
        } else {
            ret = roundAltitude(UtilsMath.metersToFeet(totalAltitudeGain));
        }
        return ret;
    }

    /**
     * Rounds altitude to a whole number.
     * @param altitude
     * @return
     */
    public static int roundAltitude(float altitude) {
        return (int)UtilsMath.round(altitude, 0);
    }

    /**
     * Updates total altitude gain.
     * @param totalAltitudeGain the totalAltitudeGain to set in meters
     */
    public void setTotalAltitudeGain(int totalAltitudeGain) {
        this.totalAltitudeGain = totalAltitudeGain;
    }

    /**
     * Updates the users weight (grams).
     * 
     * @param userWeight The users weight (grams)
     */
    public void setUserWeight(int userWeight) {
        weight = userWeight;
    }

    /**
     * Output summary of Average Pace as string,  calibrated
     * 
     * @param metric
     * @param calibrationFactor
     * @param withRound - true - round the results
     * @param useEmptyString - true - empty string valid view. false - --:--
     * @return
     */
    public String toStringTotalAvgPace(boolean metric, float calibrationFactor, boolean withRound, boolean useEmptyString) {
        // The rounding flag is passed through, so the string and isPaceValid see the same value
        // only when called with the same arguments.
        return UtilsString.paceToString(getTotalAvgPaceCalibrated(metric, calibrationFactor, withRound), useEmptyString);
    }
    
    /**
     * Check Pace in range for convert in valid view.
     * 
     * @param metric
     * @param calibrationFactor
     * @param withRound - true - round the results
     * @return
     */
    public boolean isPaceValid(boolean metric, float calibrationFactor, boolean withRound) {
        return UtilsString.isPaceValid(getTotalAvgPaceCalibrated(metric, calibrationFactor, withRound));
    }
    
    /**
     * Output summary of Average Speed as string
     * 
     * @param metric
     * @param calibrationFactor
     * @param withRound - true - round the results
     * @param useEmptyString - true - empty string valid view. false - --.-
     * @return
     */
    public String toStringTotalAvgSpeed(boolean metric, float calibrationFactor, boolean withRound, boolean useEmptyString) {

        // The zero-duration case reaches speedToString as 0.0, not infinity, because this goes
        // through calculateAverageSpeed.
        return UtilsString.speedToString(getTotalAvgSpeedCalibrated(metric, calibrationFactor, withRound), useEmptyString);
    }

    /**
     * Check Speed in range for convert in valid view.
     * 
     * @param metric
     * @param calibrationFactor
     * @param withRound - true - round the results
     * @return
     */
    public boolean isSpeedValid(boolean metric, float calibrationFactor, boolean withRound) {
        return UtilsString.isSpeedValid(getTotalAvgSpeedCalibrated(metric, calibrationFactor, withRound));
    }
    
    /**
     * Output summary of Total Calories as string
     * 
     * @return
     */
    public String toStringTotalCalories() {
        return Integer.toString(getTotalCaloriesInt());
    }

    /**
     * Output summary of Workout Duration as string
     * 
     * @return
     */
    public String toStringTotalWorkoutDuration() {
        return UtilsString.durationToString(getTotalWorkoutDurationSecs(), false);
    }
    
    
    /**
     * Output summary of Average Pace as string, calibrated; an invalid pace shows as --:--.
     */
    public String toStringTotalAvgPace(boolean metric, float calibrationFactor, boolean withRound) {
        return toStringTotalAvgPace(metric, calibrationFactor, withRound, false);
    }

    /**
     * Output summary of Average Speed as string, calibrated; an invalid speed shows as --.-.
     */
    public String toStringTotalAvgSpeed(boolean metric, float calibrationFactor, boolean withRound) {
        return toStringTotalAvgSpeed(metric, calibrationFactor, withRound, false);
    }

    /**
     * Output summary of calibrated Total Distance as string (km if metric, miles otherwise).
     */
    public String toStringTotalDistance(boolean metric, float calibrationFactor, boolean omitZeroDecimals) {
        return UtilsString.distanceToString(getTotalDistanceCalibrated(metric, calibrationFactor), omitZeroDecimals);
    }

    public String toStringTotalDistance(boolean metric, float calibrationFactor) {
        return toStringTotalDistance(metric, calibrationFactor, false);
    }

    /**
     * @return total altitude gain in meters
     */
    public int getTotalAltitudeGain() {
        return totalAltitudeGain;
    }

    public int getHeartRate() {
        return getCurrentHeartRate();
    }

    public int getStrideRate() {
        return getCurrentStrideRate();
    }

    public void setHeartRateReadingCount(int heartRateReadingCount) {
        setNumHeartRateReadings(heartRateReadingCount);
    }

    public void setStrideRateReadingsCount(int strideRateReadingsCount) {
        setNumStrideRateReadings(strideRateReadingsCount);
    }

    public void setMale(boolean male) {
        setUserIsMale(male);
    }

    public void setWeight(int weight) {
        setUserWeight(weight);
    }

    public void setHeight(int height) {
        setUserHeight(height);
    }

    //----------------- Database Access methods ------------------------------------//

    /** TABLE WorkoutStatistics **/
    public static final String TABLE_NAME = "WorkoutStatistics";
    /**
     * These strings are the database column names used by the field annotations. Renaming one
     * changes which column the field maps to.
     */
    public static final String COLUMN_ID = "id"; //unique workout stat id
    public static final String COLUMN_TOTAL_GPS_DURATION = "totalGPSDuration"; //in millisecs
    public static final String COLUMN_TOTAL_WORKOUT_DURATION = "totalWorkoutDuration"; //in millisecs
    public static final String COLUMN_TOTAL_DISTANCE = "totalDistance";
    public static final String COLUMN_TOTAL_CALORIES = "totalCalories";
    public static final String COLUMN_SPEED = "speed";
    public static final String COLUMN_IS_MALE = "male";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_TOTAL_HEART_RATE = "totalHeartRate";
    public static final String COLUMN_HEART_RATE_COUNT = "hrCount";
    public static final String COLUMN_TOTAL_STRIDE_RATE = "totalStrideRate";
    public static final String COLUMN_STRIDE_RATE_COUNT = "strideCount";
    public static final String COLUMN_MIN_STRIDE_RATE = "minStrideRate";
    public static final String COLUMN_MAX_STRIDE = "maxStrideRate";
    public static final String COLUMN_MIN_HEART_RATE = "minHeartRate";
    public static final String COLUMN_MAX_HEART_RATE = "maxHeartRate";
    public static final String COLUMN_STRIDE_RATE = "strideRate";
    public static final String COLUMN_HEART_RATE = "heartRate";
    public static final String COLUMN_TOTAL_ALTITUDE_GAIN = "totalAltitudeGain"; // in meters
    public static final String COLUMN_AVG_PACE = "avgPace";
    public static final String COLUMN_MAX_SPEED = "maxSpeed";
    public static final String COLUMN_TOTAL_STEPS = "totalSteps";
   
    

    @Override
    public String toString() {
        return "WorkoutStatistics [heartRate=" + heartRate 
                + ", speed=" + speed + ", maxHeartRate=" + maxHeartRate + ", minHeartRate=" + minHeartRate
                + ", minStrideRate=" + minStrideRate + ", heartRateReadingCount=" + heartRateReadingCount
                + ", totalCalories=" + totalCalories + ", totalDistance=" + totalDistance + ", totalGPSDuration="
                + totalGPSDuration + ", totalHeartRate=" + totalHeartRate + ", totalWorkoutDuration="
                + totalWorkoutDuration + "]";
    }

    /**
     * Writes the version 2 layout, always prefixed by the version int. Only the fields up to
     * heartRate are written. id, totalAltitudeGain, avgPace, maxSpeed, calibrationFactor and the
     * active lap statistics do not survive a serialize/unserialize round trip.
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION_V2); //new format
        dos.writeLong(totalGPSDuration);
        dos.writeLong(totalWorkoutDuration);
        dos.writeFloat(totalDistance);
        dos.writeFloat(totalCalories);
        dos.writeFloat(speed);
        dos.writeBoolean(male);
        dos.writeInt(weight);
        dos.writeInt(height);
        
        //v2 codes
        dos.writeInt(totalSteps);
        dos.writeInt(totalHeartRate);
        dos.writeInt(heartRateReadingCount);
        dos.writeInt(totalStrideRate);
        dos.writeInt(strideRateReadingsCount);
        dos.writeInt(minStrideRate);
        dos.writeInt(maxStrideRate);
        dos.writeInt(minHeartRate);
        dos.writeInt(maxHeartRate);
        dos.writeInt(strideRate);
        dos.writeInt(heartRate);
        dos.flush();
    }

    /**
     * Reads fields in exactly the order serialize writes them. When supportsVersions is false, no
     * leading version int is read and the data is treated as version 1. Such an instance cannot
     * read what serialize produces, because serialize always writes the version int first, and
     * every later field would shift by four bytes.
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        int formatVersion = FORMAT_VERSION_V1; //default for legacy data without a version
        if (this.supportsVersions) {
            formatVersion = dis.readInt();
        }
        totalGPSDuration = dis.readLong();
        totalWorkoutDuration = dis.readLong();
        totalDistance = dis.readFloat();
        totalCalories = dis.readFloat();
        speed = dis.readFloat();
        male = dis.readBoolean();
        weight = dis.readInt();
        height = dis.readInt();
        
        //v2 codes, doesn't affect legacy code
        if (formatVersion >= FORMAT_VERSION_V2) {
            totalSteps = dis.readInt();
            totalHeartRate = dis.readInt();
            heartRateReadingCount = dis.readInt();
            totalStrideRate = dis.readInt();
            strideRateReadingsCount = dis.readInt();
            minStrideRate = dis.readInt();
            maxStrideRate = dis.readInt();
            minHeartRate = dis.readInt();
            maxHeartRate = dis.readInt();
            strideRate = dis.readInt();
            heartRate = dis.readInt();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * The field order here must match readFromParcel one for one, since a Parcel carries no field
     * names. Unlike serialize, this also carries calibrationFactor, maxSpeed and the active lap
     * statistics. It does not carry id, totalAltitudeGain or avgPace.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(FORMAT_VERSION_V2); //new format
        parcel.writeLong(totalGPSDuration);
        parcel.writeLong(totalWorkoutDuration);
        parcel.writeFloat(totalDistance);
        parcel.writeFloat(totalCalories);
        parcel.writeFloat(speed);
        // Written as a byte because the boolean is restored by comparing the byte with 1.
        parcel.writeByte((byte)(male ? 1 : 0));
        parcel.writeInt(weight);
        parcel.writeInt(height);

        //v2 codes, doesn't affect persisted legacy code data
        parcel.writeInt(totalSteps);
        parcel.writeInt(totalHeartRate);
        parcel.writeInt(heartRateReadingCount);
        
        parcel.writeInt(totalStrideRate);
        parcel.writeInt(strideRateReadingsCount);
        parcel.writeInt(minStrideRate);
        parcel.writeInt(maxStrideRate);
        
        parcel.writeInt(minHeartRate);
        parcel.writeInt(maxHeartRate);
        
        parcel.writeInt(strideRate);
        parcel.writeInt(heartRate);
        
        parcel.writeFloat(calibrationFactor);
        
        parcel.writeFloat(maxSpeed);
        
        // activeLapStatistics is only created by the no-argument constructor, so an instance built
        // with the boolean constructor needs setActiveLapStatistics before it is parceled. This is
        // written last, so readFromParcel must also read it last.
        this.activeLapStatistics.writeToParcel(parcel, flags);
    }

    public WorkoutStatistics readFromParcel(Parcel in) {
        
        // The version int is read only to keep the position in step. Parcel data always uses the
        // full layout written by writeToParcel.
        in.readInt(); //ignore format version
        totalGPSDuration = in.readLong();
        totalWorkoutDuration = in.readLong();
        totalDistance = in.readFloat();
        totalCalories = in.readFloat();
        speed = in.readFloat();
        male = in.readByte() == 1;
        weight = in.readInt();
        height = in.readInt();
        
        //v2 codes, doesn't affect persisted legacy code data
            totalSteps = in.readInt();
            totalHeartRate = in.readInt();
            heartRateReadingCount = in.readInt();
            
            totalStrideRate = in.readInt();
            strideRateReadingsCount = in.readInt();
            minStrideRate = in.readInt();
            maxStrideRate = in.readInt();
            
            minHeartRate = in.readInt();
            maxHeartRate = in.readInt();
            
            strideRate = in.readInt();
            heartRate = in.readInt();
        calibrationFactor = in.readFloat();
        maxSpeed = in.readFloat();
        // A new lap statistics object replaces the one created by the constructor, so lap data is
        // never merged across parcels.
        activeLapStatistics = new ActiveLapStatistics().readFromParcel(in);
        return this;
    }
     
    public static final Parcelable.Creator<WorkoutStatistics> CREATOR = new Parcelable.Creator<WorkoutStatistics>() {
        @Override
        public WorkoutStatistics createFromParcel(Parcel in) {
            // Uses the no-argument constructor, so a parceled copy always has supportsVersions set
            // to true.
            return new WorkoutStatistics().readFromParcel(in);
        }

        @Override
        public WorkoutStatistics[] newArray(int size) {
            return new WorkoutStatistics[size];
        }
    };

    @Override
    public void setCalibrationFactor(float factor) {
        this.calibrationFactor = factor;
    }

    @Override
    public float getCalibrationFactor() {
        return this.calibrationFactor;
    }

    /**
     * The CalibratedStatistics getters all apply the stored calibrationFactor, so
     * setCalibrationFactor affects each of them.
     */
    @Override
    public float getDistance(boolean metric) {
        return getTotalDistanceCalibrated(metric, calibrationFactor);
    }

    @Override
    public float getAvgSpeed(boolean metric) {
        return getTotalAvgSpeedCalibrated(metric, this.calibrationFactor);
    }

    @Override
    public float getAvgPace(boolean metric) {
        return getTotalAvgPaceCalibrated(metric, this.calibrationFactor);
    }

    @Override
    public float getPace(boolean metric) {
        return getCurrentPaceCalibrated(metric, this.calibrationFactor);
    }
    
    @Override
    public float getSpeed(boolean metric) {
        return getCurrentSpeedCalibrated(metric, this.calibrationFactor);
    }
    
    public ActiveLapStatistics getActiveLapStatistics() {
        return activeLapStatistics;
    }
    
    public void setActiveLapStatistics(ActiveLapStatistics stat) {
        this.activeLapStatistics = stat;
    }

    /**
     * @param avgPace the avgPace to set
     */
    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    /**
     * @return the avgPace
     */
    public float getAvgPace() {
        return avgPace;
    }

    /**
     * Keeps the highest speed seen so far.
     */
    private void setMaxSpeed() {
        // Running maximum of uncalibrated speed. Negative speeds never lower it below its current
        // value.
        this.maxSpeed = Math.max(this.maxSpeed, this.speed); 
    }

    /**
     * @param maxSpeed the maxSpeed to set
     */
    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }   
    
    /**
     * @param metric use metric units (miles per hour / km per hour)
     * @return 
     */
    public float getMaxSpeed(boolean metric) {
        return getMaxSpeed(metric, this.calibrationFactor);
    }
    public float getMaxSpeed(boolean metric, float calibrationFactor) {
        // Calibration is applied at read time, so changing calibrationFactor changes the reported
        // maximum without touching the stored value.
        float speed = this.maxSpeed * calibrationFactor;
        if (metric) {
            speed = UtilsMath.mphToKph(speed);
        }
        return UtilsMath.round(speed, 1);
    }
    public float getBestPace(boolean metric) {
        return getBestPace(metric, this.calibrationFactor);
    }

    /**
     * Best pace comes from maxSpeed. A zero maximum speed, or a factor of 0, yields
     * Float.POSITIVE_INFINITY.
     */
    public float getBestPace(boolean metric, float calibrationFactor) {
        float speed;
        float floatPace = Float.POSITIVE_INFINITY;
        speed = this.maxSpeed * calibrationFactor;
        if (speed != 0.0f) {
            // convert mph to kph
            if (metric) {
                speed = UtilsMath.mphToKph(speed);
            }
            floatPace = UtilsMath.round(UtilsMath.speedToPace(speed), 1);
        }
        return floatPace;
    }
}
