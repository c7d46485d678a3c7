/*
 * Holds a simulated device's configuration, loaded from and written to JSON, plus a small
 * persistency file that keeps the passcode and uptime between runs. readFromFile parses a JSON
 * file and records its path in the static filename. An instance built afterwards copies that path,
 * fills its fields in readFromJSON, and then overrides passcode and uptime from the name with its
 * extension replaced by "_persistency.json". savePersistency writes those two values back to the
 * same derived file. writeToJSON puts device info, battery, uptime, user id, low-battery value,
 * passcode, calibration text and session records, but not the activity records or
 * workoutEndSimulation.
 */
package com.lorvidex.micoach.batelli.controller;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatelliMockConfiguration {
    //Constants for JSON configuration file
    private final static String ADIBatelliMockJSONManufacturerName = "manufacturerName";
    private final static String ADIBatelliMockJSONModelNumber = "modelNumber";
    private final static String ADIBatelliMockJSONSerialNumber = "serialNumber";
    private final static String ADIBatelliMockJSONHardwareRevision = "hardwareRevision";
    private final static String ADIBatelliMockJSONFirmwareRevision = "firmwareRevision";
    private final static String ADIBatelliMockJSONBatteryLevel = "batteryLevel";
    private final static String ADIBatelliMockJSONDeviceState = "deviceState";
    private final static String ADIBatelliMockJSONDeviceSubstate = "deviceSubstate";
    private final static String ADIBatelliMockJSONUptime = "uptime";
    private final static String ADIBatelliMockJSONUserID = "userID";
    private final static String ADIBatelliMockJSONLowBatteryoccurence = "lowBatteryOccurence";
    private final static String ADIBatelliMockJSONWorkoutEndSimulation = "workoutEndSimulation";
    private final static String ADIBatelliMockJSONPasscode = "passcode";
    private final static String ADIBatelliMockJSONCalibrationFile = "calibrationFile";
    private final static String ADIBatelliMockJSONSessionRecords = "sessionRecords";
    private final static String ADIBatelliMockJSONActivityRecords = "activityRecords";
    private final static String ADIBatelliMockJSONType = "type";
    private final static String ADIBatelliMockJSONCombined = "combined";
    private final static String ADIBatelliMockJSONMarker = "marker";
    private final static String ADIBatelliMockJSONHeartRate = "heartRate";
    private final static String ADIBatelliMockJSONTimestamp = "timestamp";
    private final static String ADIBatelliMockJSONHRQuality = "HRQuality";
    private final static String ADIBatelliMockJSONCalories = "calories";
    private final static String ADIBatelliMockJSONSteps = "steps";
    private final static String ADIBatelliMockJSONDistance = "distance";
    private final static String ADIBatelliMockJSONHeartRate1 = "heartRate";
    private final static String ADIBatelliMockJSONDistance1 = "distance";
    private final static String ADIBatelliMockJSONSpeed = "speed";
    private final static String ADIBatelliMockJSONstrideRate = "strideRate";
    private final static String ADIBatelliMockJSONWorkouts = "workouts";
    private final static String ADIBatelliMockJSONRawdata = "rawdata";
    private final static String ADIBatelliMockJSONUTC = "UTC";
    private BatelliDeviceInfo deviceInfo;
    private long passcode;
    private char[] mockCalibrationFile;
    private short batteryLevel;
    private long lowBatteryOccurance;
    private boolean workoutEndSimulation;
    private long upTime;
    private long userId;
    private BatelliMockSessionRecord[] mockSessionRecords;
    private BatelliMockActivityRecord mockActivityRecord;
    /**
     * Static, and set only by readFromFile. Each instance copies it when built and in readFromJSON,
     * and derives the persistency file name from that copy; without it no persistency file is used.
     */
    private static File filename;
    /**
     * Copied from the static path when the instance is built, so a configuration only gets a
     * persistency file if readFromFile ran before it was constructed or before readFromJSON was
     * called.
     */
    private File configurationFile = filename;

    public BatelliMockConfiguration() {
    }

    /**
     * Despite the parameter name this takes parsed JSON; readFromJSON fills the fields and then
     * applies the persistency file.
     */
    public BatelliMockConfiguration(JSONObject FileName) {
        readFromJSON(FileName);

    }

    public BatelliDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(BatelliDeviceInfo _deviceInfo) {
        deviceInfo = _deviceInfo;
    }

    public long getPasscode() {
        return passcode;
    }

    public void setPasscode(long _passcode) {
        passcode = _passcode;
    }

    public char[] getMockCalibrationFile() {
        return mockCalibrationFile;
    }

    public void setMockCalibrationFile(char[] _mockCalibrationFile) {
        mockCalibrationFile = _mockCalibrationFile;
    }

    public short getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(short _batteryLevel) {
        batteryLevel = _batteryLevel;
    }

    public long getLowBatteryOccurance() {
        return lowBatteryOccurance;
    }

    public void setLowBatteryOccurance(long _lowBatteryOccurance) {
        lowBatteryOccurance = _lowBatteryOccurance;
    }

    public boolean getWorkoutEndSimulation() {
        return workoutEndSimulation;
    }

    public void setWorkoutEndSimulation(boolean _workoutEndSimulation) {
        workoutEndSimulation = _workoutEndSimulation;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long _uptime) {
        upTime = _uptime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long _userId) {
        userId = _userId;
    }

    public BatelliMockSessionRecord[] getMockSessionRecords() {
        return mockSessionRecords;
    }

    public void setMockSessionRecords(BatelliMockSessionRecord[] _mockSessionRecords) {
        mockSessionRecords = _mockSessionRecords;
    }

    public BatelliMockActivityRecord getMockActivityRecord() {
        return mockActivityRecord;
    }

    public void setMockActivityRecord(BatelliMockActivityRecord _mockActivityRecord) {
        mockActivityRecord = _mockActivityRecord;
    }

    /**
     * Any exception, including one from a null device info or session array, is logged and the
     * keys put so far are returned.
     */
    public JSONObject writeToJSON() {
        JSONObject jObject = new JSONObject();
        try {

            jObject.put(ADIBatelliMockJSONManufacturerName, getDeviceInfo().getManufacturerName());
            jObject.put(ADIBatelliMockJSONModelNumber, getDeviceInfo().getModelNumber());
            jObject.put(ADIBatelliMockJSONSerialNumber, getDeviceInfo().getSerialNumber());

            jObject.put(ADIBatelliMockJSONHardwareRevision, getDeviceInfo().getHardwareRevision());
            jObject.put(ADIBatelliMockJSONFirmwareRevision, getDeviceInfo().getFirmwareRevision());
            jObject.put(ADIBatelliMockJSONBatteryLevel, getBatteryLevel());

            jObject.put(ADIBatelliMockJSONUptime, getUpTime());
            jObject.put(ADIBatelliMockJSONUserID, getUserId());
            jObject.put(ADIBatelliMockJSONLowBatteryoccurence, getLowBatteryOccurance());
            // Written as lowercase hex without a prefix, e.g. 255 becomes "ff", which readFromJSON
            // and readPersistency parse back with radix 16.
            String passcode = "" + Long.toHexString(getPasscode());
            jObject.put(ADIBatelliMockJSONPasscode, passcode);
            // org.json's put removes the key for a null value, so no calibration data leaves the
            // key out entirely.
            jObject.put(ADIBatelliMockJSONCalibrationFile, getMockCalibrationFile() == null ? null : new String(getMockCalibrationFile()));
            JSONArray SessionRecord = new JSONArray();
            // Each session record becomes a nested array of reading objects, keeping the same
            // order that readFromJSON rebuilds.
            for (BatelliMockSessionRecord s : getMockSessionRecords()) {
                JSONArray Record = new JSONArray();
                for (BatelliMockSensorReading m : s.getSensorReading()) {
                    JSONObject _Reading = new JSONObject();
                    _Reading.put(ADIBatelliMockJSONHeartRate1, m.getHeartRate());
                    _Reading.put(ADIBatelliMockJSONDistance1, m.getDistance());
                    _Reading.put(ADIBatelliMockJSONSpeed, m.getSpeed());
                    _Reading.put(ADIBatelliMockJSONstrideRate, m.getStrideRate());
                    Record.put(_Reading);
                }
                SessionRecord.put(Record);
            }
            jObject.put(ADIBatelliMockJSONSessionRecords, SessionRecord);
        } catch (Exception e) {
            Log.d("MockJSONParser", e.toString());
        }
        return jObject;
    }

    public void readFromJSON(JSONObject jObject) {
        // Re-reading the static path here lets a later readFromFile change where this instance's
        // persistency file lives.
        configurationFile = filename;
        BatelliDeviceInfo _deviceInfo = new BatelliDeviceInfo();
        try {

            // The sixth value is always empty and the color always black; neither is read from the
            // JSON.
            _deviceInfo.setValues(
                    jObject.optString(ADIBatelliMockJSONManufacturerName),
                    jObject.optString(ADIBatelliMockJSONModelNumber),
                    jObject.optString(ADIBatelliMockJSONSerialNumber),
                    jObject.optString(ADIBatelliMockJSONHardwareRevision),
                    jObject.optString(ADIBatelliMockJSONFirmwareRevision),
                    "",
                    BatelliColor.black.getValue()
            );


            setDeviceInfo(_deviceInfo);
            // opt getters return 0 or false for absent keys, so missing numeric settings become
            // zero rather than failing.
            setBatteryLevel((short) (jObject.optInt(ADIBatelliMockJSONBatteryLevel)));
            setUpTime(jObject.optLong(ADIBatelliMockJSONUptime));
            setUserId(jObject.optLong(ADIBatelliMockJSONUserID));
            setLowBatteryOccurance(jObject.optLong(ADIBatelliMockJSONLowBatteryoccurence));
            setWorkoutEndSimulation(jObject.optBoolean(ADIBatelliMockJSONWorkoutEndSimulation));
            // optString returns "" for an absent passcode, and parsing "" throws; the catch then
            // skips every step below, leaving the calibration text and both record sets unset.
            String strPasscode = jObject.optString(ADIBatelliMockJSONPasscode);
            long passcode = Long.parseLong(strPasscode, 16);
            setPasscode(passcode);
            setMockCalibrationFile(jObject.optString(ADIBatelliMockJSONCalibrationFile).toCharArray());

            // optJSONArray returns null when the key is missing, which throws here and ends
            // parsing in the catch below.
            JSONArray SessionRecords = jObject.optJSONArray(ADIBatelliMockJSONSessionRecords);
            BatelliMockSessionRecord[] _mockSessionRecords = new BatelliMockSessionRecord[SessionRecords.length()];
            for (int i = 0; i < SessionRecords.length(); i++) {
                JSONArray _sessionRecords = SessionRecords.getJSONArray(i);
                BatelliMockSensorReading[] sessionRecords = new BatelliMockSensorReading[_sessionRecords.length()];
                for (int k = 0; k < _sessionRecords.length(); k++) {
                    JSONObject _sessionRecord = _sessionRecords.getJSONObject(k);
                    sessionRecords[k] = new BatelliMockSensorReading();
                    // Values are narrowed to short, e.g. 70000 wraps to 4464.
                    sessionRecords[k].setHeartRate((short) _sessionRecord.optLong(ADIBatelliMockJSONHeartRate1));
                    sessionRecords[k].setDistance((short) _sessionRecord.optLong(ADIBatelliMockJSONDistance1));
                    sessionRecords[k].setSpeed((short) _sessionRecord.optLong(ADIBatelliMockJSONSpeed));
                    sessionRecords[k].setStrideRate((short) _sessionRecord.optLong(ADIBatelliMockJSONstrideRate));
                }
                _mockSessionRecords[i] = new BatelliMockSessionRecord();
                _mockSessionRecords[i].setSensorReading(sessionRecords);
            }
            setMockSessionRecords(_mockSessionRecords);


            // The three arrays marker, combined and heartRate are required, since getJSONArray
            // throws for a missing one; the activity record is stored only after all three parse.
            JSONObject ActivityRecords = jObject.optJSONObject(ADIBatelliMockJSONActivityRecords);
            BatelliMockActivityRecord _activityRecord = new BatelliMockActivityRecord();

            JSONArray _markerReadings = ActivityRecords.getJSONArray(ADIBatelliMockJSONMarker);
            BatelliMockActivityMarkerReading[] markerReadings = new BatelliMockActivityMarkerReading[_markerReadings.length()];
            for (int i = 0; i < _markerReadings.length(); i++) {
                JSONObject marker = _markerReadings.getJSONObject(i);
                markerReadings[i] = new BatelliMockActivityMarkerReading();
                markerReadings[i].setTimeStamp(marker.optLong(ADIBatelliMockJSONTimestamp));
                markerReadings[i].setType(marker.optInt(ADIBatelliMockJSONType));
            }
            _activityRecord.setMarkerReadings(markerReadings);

            JSONArray _combinedReadings = ActivityRecords.getJSONArray(ADIBatelliMockJSONCombined);
            BatelliMockActivityCombinedReading[] combinedReadings = new BatelliMockActivityCombinedReading[_combinedReadings.length()];
            for (int i = 0; i < _combinedReadings.length(); i++) {
                JSONObject combined = _combinedReadings.getJSONObject(i);
                combinedReadings[i] = new BatelliMockActivityCombinedReading();
                combinedReadings[i].setTimeStamp(combined.optLong(ADIBatelliMockJSONTimestamp));
                combinedReadings[i].setCalories((short) combined.optLong(ADIBatelliMockJSONCalories));
                combinedReadings[i].setSteps(combined.optLong(ADIBatelliMockJSONSteps));
                combinedReadings[i].setDistance(combined.optLong(ADIBatelliMockJSONDistance));
            }
            _activityRecord.setCombinedReadings(combinedReadings);

            JSONArray _heartRateReadings = ActivityRecords.getJSONArray(ADIBatelliMockJSONHeartRate);
            BatelliMockActivityHeartRateReading[] heartRateReadings = new BatelliMockActivityHeartRateReading[_heartRateReadings.length()];
            for (int i = 0; i < _heartRateReadings.length(); i++) {
                JSONObject hrm = _heartRateReadings.getJSONObject(i);
                heartRateReadings[i] = new BatelliMockActivityHeartRateReading();
                heartRateReadings[i].setTimeStamp(hrm.optLong(ADIBatelliMockJSONTimestamp));
                // Narrowed to byte, so a heart rate of 200 is stored as -56.
                heartRateReadings[i].setHeartRate((byte) hrm.optInt(ADIBatelliMockJSONHeartRate));
                heartRateReadings[i].setHeartRateQuality((byte) hrm.optInt(ADIBatelliMockJSONHRQuality));
            }
            _activityRecord.setHeartRateReadings(heartRateReadings);
            setMockActivityRecord(_activityRecord);
        } catch (Exception e) {
            Log.d("MockJSONParser", e.toString());
        }

        // Runs even when parsing failed above, so the persistency values still override passcode
        // and uptime.
        readPersistency();
    }

    private void readPersistency() {

        // Without a derivable name nothing is read. A missing file only prints a trace, and an
        // unparsable one yields null and is skipped. A passcode that is not valid hex throws
        // NumberFormatException out to the caller.
        String persistencyFileName = getPersistencyName();
        if (persistencyFileName != null) {
            File file = new File(persistencyFileName);

// Here we convert the persistency file to JSON and then read passcode and uptime
            try {
                JSONObject jObject = BatelliMockConfiguration.readFromBufferedReader(new BufferedReader(new FileReader(file)));
                if (jObject != null) {
                    String strPasscode = jObject.optString(ADIBatelliMockJSONPasscode);
                    long passcode = Long.parseLong(strPasscode, 16);
                    setPasscode(passcode);
                    setUpTime(jObject.optLong(ADIBatelliMockJSONUptime));
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Also sets the static path that every later instance copies, so it should run before the
     * configuration is constructed.
     */
    public static JSONObject readFromFile(File path) throws FileNotFoundException {
        filename = path;
        return readFromBufferedReader(new BufferedReader(new FileReader(path)));
    }

    /**
     * Leaves the static path untouched, so a configuration parsed from a stream uses whatever path
     * an earlier readFromFile set, or none.
     */
    public static JSONObject readFromInputStream(InputStream in) {
        return readFromBufferedReader(new BufferedReader(new InputStreamReader(in)));
    }

    /**
     * Lines are joined without separators, which JSON structure tolerates; any read or parse error
     * is printed and null is returned.
     */
    private static JSONObject readFromBufferedReader(BufferedReader mockFile) {
        JSONObject jObject = null;
        try {
            //Read Data from File
            StringBuilder str = new StringBuilder();
            String holder = null;
            while ((holder = mockFile.readLine()) != null) {
                str.append(holder);
            }
            mockFile.close();

            //Convert Data into a JSON object
            String json = str.toString();
            jObject = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObject;

    }

    /**
     * FileWriter replaces any existing contents; an IOException is only printed.
     */
    public static void writeToFile(File filename, JSONObject jobject) {

        FileWriter mockFile;
        try {
            mockFile = new FileWriter(filename);
            mockFile.write(jobject.toString());
            mockFile.flush();
            mockFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private String getPersistencyName() {
// This method produces the file name for the persistency file.
        String persistencyfileName = null;
        // The name must contain a dot that is not its first character, e.g. ".cfg" yields null.
        // The cut uses the last dot, so "/x/dev.mock.json" becomes "/x/dev.mock_persistency.json".
        if (configurationFile != null && configurationFile.getName().length() != 0 && configurationFile.getName().indexOf(".") > 0) {
            persistencyfileName = configurationFile.getPath().substring(0, configurationFile.getPath().lastIndexOf("."));
            persistencyfileName = persistencyfileName + "_persistency" + ".json";
        }
        return persistencyfileName;


    }

    public void savePersistency() {

// Here we convert the persistency data to JSON and then save to
// the persistency file

        JSONObject jObject = new JSONObject();
        try {
            jObject.put(ADIBatelliMockJSONUptime, getUpTime());
            String passcode = "" + Long.toHexString(getPasscode());
            jObject.put(ADIBatelliMockJSONPasscode, passcode);

        } catch (Exception e) {
            Log.d("JSON persistency file error: ", e.toString());
        }
        String persistencyFileName = getPersistencyName();
        // The JSON is built first but discarded when no persistency name can be derived.
        if (persistencyFileName == null) {
            return;
        }
        File file = new File(persistencyFileName);
        try {
            // createNewFile does nothing when the file exists; writeToFile then overwrites it with
            // the current uptime and passcode.
            file.createNewFile();
            BatelliMockConfiguration.writeToFile(file, jObject);


        } catch (IOException e) {
            {
                Log.d("JSON persistency file error: ", e.toString());
            }

        }

    }


}
