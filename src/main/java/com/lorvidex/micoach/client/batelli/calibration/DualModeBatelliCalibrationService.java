/*
 * Calibrates a Batelli stride sensor's distance against GPS, either during a live run or from
 * distances entered afterwards. Smoothed GPS fixes add up segment distances, and Batelli
 * statistics events give a cumulative distance; a Batelli event that arrives after at least one
 * GPS fix pairs the two. After an initial skip, pairs that pass time, speed and accuracy checks
 * grow a frame, and a failing pair closes it; frames over 100 m of GPS distance are summed into
 * final totals. startCalibrationService clears this shared singleton state and registers for
 * events, and stopCalibrationService turns the totals into a factor, saves it and unregisters.
 */
package com.lorvidex.micoach.client.batelli.calibration;

import android.app.Application;

import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DualModeBatelliCalibrationService extends SensorServiceBroadcastReceiver implements BatelliCalibrationService

{

    protected static final Logger LOGGER = LoggerFactory.getLogger(DualModeBatelliCalibrationService.class);

    /**
     * Pairs whose GPS speed is above this are rejected; the speed is the lastknownSpeed passed to
     * receivedSmoothedLocation.
     */
    private static final float MAX_GPS_SPEED_FOR_RUNNING = 36.0F; // km/h

    /**
     * Pairs slower than this are rejected, so walking or standing still does not enter the
     * calibration.
     */
    private static final float MIN_GPS_SPEED_FOR_RUNNING = 7.2F; // km/h

    /**
     * Pairs whose smoothed GPS accuracy value exceeds this are rejected.
     */
    private static final int MAX_GPS_ERROR = 20; // m

    /**
     * Sentinel for no computed factor; zero also fails isCalibrationFactorValid, so a reset factor
     * is never saved to the device.
     */
    private static final float RESETED_CALIBRATION_FACTOR = 0;

    /**
     * A frame of consecutive valid pairs counts toward the final totals only if its GPS distance
     * is strictly greater than this.
     */
    private static final int MIN_GPS_DISTANCE_TO_FRAME = 100; // m

    /**
     * Largest allowed gap in seconds between the Batelli event time and the time of the latest GPS
     * fix in a pair.
     */
    private static final int MAX_DIFFERENCE_BETWEEN_BATELLI_AND_GPS_TIME = 5; // sec

    /**
     * Below this GPS total the automatic run yields factor 0; isMeasuredDistanceValid also
     * requires a measured distance strictly above it.
     */
    private static final int MIN_FINAL_GPS_DISTANCE = 400; // m

    private static final int KM_TO_M = 1000;

    /**
     * Length in seconds of the window after the first pair during which pairs are ignored.
     */
    private static final int SKIP_PERIOD_AFTER_FAILED_CONDITION = 10;

    /**
     * Distance in metres between the two most recent fixes; it keeps its previous value while
     * fewer than two fixes are known.
     */
    private float gpsAccurateDistance; // m

    private GpsReading lastLocation;

    private GpsReading actualLocation;
    
    /**
     * -1 means no pair has been seen yet; otherwise it holds the epoch second after which pairs
     * are evaluated.
     */
    private double skipTimeEnd = -1;

    /**
     * Cumulative Batelli distance of the previous pair, used to turn each pair's cumulative
     * reading into a delta.
     */
    private double previousBatelliDistance = 0;

    private float rawPreviousBatelliDistance = 0;

    /**
     * GPS and Batelli distance of the frame of consecutive valid pairs that is still open.
     */
    private double gpsDistanceFrame = 0;

    private double batelliDistanceFrame = 0;

    /**
     * Sums of all closed frames that were long enough; these feed the automatic factor.
     */
    private float finalGpsDistance = 0;

    private float finalBatelliDistance = 0;

    /**
     * Unfiltered GPS and Batelli distance over the run, read by the raw manual methods.
     */
    private float rawGpsDistance = 0;

    private float rawBatelliDistance = 0;

    /**
     * Latest Batelli sample waiting to be paired.
     */
    private long batelliTimeProxy = 0;

    private float batelliDistanceProxy = 0;

    private boolean batelliReady = false;

    /**
     * Latest GPS sample; gpsDistanceProxy sums all fixes since the last pair, and gpsReady marks
     * that one is pending.
     */
    private long gpsTimeProxy = 0;

    private float gpsSpeedProxy = 0;

    private float gpsDistanceProxy = 0;

    private float gpsAccuracyProxy = 0;

    private boolean gpsReady = false;

    private CalibrationEventListener calibrationEventListener;

    private StrideSensorCalibrationPreference strideSensorCalibrationPreference;

    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private SensorDatabase sensorDatabase;

    /**
     * Factor produced by the last computation; calibrateBatelli and updateBatelliAccessorry write
     * this value.
     */
    private float newCalibrationFactor;

    private TimeProvider timeProvider;

    /**
     * Null until a CSV log is opened; writeLogLine then falls back to the debug log.
     */
    private PrintWriter logWriter;

    private Application context;

    /**
     * Sensor whose serial number keys the stored calibration; it is filled from events, the manual
     * methods or the sensor database.
     */
    private Sensor batelli;

    @Inject
    public DualModeBatelliCalibrationService(StrideSensorCalibrationPreference strideSensorCalibrationPreference,
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelper, Application context,
            SensorDatabase sensorDatabase, TimeProvider timeProvider)
    {
        this.strideSensorCalibrationPreference = strideSensorCalibrationPreference;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.sensorDatabase = sensorDatabase;
        this.timeProvider = timeProvider;
        this.context = context;
        this.newCalibrationFactor = RESETED_CALIBRATION_FACTOR;
    }

    @Override
    public void setCalibrationEventListener(CalibrationEventListener calibrationEventListener)
    {
        this.calibrationEventListener = calibrationEventListener;
        LOGGER.debug("Calibration event listener was set.");
    }

    public void receivedSmoothedLocation(SmootherResult data, float lastknownSpeed)
    {
        LOGGER.debug("Smoothed location recieved: " + data.toString());
        // Takes seconds since epoch at receipt rather than a fix timestamp, so the F1 check
        // compares the arrival times of GPS and Batelli data.
        long gpsTime = System.currentTimeMillis() / 1000;
        float speed = lastknownSpeed;
        float accuracy = data.getSmoothedReading().getAccuracy();
        // The shift must happen before calculateAccurateDistance so the distance is between the
        // new fix and the one before it; on the first fix after a reset the distance stays 0.
        setLocation(data.getSmoothedReading());
        calculateAccurateDistance();
        addGPSDataPoint(gpsTime, lastknownSpeed, gpsAccurateDistance, accuracy);

        String logTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        writeLogLine("GPS EVENT " + logTimeStamp + ", " + speed + ", " + gpsAccurateDistance + ", " + accuracy);
        LOGGER.debug("Smoothed location processed for calibration.");
    };

    @Override
    public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData data)
    {
        // Cached first so the sensor is known when calibration later saves or reports.
        cacheSensor(sensor);
        float speed = data.getBatelliStatisticsEvent().getSpeed();
        float distance = data.getBatelliStatisticsEvent().getDistance();
        // Uses the same seconds-since-epoch clock as the GPS data so the two times are comparable.
        long time = System.currentTimeMillis() / 1000;
        addBatelliDataPoint(time, distance);

        String logTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        writeLogLine("BATELLI EVENT " + logTimeStamp + ", " + speed + ", " + distance);
        super.onBatelliEventDataReceived(sensor, data);
    }

    private void cacheSensor(Sensor sensor)
    {
        // Re-resolves only when the address changes; the database copy of the Batelli sensor is
        // preferred when it has the same address, otherwise the event's own sensor object is kept.
        if (batelli == null || !batelli.getAddress().equals(sensor.getAddress()))
        {
            Sensor dbSensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
            if (dbSensor != null && dbSensor.getAddress().equals(sensor.getAddress()))
            {
                batelli = dbSensor;
            }
            else
            { // not persisted batelli
                batelli = sensor;
            }
        }
    }

    private void calculateAccurateDistance()
    {
        if (actualLocation != null && lastLocation != null)
        {
            // latLonDistance's result goes through milesToKm and then KM_TO_M, giving metres; with
            // a missing fix the old value is left as it is.
            gpsAccurateDistance = UtilsMath.milesToKm(UtilsMath.latLonDistance(actualLocation.getLatitude(),
                    actualLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getLongitude()))
                    * KM_TO_M;
        }
    }

    private void setLocation(GpsReading recievedLocation)
    {
        lastLocation = actualLocation;
        actualLocation = recievedLocation;
    }

    @Override
    public void sensorLost(Sensor sensor)
    {
        Set<ProvidedService> services = sensor.getProvidedServices();
        // Only location sensors are logged, but every loss is still passed to the superclass.
        if (services.contains(ProvidedService.LOCATION))
        {
            LOGGER.debug("Sensor lost: " + sensor.getName());
        }
        super.sensorLost(sensor);
    }

    @Override
    public void startCalibrationService(boolean useLastWorkout)
    {
        // Reset must come before registration so no event of a new run adds to the totals of an
        // earlier one.
        resetCalibrationService();
        createLogFile();
        registerForAllEvent(context);
        LOGGER.debug("Calibration service started");
    }

    @Override
    public void stopCalibrationService(CompletedWorkout completedWorkoutFromDB)
    {
        // Closes the still-open frame with the same rule as addDataPoints: both distances must be
        // non-zero with over 100 m of GPS, so an open 250 m frame is kept while a 90 m one is
        // dropped.
        if ((gpsDistanceFrame == 0 || batelliDistanceFrame == 0) == false && gpsDistanceFrame > MIN_GPS_DISTANCE_TO_FRAME)
        {
            finalGpsDistance += gpsDistanceFrame;
            finalBatelliDistance += batelliDistanceFrame;
            gpsDistanceFrame = 0;
            batelliDistanceFrame = 0;
        }
        // allowLessThanKM is false, so fewer than 400 m of kept GPS distance gives factor 0 and
        // takes the error path below.
        newCalibrationFactor = calibrationFactor(finalGpsDistance, finalBatelliDistance,
                getPreviousCalibrationFactor(), false);
        LOGGER.debug(
                "StopCalibrationService newCalibrationFactor: {}, finalGpsDistance: {}, finalBatelliDistance: {}, rawGpsDistance: {}, rawBatelliDistance: {}",
                newCalibrationFactor, finalGpsDistance, finalBatelliDistance, rawGpsDistance, rawBatelliDistance);
        finalizeLogFile();

        // A valid factor updates the workout and is saved and uploaded for the sensor; otherwise
        // all accumulators are cleared and the listener gets INVALID_CALIBRATION_FACTOR.
        if (isCalibrationFactorValid())
        {
            updateBatelliAccessorry(completedWorkoutFromDB);
            calibrateBatelli();
            LOGGER.debug("Batelli calibrated.");
        }
        else
        {
            LOGGER.debug("Calibration service reset - invalid factor");
            resetCalibrationService();
            // Resolves the sensor from the database if none was cached, so the error can name it.
            checkBatelliSensor();
            calibrationEventListener.onError(batelli, BatelliCalibrationError.INVALID_CALIBRATION_FACTOR);

        }
        // The log is closed and events are unregistered on both paths.
        closeLogFile();
        unregister();
        LOGGER.debug("Calibration service stopped.");
    }

    @Override
    public void resetCalibrationService()
    {
        LOGGER.debug("Calibration service was reset.");
        // Clears every accumulator and pending sample so the next pair starts a fresh skip period;
        // the listener, sensor and log writer are kept.
        newCalibrationFactor = RESETED_CALIBRATION_FACTOR;
        actualLocation = null;
        lastLocation = null;
        gpsAccurateDistance = 0;
        skipTimeEnd = -1;
        previousBatelliDistance = 0;
        gpsDistanceFrame = 0;
        batelliDistanceFrame = 0;
        finalGpsDistance = 0;
        finalBatelliDistance = 0;
        rawGpsDistance = 0;
        rawBatelliDistance = 0;
        batelliTimeProxy = 0;
        batelliDistanceProxy = 0;
        batelliReady = false;
        gpsTimeProxy = 0;
        gpsSpeedProxy = 0;
        gpsDistanceProxy = 0;
        gpsAccuracyProxy = 0;
        gpsReady = false;
    }

    @Override
    public void perisistChanges(CompletedWorkout completedWorkoutFromDB)
    {

    }

    private void calibrateBatelli()
    {
        checkBatelliSensor();
        // Without a sensor from events, manual calls or the database, nothing is saved and no
        // callback is made.
        if (batelli != null)
        {
            StrideSensorCalibrationPreference.Calibration newBatelliCalibration = new StrideSensorCalibrationPreference.Calibration(
                    newCalibrationFactor, timeProvider.now());
            // Stored per serial number with the current time, then marked dirty so the shared
            // preferences are uploaded.
            strideSensorCalibrationPreference.save(batelli.getSerialNumber(), newBatelliCalibration);
            batelliSharedPreferencesHelper.setDirtyAndUpload();
            if (calibrationEventListener != null)
            {
                calibrationEventListener.onSuccess(batelli, newBatelliCalibration);
            }
            LOGGER.debug("New calibration factor: " + Float.toString(newCalibrationFactor));
        }
    }

    private void addBatelliDataPoint(long batelliTime, float batelliDistance)
    {
        // A Batelli event that follows at least one new GPS fix is paired at once; Batelli events
        // with no GPS fix since the last pair only overwrite these values.
        batelliTimeProxy = batelliTime;
        batelliDistanceProxy = batelliDistance;

        // add delta
        rawBatelliDistance += (batelliDistance - rawPreviousBatelliDistance);
        // rawPreviousBatelliDistance is then set to the new total, so while the two fields are
        // equal the delta cancels and the total equals the latest reading; for example, 1200 then
        // 1500 leaves 1500.
        rawPreviousBatelliDistance = rawBatelliDistance;
        // Pairing is triggered here when a GPS sample is pending; the GPS sum is then cleared so
        // the next pair starts from zero.
        if (gpsReady)
        {
            addDataPoints(batelliTimeProxy, batelliDistanceProxy, gpsTimeProxy, gpsSpeedProxy, gpsDistanceProxy,
                    gpsAccuracyProxy);
            gpsDistanceProxy = 0;
            gpsReady = false;
            batelliReady = false;
        }

    }

    private void addGPSDataPoint(long gpsTime, float gpsSpeed, float gpsDistance, float gpsAccuracy)
    {
        gpsTimeProxy = gpsTime;
        gpsSpeedProxy = gpsSpeed;
        // Adds rather than replaces, so several fixes before the next pair count as one GPS
        // distance; for example, 12 m and 15 m give 27 m.
        gpsDistanceProxy += gpsDistance;
        gpsAccuracyProxy = gpsAccuracy;
        gpsReady = true;

        // The raw total counts every fix, whether or not its pair later passes the checks.
        rawGpsDistance += gpsDistance;
        if (batelliReady)
        {
            addDataPoints(batelliTimeProxy, batelliDistanceProxy, gpsTimeProxy, gpsSpeedProxy, gpsDistanceProxy,
                    gpsAccuracyProxy);
            gpsDistanceProxy = 0;
            gpsReady = false;
            batelliReady = false;
        }
    }

    private void addDataPoints(long batelliTime, float batelliDistance, long gpsTime, float gpsSpeed, float gpsDistance,
            float gpsAccuracy)
    {
        boolean valid = true;
        // Batelli distance is cumulative, so the delta since the previous pair is this pair's
        // share; the first pair's delta is the whole reading but falls inside the skip period.
        double batelliDistanceDelta = batelliDistance - previousBatelliDistance;
        previousBatelliDistance = batelliDistance;
        LOGGER.debug("batelliDistanceDelta = " + batelliDistanceDelta);

        if (skipTimeEnd == -1)
        {
            // The first pair fixes the end of the skip window; for example, times 1000 and 1002
            // give 1012, so pairs count only once both times exceed 1012.
            skipTimeEnd = Math.max(batelliTime, gpsTime) + SKIP_PERIOD_AFTER_FAILED_CONDITION;

        }
        // reference time for ignoring initial data

        if (Math.min(batelliTime, gpsTime) > skipTimeEnd) // past the initial skip period
        {
            // F1 fails when the two arrival times are over 5 s apart; for example, 1020 and 1026
            // fail.
            if (Math.abs(batelliTime - gpsTime) > MAX_DIFFERENCE_BETWEEN_BATELLI_AND_GPS_TIME)
            { // fail condition 1
                valid = false;
                writeLogLine("F1");
                LOGGER.debug("F1");
            }
            // Each check runs even after an earlier one failed, so the log lists every failing
            // condition of the pair.
            if (gpsSpeed < MIN_GPS_SPEED_FOR_RUNNING)
            { // fail condition 4
                valid = false;
                writeLogLine("F4");
                LOGGER.debug("F4");
            }
            if (gpsSpeed > MAX_GPS_SPEED_FOR_RUNNING)
            { // fail condition 5
                valid = false;
                writeLogLine("F5");
                LOGGER.debug("F5");
            }
            if (gpsAccuracy > MAX_GPS_ERROR)
            { // fail condition 6
                valid = false;
                writeLogLine("F6");
                LOGGER.debug("F6");
            }
            if (valid)
            { // data valid
                writeLogLine("Valid data: " + batelliTime);
                LOGGER.debug("Valid data: " + batelliTime);
                // A valid pair extends the open frame by its GPS sum and its Batelli delta.
                gpsDistanceFrame += gpsDistance;
                batelliDistanceFrame += batelliDistanceDelta;
            }
            else
            { // invalid data
                // An invalid pair ends the frame, which is kept only with non-zero distances and
                // more than 100 m of GPS and is cleared either way; for example, 150 m is kept and
                // 80 m is discarded.
                if ((gpsDistanceFrame == 0 || batelliDistanceFrame == 0) == false
                        && gpsDistanceFrame > MIN_GPS_DISTANCE_TO_FRAME)
                {   // finish frame
                    finalGpsDistance += gpsDistanceFrame;
                    finalBatelliDistance += batelliDistanceFrame;
                }
                gpsDistanceFrame = 0;
                batelliDistanceFrame = 0;
            }
        }
    }

    private float getPreviousCalibrationFactor()
    {
        StrideSensorCalibrationPreference.Calibration calibration = null;
        checkBatelliSensor();
        if (batelli != null)
        {
            calibration = strideSensorCalibrationPreference.loadCalibrationProperties(batelli.getSerialNumber());
        }
        // Falls back to 1 when there is no sensor or no stored calibration for its serial number,
        // so a first calibration uses the plain ratio.
        return calibration != null ? calibration.getCf() : 1;
    }

    private float calibrationFactor(float gpsDistance, float batelliDistance,
            float calibrationFactorUsedDuringCalibrationRun, boolean allowLessThanKM)
    {
        float fcf;
        // Returns GPS over Batelli distance times the previous factor, so 1050 m over 1000 m at
        // 1.0 gives 1.05; a zero distance, or under 400 m of GPS unless allowLessThanKM, gives 0,
        // which the 0.7 to 1.3 check rejects.
        if ((allowLessThanKM || gpsDistance >= MIN_FINAL_GPS_DISTANCE) && batelliDistance != 0 && gpsDistance != 0)
        {
            fcf = (gpsDistance / batelliDistance) * calibrationFactorUsedDuringCalibrationRun;
        }
        else
        {
            fcf = 0;
        }
        return fcf;
    }

    private void createLogFile()
    {
        // Each run gets a new timestamped file in the app's external files directory; a failure
        // only logs the error and leaves logWriter unchanged.
        String logTimeStamp = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        try
        {
            logWriter = new PrintWriter(new FileOutputStream(new File(context.getExternalFilesDir(null),
                    "DualCalibration" + logTimeStamp + ".csv"), false));
        }
        catch (FileNotFoundException e)
        {
            LOGGER.error(e.toString());
        }
    }

    private void writeLogLine(String string)
    {
        if (logWriter != null)
        {
            logWriter.print(string);
            logWriter.println();
        }
        else
        {
            LOGGER.debug("LogWriter null, not logging to file: {}", string);
        }
    }

    private void finalizeLogFile()
    {
        String finalString = "FinalGPSDistance: " + finalGpsDistance + " FinalBatelliDistance: " + finalBatelliDistance
                + " calibrationFactor: " + newCalibrationFactor;
        // Written before the validity check, so the log records the factor even when it is
        // rejected.
        writeLogLine(finalString);
    }

    private void closeLogFile()
    {
        if (logWriter != null)
        {
            logWriter.close();
        }
    }

    private void updateBatelliAccessorry(CompletedWorkout completedWorkoutFromDB)
    {
        // Iterates over a copy of the accessory list; every Batelli SDM accessory gets the factor,
        // but the workout statistics change only for one used in the workout.
        List<DeviceAccessory> copyList = new ArrayList<DeviceAccessory>(completedWorkoutFromDB.getDeviceAccessories());
        for (DeviceAccessory accessory : copyList)
        {
            if (DeviceAccessoryHelper.isBatelliSDMSensor(accessory))
            {
                // set new calibration factor
                accessory.setCalibrationFactor(newCalibrationFactor);
                // set new factor also for statistics
                if (accessory.isUsedInWorkout())
                {
                    completedWorkoutFromDB.getStatistics().setCalibrationFactor(newCalibrationFactor);
                }
            }
        }
    }

    @Override
    public void manualCalibration(float batelliCalibratedDistanceInKm, float newDistanceInKm, Sensor sensor,
            CompletedWorkout completedWorkoutFromDB, boolean calibrateDevice)
    {
        // The passed sensor replaces the cached one, so the previous factor and any save use its
        // serial number.
        batelli = sensor;
        float previousCalibrationFactor = getPreviousCalibrationFactor();
        // Distances are converted to metres, and allowLessThanKM skips the 400 m floor; for
        // example, 5 km measured and 5.2 km actual at factor 1.0 give 1.04.
        float newDistanceMeters = newDistanceInKm * KM_TO_M;
        float batelliCalibratedDistanceInMeters = batelliCalibratedDistanceInKm * KM_TO_M;
        newCalibrationFactor = calibrationFactor(newDistanceMeters, batelliCalibratedDistanceInMeters,
                previousCalibrationFactor, true);
        LOGGER.debug(
                "manualCalibration newCalibrationFactor: {}, newDistanceInKm: {}, batelliCalibratedDistanceInKm: {}",
                newCalibrationFactor, newDistanceMeters, batelliCalibratedDistanceInMeters);
        manualCalibration(previousCalibrationFactor, completedWorkoutFromDB, calibrateDevice,
                batelliCalibratedDistanceInMeters);
    }

    @Override
    public void manualRawCalibration(float gpsDistanceInKm, Sensor sensor, CompletedWorkout completedWorkoutFromDB,
            boolean calibrateDevice)
    {
        batelli = sensor;
        float previousCalibrationFactor = getPreviousCalibrationFactor();
        // Uses the unfiltered Batelli total as the measured distance, so it depends on state left
        // by the previous calibration run.
        newCalibrationFactor = calibrationFactor(gpsDistanceInKm * KM_TO_M, rawBatelliDistance,
                previousCalibrationFactor, true);
        LOGGER.debug("manualGpsAndFsCalibration newCalibrationFactor: {}, rawGpsDistance: {}, rawBatelliDistance: {}",
                newCalibrationFactor, rawGpsDistance, rawBatelliDistance);
        manualCalibration(previousCalibrationFactor, completedWorkoutFromDB, calibrateDevice, rawBatelliDistance);
    }

    private void manualCalibration(float previousCalibrationFactor, CompletedWorkout completedWorkoutFromDB,
            boolean calibrateDevice, float measuredOriginalDistance)
    {
        // The workout is updated whenever the factor changed and is non-zero, even if it lies
        // outside 0.7 to 1.3; only the device save below is gated by that range.
        if (previousCalibrationFactor != newCalibrationFactor && newCalibrationFactor != 0)
        {
            updateBatelliAccessorry(completedWorkoutFromDB);
        }
        else
        {
            LOGGER.info("Workout not updated. Old calibration factor is the same as the new one.");
        }
        // With calibrateDevice false, nothing is saved and no callback is made.
        if (calibrateDevice)
        {
            // The device is calibrated only when the factor is in range and the measured distance
            // exceeds 400; for example, 350 reports INVALID_CALIBRATION_FACTOR.
            if (isCalibrationFactorValid() && isMeasuredDistanceValid(measuredOriginalDistance))
            {
                calibrateBatelli();
                LOGGER.debug("Batelli calibrated.");
            }
            else
            {
                LOGGER.debug("Batelli calibration failed - invalid factor.");
                if (calibrationEventListener != null)
                {
                    calibrationEventListener.onError(batelli, BatelliCalibrationError.INVALID_CALIBRATION_FACTOR);
                }
            }
        }
    }

    @Override
    public boolean isMeasuredDistanceValid(float originalDistanceCalibrated)
    {
        // Strictly greater, so exactly 400 fails, unlike the at-least-400 GPS floor in
        // calibrationFactor.
        return originalDistanceCalibrated > MIN_FINAL_GPS_DISTANCE;
    }

    /**
     * @return calibration factor for the input distance
     */
    @Override
    public float computeCalibrationFactorForDistance(float batteliDistanceInKm, float newDistanceInKm)
    {
        // Same formula as manualCalibration but it only returns the result; newCalibrationFactor
        // and the workout stay unchanged, though the sensor may be resolved from the database.
        float newDistanceMeters = newDistanceInKm * KM_TO_M;
        float batelliDistanceMeters = batteliDistanceInKm * KM_TO_M;
        float calibrationFactor = calibrationFactor(newDistanceMeters, batelliDistanceMeters,
                getPreviousCalibrationFactor(), true);
        LOGGER.debug(
                "computeCalibrationFactorForDistance calibrationFactor: {}, newDistanceInKm: {}, batteliDistanceInKm: {}",
                calibrationFactor, newDistanceMeters, batelliDistanceMeters);
        return calibrationFactor;
    }

    /**
     * @return raw calibration factor for the input distance
     */
    @Override
    public float computeRawCalibrationFactorForDistance(float newDistanceInKm)
    {

        float newDistanceMeters = newDistanceInKm * KM_TO_M;

        // Reads the raw Batelli total of the last run, so it returns 0 before any Batelli event
        // after a reset.
        float calibrationFactor = calibrationFactor(newDistanceMeters, rawBatelliDistance,
                getPreviousCalibrationFactor(), true);

        LOGGER.debug(
                "computeRawCalibrationFactorForDistance calibrationFactor: {}, newDistanceInKm: {}, rawBatelliDistance: {}",
                calibrationFactor, newDistanceMeters, rawBatelliDistance);
        return calibrationFactor;
    }

    private boolean isCalibrationFactorValid()
    {
        // Checks the factor from the last computation, not a passed value.
        return isCalibrationFactorValid(newCalibrationFactor);
    }

    @Override
    public boolean isCalibrationFactorValid(float factor)
    {
        // The same range applies to automatic and manual calibration; a 0 from calibrationFactor
        // always fails it.
        return UtilsMath.isValueWithinInterval(factor, 0.7f, 1.3f);
    }

    private void checkBatelliSensor()
    {
        // Only fills an empty cache; an already cached sensor is kept even if the database holds
        // another.
        if (batelli == null)
        {
            batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        }
    }
}
