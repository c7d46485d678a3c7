/*
 * Drives the Batelli controller end to end without a radio by acting as both its Bluetooth LE
 * communication listener and its response handler. Each test installs a mock in
 * writeCharacteristicsFunction or readValueFromCharacteristicsFunction. When the controller writes
 * or reads a characteristic, the mock answers at once by passing canned bytes to
 * testUpdateCharacteristics on the command-response, data-pull or device-information UUID. The
 * controller then reports through the handler callbacks, which set isFinished, success and the
 * captured payload fields that the assertions inspect. Bytes sent without response pile up in
 * outputBytes and are compared with an expected hex frame, and setUp gives every test a fresh
 * controller and cleared state.
 */
package com.lorvidex.micoach.batelli.controller;

import android.test.AndroidTestCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is used for integration testing of the BatelliController (and the classes that represent the domain
 * model).
 */
public class BatelliControllerTest extends AndroidTestCase implements BatelliResponseHandler, BTLECommunicationListener,
        BatelliWriteCalibrationFactorListener {

    /**
     * Characteristic UUIDs passed to testUpdateCharacteristics. Mock replies to commands go to the
     * command-response one. Bulk payloads such as session data, activity records, the calibration
     * factor and dual-mode sensor frames go to the data-transfer-pull one.
     */
    public static String ADIBatelliCommandResponseCharacteristicsUUID = "77470003-0f6e-4df7-f5ff-343bc8e49246";
    public static String ADIBatelliDataTransferPullCharacteristicsUUID = "77470005-0f6e-4df7-f5ff-343bc8e49246";

    /**
     * Device-information characteristic UUIDs that readValueFromCharacteristic is expected to
     * receive. The mock in testGetDeviceInfo matches them with String.equals to choose its reply,
     * and it replies on the same UUID.
     */
    public static String ADIBatelliDeviceInformationManufacturerNameCharacteristicUUID = "00002a29-0000-1000-8000-00805f9b34fb";
    public static String ADIBatelliDeviceInformationModelNumberCharacteristicUUID = "00002a24-0000-1000-8000-00805f9b34fb";
    public static String ADIBatelliDeviceInformationSerialNumberCharacteristicUUID = "00002a25-0000-1000-8000-00805f9b34fb";
    public static String ADIBatelliDeviceInformationHardwareRevisionCharacteristicUUID = "00002a27-0000-1000-8000-00805f9b34fb";
    public static String ADIBatelliDeviceInformationFirmwareRevisionCharacteristicUUID = "00002a26-0000-1000-8000-00805f9b34fb";

    /**
     * Command codes that the mocks compare against byte 0 of each written frame to decide how to
     * answer. These are plain public static fields, not final constants, so reassigning one would
     * change the behaviour of every mock that reads it.
     */
    public static byte ADIBatelliCmdDirectoryRequest = 0x03;
    public static byte ADIBatelliCmdSessionRequest = 0x04;
    public static byte ADIBatelliCmdFileTransferRequest = 0x05;
    public static byte ADIBatelliCmdDataTransferStatusRequest = 0x06;
    public static byte ADIBatelliCmdSetDeviceStateRequest = 0x07;
    public static byte ADIBatelliCmdValidateFileRequest = 0x0D;
    /**
     * The three dual-mode codes mark the workout-control, instant-metrics and summary-metrics
     * frames that the dual-mode tests acknowledge or capture.
     */
    public static byte ADIBatelliCmdDualModeControlWorkoutRequest = 0x20;
    public static byte ADIBatelliCmdDualModeUpdateInstantMetricsRequest = 0x21;
    public static byte ADIBatelliCmdDualModeUpdateSummaryMetricsWorkoutRequest = 0x22;

    /**
     * Controller under test, recreated in setUp. The mocks call back into it through
     * testUpdateCharacteristics, so they are only meaningful once setUp has assigned it.
     */
    private BatelliControllerInterface batelli;

    // variables to save the expected sent and received values
    private byte[] receivedBytes;
    /**
     * Every byte passed to writeCharacteristicsWithoutResponse, appended in call order across all
     * writes of one test. An upload split over several writes therefore appears here as one
     * continuous stream.
     */
    private List<Byte> outputBytes;
    /**
     * Set by every handler callback that records a result. Tests check it right after the
     * controller call, which proves the callback fired during that call.
     */
    private boolean isFinished;
    /**
     * Outcome flag written only through handleSuccess. Callbacks that deliver data instead of a
     * flag leave it at false.
     */
    private boolean success;
    /**
     * Payloads captured from the data callbacks. Each holds the value from the most recent
     * callback of its kind, and stays null or zero until such a callback arrives.
     */
    private BatelliSession[] downloadedSessions;
    private BatelliActivityRecord downloadedActivityRecord;
    private int percent;
    private float calibrationFactor;
    private BatelliSensorReadings sensorReadings;

    /**
     * Runnable that can be assigned with a specific function that implements the expected behavior when the controller
     * tries to write to the Bluetooth LE Interface.
     */
    interface writeCharacteristicsFunctionInterface {
        /**
         * Receives the target UUID and the exact array the controller wrote. Implementations may
         * reply by calling testUpdateCharacteristics, and some overwrite byte 0 of this same array
         * before echoing it back.
         */
        abstract void implementation(String characteristicsUUID, byte[] characteristicsValue);
    }

    /**
     * Mock used by writeCharacteristics. setUp resets it to null, so any test that triggers a
     * write must assign one first, or the delegation throws NullPointerException.
     */
    private writeCharacteristicsFunctionInterface writeCharacteristicsFunction;

    /**
     * Runnable that can be assigned with a specific function that implements the expected behavior when the controller
     * tries to read from the Bluetooth LE Interface.
     */
    interface readValueFromCharacteristicsFunctionInterface {
        /**
         * Receives the UUID being read. A reply is delivered by calling testUpdateCharacteristics
         * with that same UUID.
         */
        abstract void implementation(String characteristicsUUID);
    }

    /**
     * Mock used by readValueFromCharacteristic. It is null after setUp, and only testGetDeviceInfo
     * assigns one.
     */
    private readValueFromCharacteristicsFunctionInterface readValueFromCharacteristicsFunction;

    // default response for writeCharacteristics
    private writeCharacteristicsFunctionInterface DefaultResponse = new writeCharacteristicsFunctionInterface() {

        // Generic acknowledgement used by the upload tests. It builds a 20-byte reply, copies the
        // request id from byte 1 of the written frame into byte 1, and sets byte 0 according to
        // the command code.
        @Override
        public void implementation(String characteristicsUUID, byte[] characteristicsValue) {

            // Byte 0 of a written frame holds the command code and byte 1 the request id. A frame
            // shorter than two bytes would throw ArrayIndexOutOfBoundsException here.
            byte requestId = characteristicsValue[1];
            byte commandId = characteristicsValue[0];

            // Every byte not set below stays zero.
            byte[] response = new byte[20];
            response[1] = requestId;
            // The reply code is the command code with the high bit set: a file transfer request
            // 0x05 gives 0x85, a status request 0x06 gives 0x86, and a validate request 0x0D gives
            // 0x8D. Any other command leaves byte 0 at zero.
            if (commandId == ADIBatelliCmdFileTransferRequest) {
                response[0] = (byte) 0x85;
            } else if (commandId == ADIBatelliCmdDataTransferStatusRequest) {
                response[0] = (byte) 0x86;
            } else if (commandId == ADIBatelliCmdValidateFileRequest) {
                response[0] = (byte) 0x8D;
            }

            // The reply is fed back synchronously, before writeCharacteristics returns to the
            // controller.
            batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
        }
    };

    /**
     * Converts a hex string to a byte array
     * 
     * @param s
     *            Input string
     * @return byte[] representation of the string
     */
    public static byte[] hexStringToByteArray(String s) {
        // Each pair of hex digits becomes one byte, high digit first. For "3f", digit '3' is 3,
        // shifted left by 4 gives 48, and adding digit 'f' (15) gives 63. The input must have even
        // length, because an odd length makes charAt(i + 1) throw StringIndexOutOfBoundsException
        // on the last digit.
        int len = s.length();
        // Integer division gives one byte per two characters, so an empty string yields an empty
        // array.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The byte cast keeps the low eight bits, so "ff" gives 255, which is stored as -1.
            // Character.digit ignores case, so upper- and lower-case hex strings both work.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Init the class
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // init controller and set handler and listener
        batelli = new BatelliController();
        // Registering this instance as the handler routes every result callback into the fields
        // below. Registering it as the BTLE listener routes every write and read the controller
        // issues into the mocks.
        batelli.setBatelliResponseHandler(this);
        batelli.setBtleCommunicatonListener(this);

        // init vars that hold the expected info
        outputBytes = new ArrayList<Byte>();
        // Resetting these per test means each assertion sees only values produced during the
        // current test.
        isFinished = false;
        // With both mocks null, any write or read the test did not plan for throws
        // NullPointerException.
        writeCharacteristicsFunction = null;
        readValueFromCharacteristicsFunction = null;
        success = false;
        downloadedSessions = null;
        downloadedActivityRecord = null;
        percent = 0;
        calibrationFactor = 0;
        sensorReadings = null;
    }


    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * This method will implement a mock response that can be assigned to the writeCharacteristicsFunction runnable.
     * This mocked method allows us to receive response to the writeToCharacteristics calls and to test the
     * implementation without a working Bluetooth LE interface.
     */
    @Override
    public void writeCharacteristics(String UUID, byte[] characteristic) {
        System.out.println("WriteToCharacteristicsMockedForTesting");
        // Delegates to whichever mock the current test installed. The mock may call
        // testUpdateCharacteristics, so the controller receives its reply re-entrantly, inside its
        // own write call.
        writeCharacteristicsFunction.implementation(UUID, characteristic);
    }

    /**
     * This method will save the expected data to the class variables but not implement any logic. It will be used to
     * send data to the device.
     */
    @Override
    public void writeCharacteristicsWithoutResponse(String UUID, byte[] characteristic) {
        System.out.println("WriteToCharacteristicsWithoutResponseMockedForTesting");
        // Bytes are appended one at a time, so later frames follow earlier ones. The tests compare
        // only the first expectedBytes.length entries, and a shorter output makes outputBytes.get
        // throw IndexOutOfBoundsException.
        for (byte b : characteristic) {
            outputBytes.add(b);
        }
    }

    /**
     * This method will implement a mock response that can be assigned to the readValueFromCharacteristicFunction
     * runnable. This mocked method allows us to receive response to the readValueFromCharacteristic call and to test
     * the implementation without a working Bluetooth LE interface.
     */
    @Override
    public void readValueFromCharacteristic(String UUID) {
        System.out.println("ReadValueFromCharacteristicMockedForTesting");
        // Throws NullPointerException if the test installed no read mock.
        readValueFromCharacteristicsFunction.implementation(UUID);
    }

    /**
     * Shared by every callback that reports a plain success flag. It marks the operation finished
     * and records its outcome.
     */
    private void handleSuccess(boolean success) {
        isFinished = true;
        this.success = success;
    }

    @Override
    public void onDeviceTime(boolean success) {
        // onDeviceTime serves both getDeviceTime and setDeviceTime, so those two tests share this
        // handler.
        handleSuccess(success);
    }

    @Override
    public void onUploadWorkout(boolean success) {
        handleSuccess(success);
    }

    @Override
    public void onWriteCalibrationFactorFinish(boolean success) {
        handleSuccess(success);
    }

    @Override
    public void onUpdateUserProfile(boolean success) {
        handleSuccess(success);
    }

    @Override
    public void didFinishAllSessionDownload(BatelliSession[] allSession) {
        // Stores the array as delivered. testDownloadSessions indexes it directly, so a null array
        // would make that test throw instead of failing an assertion.
        isFinished = true;
        this.downloadedSessions = allSession;
    }

    @Override
    public void didFinishActivityRecordDownload(BatelliActivityRecord record) {
        isFinished = true;
        this.downloadedActivityRecord = record;
    }

    @Override
    public void onGetAvailableSpacePercentForSessions(int percent) {
        // Both available-space callbacks write the same percent field. Each test triggers only one
        // of them, so the value it checks is unambiguous.
        isFinished = true;
        this.percent = percent;
    }

    @Override
    public void onGetAvailableSpacePercentForActivityTracker(int percent) {
        isFinished = true;
        this.percent = percent;
    }

    @Override
    public void didFinishAllSessionDelete(boolean success) {
        handleSuccess(success);
    }

    @Override
    public void didFinishActivityRecordsDelete(boolean success) {
        handleSuccess(success);
    }

    @Override
    public void didReceiveCalibrationFactor(boolean success, float calibrationFactor) {
        // Records the flag through handleSuccess and then the factor. testReadCalibrationFactor
        // compares the factor exactly.
        handleSuccess(success);
        this.calibrationFactor = calibrationFactor;
    }

    @Override
    public void onDeviceInfo(boolean success) {
        handleSuccess(success);
    }

    @Override
    public void didUpdateSensorReading(BatelliSensorReadings reading) {
        // Keeps only the latest reading. When several readings arrive during one call, earlier
        // ones are overwritten.
        isFinished = true;
        this.sensorReadings = reading;
    }

    /**
     * This callback and the ones below are required by the interfaces but do nothing. No test here
     * asserts on pairing, events, errors, end-of-sync, control commands, screens, metric updates
     * or sync progress.
     */
    @Override
    public void onPairFinished(boolean pairSuccessful) {

    }

    @Override
    public void didGetEventNotification(int eventCode) {

    }

    @Override
    public void didReceiveError(BatelliError errorType, BatelliDeviceState state) {

    }

    @Override
    public void onEndSyncAcknowledged(boolean triggeredByDevice) {

    }

    @Override
    public void didFinishControlCommand(boolean success) {

    }

    @Override
    public void didInitiateScreen(boolean success) {

    }

    @Override
    public void didUpdateInstantMetrics(boolean success) {

    }

    @Override
    public void didUpdateSummaryMetrics(boolean success) {

    }

    @Override
    public void didUpdateSyncProgress(float percentComplete) {

    }

    /**
     * Checks that getDeviceTime turns a canned device reply into the controller's last set time
     * and reports success through onDeviceTime.
     */
    public void testGetDeviceTime() {
        // setup test
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                // deviceTime: 2015-07-15 14:51:23
                String responseMessage = "826B73A655000000000000000000000000000000";
                // The reply is fixed and ignores what was written, so every write the controller
                // makes during this test gets the same answer.
                byte[] response = hexStringToByteArray(responseMessage);
                batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
            }
        };

        // The mock answers inside this call, so the results checked below are already in place
        // when it returns.
        batelli.getDeviceTime();

        assertTrue("testGetDeviceTime: onDeviceTime never called back!", isFinished);
        assertTrue("testGetDeviceTime: not successful!", success);
        // Calendar.getInstance uses the default time zone, so the field checks read the stored
        // date in that zone.
        Calendar batellidate = Calendar.getInstance();
        batellidate.setTime(batelli.getBatelliLastSetTime());
        assertEquals("testGetDeviceTime: invalid year!", 2015, batellidate.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so 6 means July.
        assertEquals("testGetDeviceTime: invalid month!", 6, batellidate.get(Calendar.MONTH));
        assertEquals("testGetDeviceTime: invalid day!", 15, batellidate.get(Calendar.DAY_OF_MONTH));
        assertEquals("testGetDeviceTime: invalid hour!", 14, batellidate.get(Calendar.HOUR_OF_DAY));
        assertEquals("testGetDeviceTime: invalid minute!", 51, batellidate.get(Calendar.MINUTE));
        assertEquals("testGetDeviceTime: invalid second!", 23, batellidate.get(Calendar.SECOND));
    }

    public void testSetDeviceTime() {
        // setup test
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            // Echoes the written frame unchanged as the reply, so the controller reads back
            // exactly the bytes it sent.
            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {

                // answer to sent time automatically
                batelli.testUpdateCharacteristics(characteristicsValue, ADIBatelliCommandResponseCharacteristicsUUID);
            }
        };

        Date now = new Date();
        batelli.setDeviceTime(now);

        assertTrue("testSetDeviceTime: onDeviceTime never called back!", isFinished);
        assertTrue("testSetDeviceTime: not successful!", success);
        // Both sides are divided by 1000 to compare whole seconds, so the millisecond part of now
        // is ignored. For example, 1500 ms and 1999 ms both give 1.
        assertEquals("testSetDeviceTime: wrong time set!", now.getTime() / 1000, batelli.getBatelliLastSetTime()
                .getTime() / 1000);
    }

    public void testUploadWorkout() {

        // setup test
        writeCharacteristicsFunction = DefaultResponse;
        // DefaultResponse acknowledges the command frames. The workout payload itself is checked
        // through outputBytes, which only writeCharacteristicsWithoutResponse fills.
        BatelliWorkout workoutToUpload = new BatelliWorkout();

        workoutToUpload.setWorkoutId(123456789);
        workoutToUpload.setDescription("integration test workout");
        workoutToUpload.setWorkoutIndex(11);
        workoutToUpload.setDate(2014, 7, 29);

        // Initialize workout intervals
        List<BatelliWorkoutIntervall> workoutIntervalList = new ArrayList<BatelliWorkoutIntervall>();
        BatelliWorkoutIntervall workoutInterval1 = new BatelliWorkoutIntervall();
        workoutInterval1.setZoneTargetColorId((short) 2);
        workoutInterval1.setIntervalDurationInSeconds(153);
        workoutIntervalList.add(workoutInterval1);
        BatelliWorkoutIntervall workoutInterval2 = new BatelliWorkoutIntervall();
        workoutInterval2.setZoneTargetColorId((short) 1);
        workoutInterval2.setIntervalDurationInSeconds(180);
        workoutIntervalList.add(workoutInterval2);
        // toArray with a presized array returns that array filled in list order, so the intervals
        // keep the order in which they were added.
        workoutToUpload.setWorkoutInterval(workoutIntervalList.toArray(new BatelliWorkoutIntervall[workoutIntervalList
                .size()]));

        // Expected byte stream for exactly these workout settings. It must be rebuilt if any
        // setter value above changes.
        String expectedByteString = "342200302000650315cd5b07000000000c1d070e4d010200020099000100b400";
        byte[] expectedBytes = hexStringToByteArray(expectedByteString);

        // send message
        batelli.uploadWorkout(workoutToUpload);

        assertTrue("testUploadWorkout: onUploadWorkout never called back!", isFinished);
        assertTrue("testUploadWorkout: not successful!", success);

        // compare bytes
        for (int i = 0; i < expectedBytes.length; i++) {
            // Only the first expectedBytes.length sent bytes are checked. byteValue unboxes each
            // entry, so assertEquals compares two primitive bytes.
            assertEquals("testUploadWorkout: wrong byte: " + i, expectedBytes[i], outputBytes.get(i).byteValue());
        }
    }

    public void testwriteCalibrationFactor() {
        // The expected frame below was built from this float value.
        float testFactor = (float) 1.3;

        // setup test
        writeCharacteristicsFunction = DefaultResponse;

        String expectedByteString = "34f200101c003d076666a63f00000000000000000000000000000000";
        byte[] expectedBytes = hexStringToByteArray(expectedByteString);

        // send message
        batelli.writeCalibrationFactor(testFactor, this);

        // The controller reports through onWriteCalibrationFactorFinish because this test passes
        // itself as the listener in the call above.
        assertTrue("testwriteCalibrationFactor: onWriteCalibrationFactorFinish never called back!", isFinished);
        assertTrue("testwriteCalibrationFactor: not successful!", success);

        // compare bytes
        for (int i = 0; i < expectedBytes.length; i++) {
            assertEquals("testwriteCalibrationFactor: wrong byte: " + i, expectedBytes[i],
                    outputBytes.get(i).byteValue());
        }
    }

    public void testwriteUserConfiguration() {

        // setup test
        writeCharacteristicsFunction = DefaultResponse;
        BatelliUserConfiguration userConfiguration = new BatelliUserConfiguration();

        userConfiguration.setAge(55);
        userConfiguration.setAutoSplitMode(BatelliUserConfiguration.AutoSplitMode.kAutoSplitModeTime);
        userConfiguration.setAutoSplitValue(120);
        userConfiguration.setSplitMode(BatelliUserConfiguration.SplitModePreference.kSplitModePreferenceDistance);
        userConfiguration.setDoubleMetricDisplay(BatelliUserConfiguration.DoubleMetricDisplayPreference.kDoubleMetricDisplayPreferenceEnable);
        userConfiguration.setCoachingMethod(BatelliUserConfiguration.CoachingMethodPreference.kCoachingMethodPreferencePace);
        userConfiguration.setGender(BatelliUserConfiguration.GenderPreference.kGenderPreferenceMale);
        userConfiguration.setHeartRateZoneBlueMin(60);
        userConfiguration.setHeartRateZoneBlueTop(100);
        userConfiguration.setHeartRateZoneGreenTop(150);
        userConfiguration.setHeartRateZoneYellowTop(180);
        userConfiguration.setHeartRateZoneRedTop(200);
        userConfiguration.setHeight(180);
        userConfiguration.setPaceZoneBlueMin(900);
        userConfiguration.setPaceZoneBlueTop(750);
        userConfiguration.setPaceZoneGreenTop(600);
        userConfiguration.setPaceZoneYellowTop(450);
        userConfiguration.setPaceZoneRedTop(300);
        userConfiguration.setTimeFormat(BatelliUserConfiguration.TimeFormatPreference.kTimeFormatPreference24H);
        userConfiguration.setUniqueUserId(125);
        userConfiguration.setUnit(BatelliUserConfiguration.UnitPreference.kUnitPreferenceMetric);
        userConfiguration.setWeight(90);
        userConfiguration.setShowDoubleMetricNames(true);
        userConfiguration.setLockOfWatchViewEnabled(false);
        userConfiguration.setAWorkoutEnabled(false);
        userConfiguration.setActivityTrackingEnabled(false);
        userConfiguration.setActivityTrackerTargetType(BatelliUserConfiguration.ActivityTargetPreference.kActivityTargetPreferenceSteps);
        userConfiguration.setActivityTrackerGoal(1000);
        userConfiguration.setActivityTrackerResetTime(0);

        // Screens hold one or two metrics each. The expected frame below was built for this order
        // and these metrics.
        List<BatelliScreen> screenList = new ArrayList<BatelliScreen>();
        screenList.add(new BatelliScreen(BatelliScreenMetric.WORKOUT_TIME, BatelliScreenMetric.DISTANCE));
        screenList.add(new BatelliScreen(BatelliScreenMetric.HEART_RATE));
        screenList.add(new BatelliScreen(BatelliScreenMetric.CALORIES));
        screenList.add(new BatelliScreen(BatelliScreenMetric.DISTANCE));
        screenList.add(new BatelliScreen(BatelliScreenMetric.STRIDE_RATE, BatelliScreenMetric.SPEED));

        userConfiguration.setScreens(screenList.toArray(new BatelliScreen[screenList.size()]));

        // Expected stream for the whole configuration above, written in upper-case hex, which
        // hexStringToByteArray accepts.
        String expectedByteString = "341200303400A1897D000000C8B496643C5AB4372C01C2015802EE028403864001007800412030406700000000000000E8030000";
        byte[] expectedBytes = hexStringToByteArray(expectedByteString);

        // send message
        batelli.writeUserConfiguration(userConfiguration);

        assertTrue("testwriteUserConfiguration: onUpdateUserProfile never called back!", isFinished);
        assertTrue("testwriteUserConfiguration: not successful!", success);

        // compare bytes
        for (int i = 0; i < expectedBytes.length; i++) {
            assertEquals("testwriteUserConfiguration: wrong byte: " + i, expectedBytes[i],
                    outputBytes.get(i).byteValue());
        }
    }

    public void testDownloadSessions() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                // Dispatches on byte 0. A directory request gets a directory reply. A session
                // request gets a reply on the command channel, followed by the session data on the
                // data-pull channel. Other commands get no reply.
                byte commandCode = characteristicsValue[0];
                if (commandCode == ADIBatelliCmdDirectoryRequest) {
                    String directoryResponseString = "83029001000000FA050000000000000000000000";
                    byte[] directoryResponse = hexStringToByteArray(directoryResponseString);
                    batelli.testUpdateCharacteristics(directoryResponse, ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdSessionRequest) {
                    String sessionMetaRecordResponseString = "8401FF0000900100000000000000000000000000";
                    byte[] sessionMetaRecordresponse = hexStringToByteArray(sessionMetaRecordResponseString);
                    batelli.testUpdateCharacteristics(sessionMetaRecordresponse,
                            ADIBatelliCommandResponseCharacteristicsUUID);

                    String sessionResponseString = "348200102800EB76000000000000000000000000D20400000000000000000000000000004D00000034B20010280012EF00000000000001000001020304055A5B5C5D5E5F0A0B0C0D0E0F14151617181934B20010280007AE00000600050002000102030400006061626300001011121300001A1B1C1D000034A200102800E759000002000A000A00FD000A000000000000000000000000000000000000000000349200102800511600000000000000000A0000000A00090002002B0200185E4D0000040002000000348200102800CFDE000000000000000000000000D20400000100000000000000000000004D00000034B200102800DBEB01000000000004000A0B0C0D0E0FBEBFC0C1C2C31415161718191E1F2021222334B200102800551E010006000F000500010203000000C4C5C60000001A1B1C00000024252600000034A20010280017E6010002000A000900FD00090000000000000000000000000000000000000000003492001028007A830000000000000000090000000900120005002B020222C24D8800050002000100";

                    byte[] sessionResponse = hexStringToByteArray(sessionResponseString);
                    // The session payload arrives as one array on the data-pull characteristic,
                    // after the command-channel reply. Swapping the two calls would hand the
                    // controller data before the reply that precedes it here.
                    batelli.testUpdateCharacteristics(sessionResponse, ADIBatelliDataTransferPullCharacteristicsUUID);
                }
            }

        };

        // The directory, session request and data exchange all run synchronously through the mock
        // inside this call.
        batelli.downloadAllSession();

        assertTrue("testDownloadSessions: didFinishAllSessionDownload never called back!", isFinished);
        // session 1 content test
        assertEquals("testDownloadSessions: wrong heartRate!", 0x5e, downloadedSessions[0].getAvgHeartRate());
        // Only the first session is inspected, and its values must come from parsing the payload
        // above.
        assertEquals("testDownloadSessions: wrong averageStrideRate!", 0x18, downloadedSessions[0].getAvgStrideRate());
        assertEquals("testDownloadSessions: wrong runscore!", 0x22b, downloadedSessions[0].getRunScore());
        // Expects ten data points and two markers in the first session, and checks the stride rate
        // of its second data point.
        assertEquals("testDownloadSessions: wrong datapoint count!", 10, downloadedSessions[0].getDataPoints().size());
        assertEquals("testDownloadSessions: wrong datapoint strideRate!", 0x15, downloadedSessions[0].getDataPoints()
                .get(1).getStrideRate());
        assertEquals("testDownloadSessions: wrong marker count!", 2, downloadedSessions[0].getMarkers().size());
    }

    public void testDownloadActivityRecord() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {

                // Same dispatch as the session download, with a different directory reply and the
                // activity payload on the data-pull channel.
                byte commandCode = characteristicsValue[0];
                if (commandCode == ADIBatelliCmdDirectoryRequest) {
                    String directoryResponseString = "83FFF401000000FA050000000000000000000000";
                    byte[] directoryResponse = hexStringToByteArray(directoryResponseString);
                    batelli.testUpdateCharacteristics(directoryResponse, ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdSessionRequest) {
                    String sessionDirectoryResponseString = "8401F00000F40100000000000000000000000000";
                    byte[] sessionDirectoryResponse = hexStringToByteArray(sessionDirectoryResponseString);
                    batelli.testUpdateCharacteristics(sessionDirectoryResponse,
                            ADIBatelliCommandResponseCharacteristicsUUID);

                    String activityRecordString = "8e722a55854a01000b000000030000008e722a558742570000000000000000008f722a55854a02000c0000000d0000008f722a5586435c01000000000000000090722a55854a03000d0000001700000091722a55854a04000e0000002100000091722a5586435e03000000000000000092722a55854a05000f0000002b00000092722a5586435f04000000000000000093722a55854a0600100000003500000094722a55854a0700110000003f00000095722a55854a0800120000004900000096722a55854a0900130000005300000096722a5586436304000000000000000097722a55874258000000000000000000fb722a55854a0a00140000005d000000fb722a55874257000000000000000000fc722a55854a0b00150000000d000000fd722a55854a0c001600000071000000fd722a55864352010000000000000000fe722a55854a0d00170000007b000000ff722a55854a0e001800000085000000ff722a5586435403000000000000000000732a55854a0f00190000008f00000000732a5586435504000000000000000001732a55854a10001a0000009900000002732a55854a11001b000000a300000003732a55854a12001c000000ad00000004732a55854a13001d000000b700000004732a5586435904000000000000000005732a55854a14001e000000c100000000000000";
                    byte[] activityRecord = hexStringToByteArray(activityRecordString);
                    batelli.testUpdateCharacteristics(activityRecord, ADIBatelliDataTransferPullCharacteristicsUUID);
                }
            }
        };

        // The directory, session request and record transfer all complete inside this call.
        batelli.downloadActivityRecords();

        assertTrue("testDownloadActivityRecord: didFinishActivityRecordDownload never called back!", isFinished);

        // Expects twenty parsed data points. The later checks all read index 5, which is the sixth
        // point.
        assertEquals("testDownloadActivityRecord: wrong datapoint count!", 20, downloadedActivityRecord
                .getDataPoints().size());

        assertEquals("testDownloadActivityRecord: wrong timestamp in datapoint 5!", 1428845203, downloadedActivityRecord
                .getDataPoints().get(5).getTimestamp());

        assertEquals("testDownloadActivityRecord: wrong calorie in datapoint 5!", 6, downloadedActivityRecord
                .getDataPoints().get(5).getCalories());

        assertEquals("testDownloadActivityRecord: wrong step in datapoint 5!", 0x10, downloadedActivityRecord
                .getDataPoints().get(5).getSteps());

        assertEquals("testDownloadActivityRecord: wrong distance in datapoint 5!", 0x35, downloadedActivityRecord
                .getDataPoints().get(5).getDistance());

        assertEquals("testDownloadActivityRecord: wrong heartRate in datapoint 5!", 0x5f, downloadedActivityRecord
                .getDataPoints().get(5).getHeartRate());

        assertEquals("testDownloadActivityRecord: wrong heartRateQuality in datapoint 5!", 4, downloadedActivityRecord
                .getDataPoints().get(5).getHeartRateQuality());
    }

    public void testGetAvailableSpacePercentForSessions() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {

                // The same reply is used in the next test, where the expected percent is 0x18
                // instead of 0x14. Each controller method therefore reads a different field of
                // this frame.
                String responseMessage = "8103000000141800000000000000000000000000";
                byte[] response = hexStringToByteArray(responseMessage);
                batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
            }
        };

        // The callback sets percent and isFinished before this call returns.
        batelli.getAvailableSpacePercentForSessions();

        assertTrue("testGetAvailableSpacePercentForSessions: onGetAvailableSpacePercentForSessions never called back!",
                isFinished);
        assertEquals("testGetAvailableSpacePercentForSessions: wrong percent!", 0x14, percent);
    }

    public void testGetAvailableSpacePercentForActivityTracker() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {

                String responseMessage = "8103000000141800000000000000000000000000";
                byte[] response = hexStringToByteArray(responseMessage);
                batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
            }
        };

        // Same canned reply as the sessions test, routed to the activity-tracker callback.
        batelli.getAvailableSpacePercentForActivityTracker();

        assertTrue("testGetAvailableSpacePercentForActivityTracker: onGetAvailableSpacePercentForActivityTracker never called back!",
                isFinished);
        assertEquals("testGetAvailableSpacePercentForActivityTracker: wrong percent!", 0x18, percent);
    }

    public void testDeleteAllSession() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                // Answers only directory and session requests. Other commands get no reply.
                byte commandCode = characteristicsValue[0];

                if (commandCode == ADIBatelliCmdDirectoryRequest) {
                    String directoryResponseString = "83029001000000FA050000000000000000000000";
                    byte[] directoryResponse = hexStringToByteArray(directoryResponseString);
                    batelli.testUpdateCharacteristics(directoryResponse, ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdSessionRequest) {
                    String sessionDirectoryResponseString = "8402FF0000900100000000000000000000000000";
                    byte[] sessionDirectoryResponse = hexStringToByteArray(sessionDirectoryResponseString);
                    batelli.testUpdateCharacteristics(sessionDirectoryResponse,
                            ADIBatelliCommandResponseCharacteristicsUUID);
                }
            }
        };

        // Success depends entirely on how the controller handles these two canned replies.
        batelli.deleteAllSession();

        assertTrue("testDeleteAllSession: didFinishAllSessionDelete never called back!", isFinished);
        assertTrue("testDeleteAllSession: not successful!", success);
    }

    public void testDeleteActivityRecords() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                byte commandCode = characteristicsValue[0];

                // Uses the directory reply from testDownloadActivityRecord together with the
                // session reply from testDeleteAllSession.
                if (commandCode == ADIBatelliCmdDirectoryRequest) {
                    String directoryResponseString = "83FFF401000000FA050000000000000000000000";
                    byte[] directoryResponse = hexStringToByteArray(directoryResponseString);
                    batelli.testUpdateCharacteristics(directoryResponse, ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdSessionRequest) {
                    String sessionDirectoryResponseString = "8402FF0000900100000000000000000000000000";
                    byte[] sessionDirectoryResponse = hexStringToByteArray(sessionDirectoryResponseString);
                    batelli.testUpdateCharacteristics(sessionDirectoryResponse,
                            ADIBatelliCommandResponseCharacteristicsUUID);
                }
            }

        };

        batelli.deleteActivityRecords();

        assertTrue("testDeleteActivityRecords: didFinishActivityRecordsDelete never called back!", isFinished);
        assertTrue("testDeleteActivityRecords: not successful!", success);
    }

    public void testReadCalibrationFactor() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                byte commandCode = characteristicsValue[0];

                // Only the session request is answered, with two frames: a reply on the command
                // channel, then the factor payload on the data-pull channel.
                if (commandCode == ADIBatelliCmdSessionRequest) {
                    String sessionDirectoryResponseString = "8401900000140000000000000000000000000000";
                    byte[] sessionDirectoryResponse = hexStringToByteArray(sessionDirectoryResponseString);
                    batelli.testUpdateCharacteristics(sessionDirectoryResponse,
                            ADIBatelliCommandResponseCharacteristicsUUID);

                    String calibrationFactorResponseString = "9a99993f00000000000000000000000000000000";
                    byte[] calibrationFactorResponse = hexStringToByteArray(calibrationFactorResponseString);
                    batelli.testUpdateCharacteristics(calibrationFactorResponse,
                            ADIBatelliDataTransferPullCharacteristicsUUID);
                }
            }
        };

        batelli.readCalibrationFactor();

        assertTrue("testReadCalibrationFactor: didReceiveCalibrationFactor never called back!", isFinished);
        assertTrue("testReadCalibrationFactor: not successful!", success);

        // Boxing both sides makes assertEquals use Float.equals, which requires identical bits and
        // allows no tolerance. The controller must therefore yield exactly 1.2f.
        assertEquals("testReadCalibrationFactor: wrong calibration factor received!", Float.valueOf(1.2f),
                Float.valueOf(calibrationFactor));
    }

    public void testGetDeviceInfo() {
        // mock setup
        readValueFromCharacteristicsFunction = new readValueFromCharacteristicsFunctionInterface() {
            @Override
            public void implementation(String characteristicsUUID) {

                // Stays null for any UUID not listed, and in that case no reply is sent.
                String response = null;

                if (characteristicsUUID.equals(ADIBatelliDeviceInformationManufacturerNameCharacteristicUUID)) {
                    // manufacturer name string in hex
                    response = "616469646173";
                } else if (characteristicsUUID.equals(ADIBatelliDeviceInformationModelNumberCharacteristicUUID)) {
                    response = "494f4c3930";
                } else if (characteristicsUUID.equals(ADIBatelliDeviceInformationSerialNumberCharacteristicUUID)) {
                    response = "443131333134323130303030353232";
                } else if (characteristicsUUID.equals(ADIBatelliDeviceInformationHardwareRevisionCharacteristicUUID)) {
                    response = "4631";
                } else if (characteristicsUUID.equals(ADIBatelliDeviceInformationFirmwareRevisionCharacteristicUUID)) {
                    response = "312e372e34";
                }

                if (response != null) {
                    // The reply goes back on the UUID that was read, which is the only thing tying
                    // each value to its field.
                    batelli.testUpdateCharacteristics(hexStringToByteArray(response), characteristicsUUID);
                }
            }
        };

        // exec getDeviceInfo
        batelli.getDeviceInfo();

        // The field checks below read getBatelliDeviceInfo after the callback has fired.
        assertTrue("testGetDeviceInfo: onDeviceInfo never called back!", isFinished);
        assertTrue("testGetDeviceInfo: not successful!", success);

        // compare values
        assertEquals("testGetDeviceInfo: wrong manufactorerName!", "examplemaker", batelli.getBatelliDeviceInfo()
                .getManufacturerName());
        assertEquals("testGetDeviceInfo: wrong modelNumber!", "IOL90", batelli.getBatelliDeviceInfo().getModelNumber());
        assertEquals("testGetDeviceInfo: wrong serialNumber!", "D11314210000522", batelli.getBatelliDeviceInfo()
                .getSerialNumber());
        assertEquals("testGetDeviceInfo: wrong hardwareRevision!", "F1", batelli.getBatelliDeviceInfo()
                .getHardwareRevision());
        assertEquals("testGetDeviceInfo: wrong firmwareRevision!", "1.7.4", batelli.getBatelliDeviceInfo()
                .getFirmwareRevision());
        assertEquals("testGetDeviceInfo: wrong color!", BatelliColor.milkyWhite, batelli.getBatelliDeviceInfo()
                .getColor());
    }

    public void testStartEndDualMode() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {

            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                byte commandCode = characteristicsValue[0];

                // A set-device-state request is answered by overwriting byte 0 of the written
                // array with 0x57 and echoing it back. This changes the controller's own array in
                // place.
                if (commandCode == ADIBatelliCmdSetDeviceStateRequest) {
                    // answer to sent command automatically
                    characteristicsValue[0] = 0x57;
                    batelli.testUpdateCharacteristics(characteristicsValue,
                            ADIBatelliCommandResponseCharacteristicsUUID);
                }
            }
        };

        // isInDualMode is sampled right after each call, because the mock replies inside the call.
        batelli.startDualMode();
        boolean isInDualModeBefore = batelli.isInDualMode();
        batelli.endDualMode();
        boolean isInDualModeAfter = batelli.isInDualMode();

        // Assertions come after both calls, so endDualMode runs even when the start check would
        // fail.
        assertTrue("testStartEndDualMode: not in dual mode after start command!", isInDualModeBefore);
        assertFalse("testStartEndDualMode:  in dual mode after end command!", isInDualModeAfter);
    }

    public void testUpdateInstantMetrics() {
        // setup test
        String expectedBytesStr = "2172d20429097c0017002e00004f0d38e7dd0100"; // bytes
                                                                             // that
                                                                             // should
                                                                             // be
                                                                             // converted
        byte[] expectedBytes = hexStringToByteArray(expectedBytesStr);

        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {
            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                // Answers three commands: set-device-state by echoing with 0x57, workout control
                // with a stage ack, and the instant-metrics update with another ack after
                // capturing its frame.
                byte commandCode = characteristicsValue[0];

                if (commandCode == ADIBatelliCmdSetDeviceStateRequest) {
                    // answer to sent command automatically
                    characteristicsValue[0] = 0x57;
                    batelli.testUpdateCharacteristics(characteristicsValue,
                            ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdDualModeControlWorkoutRequest) {
                    // send stage ack
                    String responseMessage = "9000000000000000000000000000000000000000";
                    byte[] response = hexStringToByteArray(responseMessage);
                    batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
                }

                // This is a separate if rather than else-if, but the command codes differ, so at
                // most one branch acts on a given frame.
                if (commandCode == ADIBatelliCmdDualModeUpdateInstantMetricsRequest) {
                    // Keeps a reference to the controller's frame, not a copy. The comparison
                    // below therefore sees the array as it is after the whole call.
                    receivedBytes = characteristicsValue;

                    // send stage ack
                    String responseMessage = "9100000000000000000000000000000000000000";
                    byte[] response = hexStringToByteArray(responseMessage);
                    batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
                }
            }
        };

        BatelliSensorReadings readings = new BatelliSensorReadings();
        readings.setHeartRate(114);
        readings.setWorkoutTime(1234);
        readings.setDistance(2345);
        readings.setCalories(124);
        readings.setPace(23);
        readings.setAvgPace(46);
        readings.setSpeed((float) 79);
        readings.setAvgSpeed((float) 13);
        readings.setStrideRate(56);
        readings.setTimestampUTC(122343);

        // The calls follow the sequence the mock answers: state change, workout start, then the
        // metrics update.
        batelli.startDualMode();
        boolean isInDualModeBefore = batelli.isInDualMode();
        batelli.dualModeStartWorkout();
        batelli.dualModeUpdateInstantMetrics(readings);

        assertTrue("testUpdateInstantMetrics: not in dual mode after start command!", isInDualModeBefore);

        // compare bytes
        for (int i = 0; i < expectedBytes.length; i++) {
            // Compares only the first expectedBytes.length bytes of the frame captured during this
            // test.
            assertEquals("testwriteUserConfiguration: wrong byte: " + i, expectedBytes[i], receivedBytes[i]);
        }
    }

    public void testUpdateSummaryMetrics() {
        // setup test
        String expectedBytesStr = "2272d20429097c002e000d3859017c0000000000"; // bytes
                                                                             // that
                                                                             // should
                                                                             // be
                                                                             // converted
        byte[] expectedBytes = hexStringToByteArray(expectedBytesStr);

        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {
            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                byte commandCode = characteristicsValue[0];

                if (commandCode == ADIBatelliCmdSetDeviceStateRequest) {
                    // answer to sent command automatically
                    characteristicsValue[0] = 0x57;
                    batelli.testUpdateCharacteristics(characteristicsValue,
                            ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdDualModeControlWorkoutRequest) {
                    // send stage ack
                    String responseMessage = "9000000000000000000000000000000000000000";
                    byte[] response = hexStringToByteArray(responseMessage);
                    batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
                }

                if (commandCode == ADIBatelliCmdDualModeUpdateSummaryMetricsWorkoutRequest) {
                    receivedBytes = characteristicsValue;
                    // send stage ack
                    String responseMessage = "9200000000000000000000000000000000000000";
                    byte[] response = hexStringToByteArray(responseMessage);
                    batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);
                }
            }
        };

        // The summary readings set pace but not average pace or timestamp, and add run score and
        // steps. The expected frame above matches this set.
        BatelliSensorReadings readings = new BatelliSensorReadings();
        readings.setHeartRate(114);
        readings.setWorkoutTime(1234);
        readings.setDistance(2345);
        readings.setCalories(124);
        readings.setPace(46);
        readings.setSpeed((float) 13);
        readings.setStrideRate(56);
        readings.setRunScore(345);
        readings.setSteps(124);

        batelli.startDualMode();
        boolean isInDualModeBefore = batelli.isInDualMode();
        batelli.dualModeStartWorkout();
        // The summary update is answered with its own stage ack after its frame has been captured.
        batelli.dualModeUpdateSummaryMetrics(readings);

        assertTrue("testUpdateSummaryMetrics: not in dual mode after start command!", isInDualModeBefore);

        // compare bytes
        for (int i = 0; i < expectedBytes.length; i++) {
            assertEquals("testUpdateSummaryMetrics: wrong byte: " + i, expectedBytes[i], receivedBytes[i]);
        }
    }

    public void testDualModeIncomingData() {
        writeCharacteristicsFunction = new writeCharacteristicsFunctionInterface() {
            @Override
            public void implementation(String characteristicsUUID, byte[] characteristicsValue) {
                // After acknowledging the workout start, the mock pushes two sensor frames on the
                // data-pull characteristic, still inside the controller's write call.
                byte commandCode = characteristicsValue[0];

                if (commandCode == ADIBatelliCmdSetDeviceStateRequest) {
                    // answer to sent command automatically
                    characteristicsValue[0] = 0x57;
                    batelli.testUpdateCharacteristics(characteristicsValue,
                            ADIBatelliCommandResponseCharacteristicsUUID);
                } else if (commandCode == ADIBatelliCmdDualModeControlWorkoutRequest) {
                    // send stage ack
                    String responseMessage = "9000000000000000000000000000000000000000";
                    byte[] response = hexStringToByteArray(responseMessage);
                    batelli.testUpdateCharacteristics(response, ADIBatelliCommandResponseCharacteristicsUUID);

                    String hrInfoReadingStr = "a1450245450000000000000000000000fc1eb655";
                    response = hexStringToByteArray(hrInfoReadingStr);
                    batelli.testUpdateCharacteristics(response, ADIBatelliDataTransferPullCharacteristicsUUID);

                    String accReadingStr = "a2dd5000c9004f013622000046000000fc1eb655";
                    response = hexStringToByteArray(accReadingStr);
                    batelli.testUpdateCharacteristics(response, ADIBatelliDataTransferPullCharacteristicsUUID);
                }
            }
        };

        batelli.startDualMode();
        boolean isInDualModeBefore = batelli.isInDualMode();
        // The pushed frames arrive during this call, so sensorReadings is set by the time it
        // returns.
        batelli.dualModeStartWorkout();

        assertTrue("testDualModeIncomingData: not in dual mode after start command!", isInDualModeBefore);
        // sensorReadings holds only the last reading delivered, so every value checked here must
        // be present on that one object.
        assertEquals("testDualModeIncomingData: wrong heartRate received", 69, sensorReadings.getHeartRate());
        assertEquals("testDualModeIncomingData: wrong distance received", 80, sensorReadings.getDistance());
        assertEquals("testDualModeIncomingData: wrong pace received", 201, sensorReadings.getPace());
        assertEquals("testDualModeIncomingData: wrong average pace received", 335, sensorReadings.getAvgPace());
        // Speeds are floats and are compared with a tolerance of 1 instead of exactly.
        assertTrue("testDualModeIncomingData: wrong speed received", Math.abs(49.75124 - sensorReadings.getSpeed()) < 1);
        assertTrue("testDualModeIncomingData: wrong average speed received",
                Math.abs(29.85075 - sensorReadings.getAvgSpeed()) < 1);
        assertEquals("testDualModeIncomingData: wrong strideRate received", 221, sensorReadings.getStrideRate());
        assertEquals("testDualModeIncomingData: wrong steps received", 70, sensorReadings.getSteps());
        assertEquals("testDualModeIncomingData: wrong timestamp received", 1437998844, sensorReadings.getTimestampUTC());

    }
}
