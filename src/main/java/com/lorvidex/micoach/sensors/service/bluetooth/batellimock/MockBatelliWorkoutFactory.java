/*
 * Supplies the session and activity data that the mock device hands out during a sync. Each public
 * method takes an optional file path. With a path, it reads the whole file through
 * readFromBufferedReader and maps the JSON into the record objects. With null, it generates
 * built-in data: a sixty-reading session whose heart rate follows a sine wave, and an activity
 * record with one heart-rate and one combined reading. A missing file or a JSONException is logged
 * instead of thrown, and the method returns whatever it had built by then.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock;

import com.lorvidex.micoach.batelli.controller.BatelliMockActivityCombinedReading;
import com.lorvidex.micoach.batelli.controller.BatelliMockActivityHeartRateReading;
import com.lorvidex.micoach.batelli.controller.BatelliMockActivityMarkerReading;
import com.lorvidex.micoach.batelli.controller.BatelliMockActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliMockSensorReading;
import com.lorvidex.micoach.batelli.controller.BatelliMockSessionRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//! Class for creating mock workouts
public class MockBatelliWorkoutFactory
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MockBatelliWorkoutFactory.class);

    /**
     * Baseline of the generated heart-rate curve; the curve swings HR_PEAK_AMPLITUDE above and
     * below it, so stored values run from 70 to 129.
     */
    private static final int HR_MID = 100;

    private static final int HR_PEAK_AMPLITUDE = 30;

    /**
     * Number of full sine cycles across the DURATION readings, so one cycle spans 30 readings.
     */
    private static final int HR_PERIODS = 2;

    /**
     * Generated stride rates are drawn at random from STRIDE_MIN up to just below STRIDE_MAX.
     */
    private static final int STRIDE_MAX = 140;

    private static final int STRIDE_MIN = 100;

    /**
     * Constant generated speed; distance grows by this amount per reading.
     */
    private static final int SPEED = 2;

    /**
     * Number of readings in the generated session, and also the divisor in phase().
     */
    private static final int DURATION = 60;

    /**
     * Key names looked up in the mock data JSON file. A file must use the same spelling and case,
     * for example strideRate and HRQuality.
     */
    private static final String ADIBatelliMockJSONUserID = "userID";

    private static final String ADIBatelliMockJSONPasscode = "passcode";

    private static final String ADIBatelliMockJSONHardwareRevision = "hardwareRevision";

    private static final String ADIBatelliMockJSONFirmwareRevision = "firmwareRevision";

    private static final String ADIBatelliMockJSONManufacturerName = "manufacturerName";

    private static final String ADIBatelliMockJSONModelNumber = "modelNumber";

    private static final String ADIBatelliMockJSONSerialNumber = "serialNumber";

    private static final String ADIBatelliMockJSONUptime = "uptime";

    private static final String ADIBatelliMockJSONDeviceState = "deviceState";

    private static final String ADIBatelliMockJSONDeviceSubstate = "deviceSubstate";

    private static final String ADIBatelliMockJSONWorkoutEndSimulation = "workoutEndSimulation";

    private static final String ADIBatelliMockJSONRawdata = "rawdata";

    private static final String ADIBatelliMockJSONCalibrationFile = "calibrationFile";

    private static final String ADIBatelliMockJSONWorkouts = "workouts";

    private static final String ADIBatelliMockJSONSessionRecords = "sessionRecords";

    private static final String ADIBatelliMockJSONActivityRecords = "activityRecords";

    private static final String ADIBatelliMockJSONMarker = "marker";

    private static final String ADIBatelliMockJSONCombined = "combined";

    private static final String ADIBatelliMockJSONTimestamp = "timestamp";

    private static final String ADIBatelliMockJSONSteps = "steps";

    private static final String ADIBatelliMockJSONCalories = "calories";

    private static final String ADIBatelliMockJSONDistance = "distance";

    private static final String ADIBatelliMockJSONHeartRate = "heartRate";

    private static final String ADIBatelliMockJSONstrideRate = "strideRate";

    private static final String ADIBatelliMockJSONSpeed = "speed";

    private static final String ADIBatelliMockJSONType = "type";

    private static final String ADIBatelliMockJSONHRQuality = "HRQuality";

    private static final String ADIBatelliMockJSONBatteryLevel = "batteryLevel";

    private static final String ADIBatelliMockJSONLowBatteryoccurence = "lowBatteryOccurence";

    private static final String ADIBatelliMockJSONUTC = "UTC";

    /**
     * Returns the session records read from the given file, or default ones when no path is given.
     * 
     * @param mockSessionFilePath path of the JSON file, may be null
     */
    public static BatelliMockSessionRecord[] createSessionRecord(String mockSessionFilePath)
    {
        // Null selects the generated data; any other path is opened as a file. A missing file is
        // logged and leaves the empty array below.
        return mockSessionFilePath != null ? createBatelliMockSessionRecord(mockSessionFilePath) : createDefaultBatelliMockSessionRecord();
    }

    /* This method is responsible for reading BatelliMockSessionRecord from the given JSON file */
    private static BatelliMockSessionRecord[] createBatelliMockSessionRecord(String mockSessionFilePath)
    {
        // Returned unchanged when opening or parsing fails before the real array is allocated, so
        // the caller gets zero sessions instead of null.
        BatelliMockSessionRecord[] mockSessionRecords = new BatelliMockSessionRecord[0];
        try
        {
            File file = new File(mockSessionFilePath);
            // Expects one JSON object whose sessionRecords value is an array of sessions, where
            // each session is itself an array of reading objects.
            JSONObject sessionRecord = readFromBufferedReader(new BufferedReader(new FileReader(file)));
            JSONArray sessionRecords = sessionRecord.optJSONArray(ADIBatelliMockJSONSessionRecords);
            // array of session records
            mockSessionRecords = new BatelliMockSessionRecord[sessionRecords.length()];

            for (int i = 0; i < sessionRecords.length(); i++)
            {
                // Session i becomes record i, and each reading object in it becomes one sensor
                // reading, in the same order.
                JSONArray array = sessionRecords.getJSONArray(i);
                BatelliMockSensorReading[] sensorReadings = new BatelliMockSensorReading[array.length()];// array of sensor reading

                for (int j = 0; j < array.length(); j++)
                {
                    JSONObject obj = array.getJSONObject(j);
                    sensorReadings[j] = new BatelliMockSensorReading();
                    // optLong gives 0 for a missing key. The short cast keeps only the low 16
                    // bits, so values outside -32768..32767 are not kept unchanged.
                    sensorReadings[j].setHeartRate((short) obj.optLong(ADIBatelliMockJSONHeartRate));
                    sensorReadings[j].setDistance((short) obj.optLong(ADIBatelliMockJSONDistance));
                    sensorReadings[j].setSpeed((short) obj.optLong(ADIBatelliMockJSONSpeed));
                    sensorReadings[j].setStrideRate((short) obj.optLong(ADIBatelliMockJSONstrideRate));
                }

                mockSessionRecords[i] = new BatelliMockSessionRecord();
                mockSessionRecords[i].setSensorReading(sensorReadings);
            }
        }
        catch (JSONException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        catch (FileNotFoundException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return mockSessionRecords;
    }

    /**
     * Joins all lines with no separator and parses the result as one JSON object. A read or parse
     * error is logged and null is returned.
     */
    private static JSONObject readFromBufferedReader(BufferedReader bufferedReader)
    {
        JSONObject jsonObject = null;
        try
        {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            String string = stringBuilder.toString();
            jsonObject = new JSONObject(string);
        }
        catch (JSONException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        catch (IOException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return jsonObject;
    }

    /* This method is responsible for returning BatelliMockSessionRecord[] that contain data point for the session. */
    private static BatelliMockSessionRecord[] createDefaultBatelliMockSessionRecord()
    {
        BatelliMockSessionRecord sessionRecord = new BatelliMockSessionRecord();
        BatelliMockSensorReading[] readings = new BatelliMockSensorReading[DURATION];
        sessionRecord.setSensorReading(readings);

        // Index i serves as both the reading's position and its time step for distance and heart
        // rate.
        for (int i = 0; i < DURATION; i++)
        {
            readings[i] = createDataPointAt(i);
        }

        return new BatelliMockSessionRecord[] { sessionRecord };
    }

    /* Create the sensor reading for the given data point index. */
    private static BatelliMockSensorReading createDataPointAt(int i)
    {
        BatelliMockSensorReading reading = new BatelliMockSensorReading();

        // Example for i = 10: speed 2, distance 20, and a stride rate of random * 40 + 100,
        // truncated to a value from 100 to 139.
        reading.setSpeed((short) SPEED);
        reading.setDistance((short) (SPEED * i));
        reading.setStrideRate((short) (STRIDE_MIN + (Math.random() * (STRIDE_MAX - STRIDE_MIN))));
        // The cast truncates toward zero. At i = 7 the phase is about 1.466 and its sine about
        // 0.995, giving 129.8, stored as 129. At i = 0 and i = 15 the sine is 0 and the value is
        // 100.
        reading.setHeartRate((short) (HR_MID + Math.sin(phase(i)) * HR_PEAK_AMPLITUDE));

        return reading;
    }

    /* Calculate the phase which will be used in HR curve calculation. */
    private static double phase(int i)
    {
        // Maps index i to an angle so that HR_PERIODS full cycles fit in DURATION readings: i = 15
        // gives 2 * pi * 15 / 60 * 2 = pi.
        return (2.0 * Math.PI * i) / DURATION * HR_PERIODS;
    }

    /* Returns the activity record read from the given file, or a default one when no path is given */
    public static BatelliMockActivityRecord createActivityRecord(String mockDataFilePath)
    {
        // As with sessions, null selects the generated record and any other path is read as a
        // file.
        return mockDataFilePath != null ? createBatelliMockActivityRecord(mockDataFilePath) : createDefaultBatelliMockActivityRecord();
    }

    /* This method is responsible for reading BatelliMockActivityRecord from the given JSON file */
    private static BatelliMockActivityRecord createBatelliMockActivityRecord(String mockDataFilePath)
    {
        // Created before the try block, so a record is returned even when opening or parsing
        // fails. The reading arrays are set one at a time, so a failure leaves only the earlier
        // ones set.
        BatelliMockActivityRecord mockActivityRecord = new BatelliMockActivityRecord();

        try
        {
            File file = new File(mockDataFilePath);
            JSONObject activityRecord = readFromBufferedReader(new BufferedReader(new FileReader(file)));
            // getJSONArray throws JSONException when a key is missing, so the file needs marker,
            // combined and heartRate arrays, which are read in that order.
            JSONArray jSONmarkerReadings = activityRecord.getJSONArray(ADIBatelliMockJSONMarker);

            BatelliMockActivityMarkerReading[] markerReadings = new BatelliMockActivityMarkerReading[jSONmarkerReadings.length()];

            for (int i = 0; i < jSONmarkerReadings.length(); i++)
            {
                JSONObject reading = jSONmarkerReadings.getJSONObject(i);

                markerReadings[i] = new BatelliMockActivityMarkerReading();
                // optLong and optInt give 0 for missing fields, so an incomplete reading still
                // produces an entry.
                markerReadings[i].setTimeStamp(reading.optLong(ADIBatelliMockJSONTimestamp));
                markerReadings[i].setType(reading.optInt(ADIBatelliMockJSONType));
            }
            mockActivityRecord.setMarkerReadings(markerReadings);

            JSONArray jSONcombinedReadings = activityRecord.getJSONArray(ADIBatelliMockJSONCombined);

            BatelliMockActivityCombinedReading[] combinedReadings = new BatelliMockActivityCombinedReading[jSONcombinedReadings.length()];

            for (int i = 0; i < jSONcombinedReadings.length(); i++)
            {
                JSONObject reading = jSONcombinedReadings.getJSONObject(i);

                combinedReadings[i] = new BatelliMockActivityCombinedReading();
                combinedReadings[i].setTimeStamp(reading.optLong(ADIBatelliMockJSONTimestamp));
                combinedReadings[i].setCalories((short) reading.optLong(ADIBatelliMockJSONCalories));
                // Steps and distance keep the full long value, while calories are narrowed to a
                // short.
                combinedReadings[i].setSteps(reading.optLong(ADIBatelliMockJSONSteps));
                combinedReadings[i].setDistance(reading.optLong(ADIBatelliMockJSONDistance));
            }
            mockActivityRecord.setCombinedReadings(combinedReadings);

            // The heartRate key names both this top-level array and the field inside each of its
            // entries.
            JSONArray jSONheartRateReadings = activityRecord.getJSONArray(ADIBatelliMockJSONHeartRate);

            BatelliMockActivityHeartRateReading[] heartRateReadings = new BatelliMockActivityHeartRateReading[jSONheartRateReadings.length()];

            for (int i = 0; i < jSONheartRateReadings.length(); i++)
            {
                JSONObject reading = jSONheartRateReadings.getJSONObject(i);

                heartRateReadings[i] = new BatelliMockActivityHeartRateReading();
                heartRateReadings[i].setTimeStamp(reading.optLong(ADIBatelliMockJSONTimestamp));
                // Heart rate and quality are narrowed to a byte, which holds -128..127.
                heartRateReadings[i].setHeartRate((byte) reading.optInt(ADIBatelliMockJSONHeartRate));
                heartRateReadings[i].setHeartRateQuality((byte) reading.optInt(ADIBatelliMockJSONHRQuality));
            }
            mockActivityRecord.setHeartRateReadings(heartRateReadings);
        }
        catch (JSONException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        catch (FileNotFoundException e)
        {
            LOGGER.error(e.getMessage(), e);
        }

        return mockActivityRecord;
    }

    /* This method is responsible for returning BatelliMockActivityRecord that contain BatelliMockActivityHeartRateReading and mockActivityCombinedReading. */
    private static BatelliMockActivityRecord createDefaultBatelliMockActivityRecord()
    {
        // Only heart-rate and combined readings are set here; no marker readings are assigned.
        BatelliMockActivityRecord activityRecord = new BatelliMockActivityRecord();
        // heart rate
        BatelliMockActivityHeartRateReading hrReading = new BatelliMockActivityHeartRateReading();
        // Timestamped thirty minutes before now: 1000 * 60 * 30 = 1,800,000 ms. The combined
        // reading below reads the clock again, so its timestamp can differ by the few milliseconds
        // between the two calls.
        hrReading.setTimeStamp(System.currentTimeMillis() - ((1000 * 60) * 30));
        hrReading.setHeartRate((byte) 125);
        hrReading.setHeartRateQuality((byte) 90);
        BatelliMockActivityHeartRateReading[] hrReadings = { hrReading };
        activityRecord.setHeartRateReadings(hrReadings);

        // combined
        BatelliMockActivityCombinedReading combinedReading = new BatelliMockActivityCombinedReading();
        combinedReading.setTimeStamp(System.currentTimeMillis() - ((1000 * 60) * 30));
        combinedReading.setCalories((short) 231);
        combinedReading.setDistance(0x6AL);
        combinedReading.setSteps(0x17L);
        BatelliMockActivityCombinedReading[] combinedReadings = { combinedReading };
        activityRecord.setCombinedReadings(combinedReadings);

        return activityRecord;
    }

}
