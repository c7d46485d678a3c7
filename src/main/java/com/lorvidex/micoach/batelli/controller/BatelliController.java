package com.lorvidex.micoach.batelli.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Batelli Sensor C++ Library C++ to Java Interface. This class implements the BatelliControllerInterface, forwards the responses of the controller and interacts with
 * the BTLE communication implementation.
 */
public class BatelliController implements BatelliControllerInterface, BatelliControllerLoggingInterface
{
    /**
     * Every native method depends on this load. If the library cannot be found,
     * UnsatisfiedLinkError is thrown when the class initializes, before any instance exists.
     */
    static
    {
        //loading the C++ library
        System.loadLibrary( "micoach-sensor-batelli-controller-native" );
    }
    
    /**
     * Test Command that App needs to use to send to Batelli
     */
    public static enum testCommand
    {
        up, down, shortPress, longPress, powerOff
    };
    
    //Handle the BTLE call forwarding to underline OS (iOS/Android)
    private BTLECommunicationListener btleCommunicatonListener;
    //Handle the Batelli response forwarding to upper layer
    private BatelliResponseHandler batelliResponseHandler;
    //Handle for Batelli Firmware Update
    private BatelliFirmwareUpdateListener firmwareUpdateListener;
    //Handle for Batelli Calibration Factor
    private BatelliWriteCalibrationFactorListener writeCalibrationFactorListener;
    //Handle for Controller Logging
    private BatelliControllerLoggingInterface logger;
    
    //Object to hold the return Batelli Device Info
    private BatelliDeviceInfo batelliDeviceInfo;
    //Object to hold the return Batelli Device Time
    private Date batelliLastTime;
    
    /**
     * reset() runs before batelliDeviceInfo and batelliLastTime are assigned, so both are still
     * null while it executes. Both objects are created only here and are later changed in place by
     * the callbacks, never replaced.
     */
    public BatelliController()
    {
        //Init the Batelli C++ Controller
        reset();
        //Initializing Batelli Device Info Object
        batelliDeviceInfo = new BatelliDeviceInfo();
        //Initializing Batelli Date Object
        batelliLastTime = new Date();
    }
    
    /**
     * Get the Batelli Device Info
     * @return The Batelli Device Info if it exists
     */
    @Override
    public BatelliDeviceInfo getBatelliDeviceInfo()
    {
        // Returns the same instance every time, and onDeviceInfo changes it in place. Callers
        // holding a reference see later updates. Until the first onDeviceInfo, it holds whatever a
        // new BatelliDeviceInfo holds.
        return batelliDeviceInfo;
    }
    
    /**
     * Get the Batelli Device Time
     * @return The last set time for Batelli. This object will hold the value until we get the real value from Batelli.
     */
    @Override
    public Date getBatelliLastSetTime()
    {
        // The same Date instance is changed in place by onDeviceTime. Until then it holds the time
        // at which this controller was constructed.
        return batelliLastTime;
    }
    
    /**
     * The BTLE listener that will implement the communication with BTLE layer in iOS/Android
     * @param btleCommunicatonListener the listener
     */
    @Override
    public void setBtleCommunicatonListener( BTLECommunicationListener btleCommunicatonListener )
    {
        this.btleCommunicatonListener = btleCommunicatonListener;
    }
    
    @Override
    public void setBatelliResponseHandler( BatelliResponseHandler batelliResponseHandler )
    {
        this.batelliResponseHandler = batelliResponseHandler;
    }
    
    /**
     * Sets the logger for Batelli Controller. This logger is being called from C++.
     * @param logger
     */
    @Override
    public void setBatelliLogger( BatelliControllerLoggingInterface logger )
    {
        this.logger = logger;
    }
    
    /**
     * Get all the required characteristics for Batelli Controller
     * @return all required characteristics UUID String
     */
    @Override
    public String[] getRequiredCharacteristics()
    {
        // The array comes straight from native code and is neither copied nor checked.
        String[] requiredCharacteristics = getRequiredCharacteristicsNative();
        return requiredCharacteristics;
    }
    
    /**
     * Get all the characteristics for notification setup (HR , GPS location and other mesuring data)
     * @return a String array of UUID of characteristics 
     */
    @Override
    public String[] getCharacteristicsForNotification()
    {
        String[] characteristicsForNotification = getCharacteristicsForNotificationNative();
        return characteristicsForNotification;
    }
    
    /**
     * Starts communication with the Batelli device from the user interface
     */
    @Override
    public void startSync()
    {
        startSyncNative();
    }
    
    /**
     * Start the end communication flow with Batelli
     */
    @Override
    public void endSync()
    {
        endSyncNative();
    }
    
    @Override
    public void onEndSyncAcknowledged( boolean success )
    {
        // Unlike the logger, batelliResponseHandler is never null-checked. Every callback that
        // forwards to it needs setBatelliResponseHandler to have been called first.
        batelliResponseHandler.onEndSyncAcknowledged( success );
    }
    
    /**
     * Start the pairing process, get all the Batelli Information, setup Batelli with current time and output settings
     * @param userId
     */
    @Override
    public void connectWithUserId( String userId )
    {
        connectWithUserIdNative( userId );
    }
    
    /**
     * Start the firmware update process
     * @param firmwareFileStream the firmware image file
     * @param listener				the firmware update listener implementation
     * @throws IOException
     */
    @Override
    public void updateFirmware( InputStream firmwareFileStream, BatelliFirmwareUpdateListener listener ) throws IOException
    {
        // The listener is stored before the native call, so progress and finish callbacks find it.
        // A second update replaces it. It is not cleared afterwards and is not null-checked in the
        // callbacks.
        firmwareUpdateListener = listener;
        // The whole image is read into memory before the native call. The stream is not closed
        // here. If reading throws IOException, the native update never starts, but the listener
        // has already been replaced.
        updateFirmwareNative( getBytesFromInputStream( firmwareFileStream ) );
    }
    
    /**
     * Firmware wrapper to check if we should update the firmware
     * @param firmwareVersionString Batelli Firmware Version String, do not mistake for Firmware File Version
     * @return true if eligible for Firmware update
     */
    @Override
    public boolean shouldUpdateToFirmwareWithVersion( String firmwareVersionString )
    {
        return shouldUpdateToFirmwareWithVersionNative( firmwareVersionString );
    }
    
    @Override
    public void logMessageWithTag( String message, String tag )
    {
        // With no logger set, messages from native code are dropped silently.
        if ( logger != null )
        {
            logger.logMessageWithTag( message, tag );
        }
    }
    
    /**
     * Request Batelli to reboot
     */
    @Override
    public void rebootBatelli()
    {
        // Always requests the non-hard reboot. rebootBatelliNative(true) is not reachable through
        // this class.
        rebootBatelliNative( false );
    }
    
    /**
     * Helper Method used to read the firmware file into bytes
     * @param is the firmware input stream
     * @return the firmware content in byte[]
     * @throws IOException
     */
    private byte[] getBytesFromInputStream( InputStream is ) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        
        int nRead;
        // Reads in 16 KiB chunks.
        byte[] data = new byte[ 16384 ];
        
        // read may return fewer bytes than requested, so only nRead bytes are copied. The loop
        // ends only at end of stream (-1). An empty stream yields an empty array.
        while ( ( nRead = is.read( data, 0, data.length ) ) != -1 )
        {
            buffer.write( data, 0, nRead );
        }
        
        buffer.flush();
        
        return buffer.toByteArray();
    }
    
    /*------------------------------------------------------------------------------------------------*\
    |* "get" Methods
    \*------------------------------------------------------------------------------------------------*/
    
    /**
     * Ask Batelli responds back its information
     * Supposed to call this method at the start
     */
    @Override
    public void getDeviceInfo()
    {
        getDeviceInfoNative();
    }
    
    /**
     * Ask Batelli Timer value
     */
    @Override
    public void getDeviceTime()
    {
        getDeviceTimeNative();
    }
    
    /*------------------------------------------------------------------------------------------------*\
    |* "set" Methods
    \*------------------------------------------------------------------------------------------------*/
    
    /**
     * Set the device timer by values passed
     * @param time an {@link Date} object
     */
    @Override
    public void setDeviceTime( Date time )
    {
        //Date in Java returns milliseconds, convert to sec. Also need to get additional offset due to GMT time difference.
        long timeInSec = ( time.getTime() / 1000 ) - ( time.getTimezoneOffset() * 60 );
        // The value sent is local wall-clock seconds, not UTC seconds. For UTC+2,
        // getTimezoneOffset() is -120, so getTime() = 1,000,000,000 ms gives 1,000,000 - (-120 *
        // 60) = 1,007,200 s. Millisecond remainders are truncated by the integer division.
        setDeviceTimeNative( timeInSec );
    }
    
    /*------------------------------------------------------------------------------------------------*\
    |* Communication Methods
    \*------------------------------------------------------------------------------------------------*/
    
    /**
     * Send the test command to Batelli
     * Test command is only used for Batelli test mode
     * @param command, accept variable of enum {@link BatelliController#testCommand}
     */
    @Override
    public void sendTestCommand( testCommand command )
    {
        // Stays 0 only through the default branch, which no current constant reaches. A constant
        // added later without a case would send 0. A null command throws NullPointerException at
        // the switch.
        long cmd = 0;
        // Device codes: shortPress 0x31, longPress 0x32, up 0x33, down 0x34, powerOff 0x37.
        switch ( command )
        {
            case up:
                cmd = 0x33;
                break;
            case down:
                cmd = 0x34;
                break;
            case shortPress:
                cmd = 0x31;
                break;
            case longPress:
                cmd = 0x32;
                break;
            case powerOff:
                cmd = 0x37;
                break;
            default:
                break;
        }
        sendTestCommandNative( cmd );
    }
    
    /**
     * Request Batelli device that test mode should be on. This is required for the test
     */
    @Override
    public void sendTestCommandUnlockCode()
    {
        sendTestCommandUnlockCodeNative();
    }
    
    /**
     * Upload workout to the Batelli device
     * Note: For summary benefit, please use {@link #uploadWorkoutWithUSDates(BatelliWorkout)} instead
     * @param workout Workout to be uploaded
     */
    @Override
    public void uploadWorkout( BatelliWorkout workout )
    {
        // false leaves the workout's dates unconverted on the native side.
        uploadWorkoutNative( workout, false );
    }
    
    /**
     * Upload Workout to Batelli.
     * @param workout TimeZone will be taking into account when we send to Batelli for UTC display
     */
    @Override
    public void uploadWorkoutWithUSDates( BatelliWorkout workout )
    {
        // true asks the native side to treat the workout's dates as US dates and convert them to
        // UTC.
        uploadWorkoutNative( workout, true );
    }
    
    /**
     * Write configuration to Batelli so that Batelli saves the configuration
     * @param user Configuration to be written
     */
    @Override
    public void writeUserConfiguration( BatelliUserConfiguration user )
    {
        writeUserConfigurationNative( user );
    }
    
    /**
     * Request Batelli to download all the sessions from Batelli
     */
    @Override
    public void downloadAllSession()
    {
        downloadAllSessionNative();
    }
    
    /**
     * Request Batelli to Delete sessions
     */
    @Override
    public void deleteAllSession()
    {
        deleteAllSessionNative();
    }
    
    /**
     * Request Batelli to download activity data.  Note that the batelli response will be missing session Ids.
     */
    @Override
    public void downloadActivityRecords()
    {
        downloadActivityRecordsNative();
    }

    /**
     * Request activity records filtered by offset and size.
     *
     * @param offset Activity record offset to start from.
     * @param size Size of the requested range.
     */
    @Override
    public void downloadActivityRecordsWithSizeFilter(long offset, long size) {
        downloadActivityRecordsWithSizeFilterNative(offset, size);
    }

    @Override
    public void downloadActivityRecordsWithTimeFilter(Date startTime, Date endTime) {
        // Each end of the range is shifted by its own Date's offset, with the same arithmetic as
        // setDeviceTime. If the range spans a daylight-saving change, the two ends are shifted by
        // different amounts.
        long startTimeInSec = (startTime.getTime() / 1000) - (startTime.getTimezoneOffset() * 60);
        long endTimeInSec = (endTime.getTime() / 1000) - (endTime.getTimezoneOffset() * 60);
        downloadActivityRecordsWithTimeFilterNative(startTimeInSec, endTimeInSec);
    }

    /**
     * Delete activity records on the Batelli module.
     */
    @Override
    public void deleteActivityRecords() {
        deleteActivityRecordsNative();
    }
    
    @Override
    public void getAvailableSpacePercentForSessions()
    {
        getAvailableSpacePercentForSessionsNative();
    }
    
    @Override
    public void getAvailableSpacePercentForActivityTracker()
    {
        getAvailableSpacePercentForActivityTrackerNative();
    }
    
    @Override
    public void reset()
    {
        resetNative();
    }
    
    /*------------------------------------------------------------------------------------------------*\
    |* Callback Methods
    \*------------------------------------------------------------------------------------------------*/
    
    @Override
    public void didUpdateCharacteristics( byte[] value, String characteristicUUID )
    {
        // Data received over BTLE is handed straight to the native controller, which produces the
        // matching responses through the callbacks below.
        didUpdateCharacteristicsNative( value, characteristicUUID );
    }
    
    @Override
    public void testUpdateCharacteristics( byte[] value, String characteristicUUID )
    {
        // Same path as didUpdateCharacteristics, but for test mode.
        testUpdateCharacteristicsNative( value, characteristicUUID );
    }
    
    @Override
    public void didWriteCharacteristics( byte[] value, String characteristicUUID )
    {
        didWriteCharacteristicsNative( value, characteristicUUID );
    }
    
    /*------------------------------------------------------------------------------------------------*\
    |* Private Methods - get invoked by C++ library
    \*------------------------------------------------------------------------------------------------*/
    
    private void writeCharacteristics( String characteristicsUUID, byte[] data )
    {
        // This and the other private methods below are called only from native code, which finds
        // them by name and signature. Renaming one or changing its parameters compiles fine but
        // fails at runtime. btleCommunicatonListener must be set before the native side starts
        // writing, otherwise this throws NullPointerException.
        btleCommunicatonListener.writeCharacteristics( characteristicsUUID, data );
    }
    
    private void writeCharacteristicsWithoutResponse( String characteristicsUUID, byte[] data )
    {
        btleCommunicatonListener.writeCharacteristicsWithoutResponse( characteristicsUUID, data );
    }
    
    private void readValueFromCharacteristic( String characteristicsUUID )
    {
        btleCommunicatonListener.readValueFromCharacteristic( characteristicsUUID );
    }
    
    /**
     * Only prints the state and sub-state. Nothing is forwarded to the response handler.
     */
    private void onDeviceStatus( int deviceStatus, int deviceStatusSubState )
    {
        System.out.println( "onDeviceStatus state: " + deviceStatus + " subState: " + deviceStatusSubState );
    }
    
    private void onDeviceInfo( boolean success, String manufacturerName, String modelNumber, String serialNumber, String hardwareRevision, String firmwareRevision,
            String softwareRevision, int color, boolean isOnCharger, boolean isTimeFormat12Hour )
    {
        System.out.println( "onDeviceInfo: " + manufacturerName + ", " + modelNumber + ", " + serialNumber + ", "
                + hardwareRevision + ", " + firmwareRevision + ", " + softwareRevision );
        // The shared info object is filled in before the handler is notified. A handler that calls
        // getBatelliDeviceInfo() from onDeviceInfo therefore already sees the new values.
        batelliDeviceInfo.setValues( manufacturerName, modelNumber, serialNumber, hardwareRevision, firmwareRevision, softwareRevision, color, isOnCharger, isTimeFormat12Hour );
        batelliResponseHandler.onDeviceInfo( success );
    }
    
    private void onDeviceTime( boolean success, long lastBatelliTime )
    {
        System.out.println( "onDeviceTime: " + lastBatelliTime );
        // Converts the device's seconds back to epoch milliseconds, undoing the shift that
        // setDeviceTime applies. getTimezoneOffset() returns minutes, so it is multiplied by
        // 60000. For UTC+2 the offset is -120, so a device value of 1,007,200 s becomes
        // 1,007,200,000 - 7,200,000 = 1,000,000,000 ms. The offset is read from the Date before
        // setTime changes it.
        batelliLastTime.setTime( ( lastBatelliTime * 1000 ) + ( batelliLastTime.getTimezoneOffset() * 60000 ) );
        // The handler runs after batelliLastTime has been updated, so getBatelliLastSetTime()
        // already returns the new time here.
        batelliResponseHandler.onDeviceTime( success );
    }

    private void onGetAvailableSpacePercentForSessions( int availableSpace ) {
        System.out.println("onGetAvailableSpacePercentForSessions: " + availableSpace);
        batelliResponseHandler.onGetAvailableSpacePercentForSessions(availableSpace);
    }

    private void onGetAvailableSpacePercentForActivityTracker( int availableSpace ) {
        System.out.println("onGetAvailableSpacePercentForActivityTracker: " + availableSpace);
        batelliResponseHandler.onGetAvailableSpacePercentForActivityTracker(availableSpace);
    }
    
    /**
     * {@link BatelliController#writeUserConfiguration(BatelliUserConfiguration) writeUserConfiguration}(BatelliUserConfiguration)
     * @param success
     */
    private void onUpdateUserProfile( boolean success )
    {
        System.out.println( "onUpdateUserProfile" );
        batelliResponseHandler.onUpdateUserProfile( success );
    }
    
    /**
     * The callback when the sensor readings have been updated.
     * @param sensorReadings
     */
    @Override
    public void didUpdateSensorReading( BatelliSensorReadings sensorReadings )
    {
        batelliResponseHandler.didUpdateSensorReading( sensorReadings );
    }
    
    /**
     * Method called by C++ Batelli controller in case when it wants to notify Java about error updates
     * @param errorCode  error number
     */
    @Override
    public void didReceiveError( int errorCode, int state )
    {
        // The raw native integers are converted to enums here, so handlers receive typed values
        // only.
        batelliResponseHandler.didReceiveError( BatelliError.convertFromInt( errorCode ), BatelliDeviceState.convertFromInt( state ) );
    }
    
    /**
     * Method called by C++ Batelli controller in case when it wants to notify Java about an event
     * @param eventType event type
     */
    @Override
    public void didGetEventNotification( int eventType )
    {
        batelliResponseHandler.didGetEventNotification( eventType );
    }
    
    @Override
    public void didFinishControlCommand( boolean success )
    {
        batelliResponseHandler.didFinishControlCommand( success );
    }
    
    @Override
    public void didUpdateInstantMetrics( boolean success )
    {
        batelliResponseHandler.didUpdateInstantMetrics( success );
    }
    
    @Override
    public void didUpdateSummaryMetrics( boolean success )
    {
        batelliResponseHandler.didUpdateSummaryMetrics( success );
    }
    
    @Override
    public void didInitiateScreen( boolean success )
    {
        batelliResponseHandler.didInitiateScreen( success );
    }
    
    private void onUploadWorkout( boolean success )
    {
        System.out.println( "onUploadWorkout" );
        batelliResponseHandler.onUploadWorkout( success );
    }
    
    /**
     * Invoked when all sessions have been downloaded from Batelli
     * @param sessions the downloaded sessions
     */
    private void onFinishAllSessionDownload( BatelliSession[] sessions )
    {
        System.out.println( "onFinishAllSessionDownload" );
        batelliResponseHandler.didFinishAllSessionDownload( sessions );
    }
    
    private void didFinishAllSessionDelete( boolean success )
    {
        batelliResponseHandler.didFinishAllSessionDelete( success );
    }
    
    private void onFinishActivityRecordsDownload( BatelliActivityRecord activityRecord )
    {
        System.out.println( "onFinishActivityRecordsDownload" );
        batelliResponseHandler.didFinishActivityRecordDownload( activityRecord );
    }
    
    private void didFinishActivityRecordsDelete( boolean success )
    {
        batelliResponseHandler.didFinishActivityRecordsDelete( success );
    }

    private void onUpdateSyncProgress( float progress )
    {
        System.out.println( "onUpdateSyncProgress" );
        batelliResponseHandler.didUpdateSyncProgress( progress );
    }
    
    private void onPairFinished( boolean success )
    {
        System.out.println( "onPairFinished" );
        batelliResponseHandler.onPairFinished( success );
    }
    
    private void onFirmwareUpdateFinish( boolean success )
    {
        System.out.println( "onFirmwareUpdateFinish" );
        // firmwareUpdateListener is set only by updateFirmware and is dereferenced without a
        // check.
        firmwareUpdateListener.onFirmwareUpdateFinish( success );
    }
    
    private void onFirmwareUpdateProgress( float percentCompleted )
    {
        System.out.println( "onFirmwareUpdateProgress" );
        firmwareUpdateListener.onFirmwareUpdateProgress( percentCompleted );
    }
    
    @Override
    public void startDualMode()
    {
        startDualModeNative();
    }
    
    @Override
    public void startDualModeAssessment()
    {
        startDualModeAssessmentNative();
    }
    
    @Override
    public void startDualModeForCoachedWorkout()
    {
        startDualModeForCoachedWorkoutNative();
    }
    
    @Override
    public void startDualModeForStrengthAndFlexWorkout()
    {
        startDualModeForStrengthAndFlexWorkoutNative();
    }
    
    @Override
    public void dualModeStartWorkout()
    {
        dualModeStartWorkoutNative();
    }
    
    @Override
    public void endDualMode()
    {
        endDualModeNative();
    }
    
    @Override
    public void dualModeReady()
    {
        dualModeReadyNative();
    }
    
    @Override
    public void dualModeStopWorkout()
    {
        dualModeStopWorkoutNative();
    }
    
    @Override
    public void dualModePauseWorkout()
    {
        dualModePauseWorkoutNative();
    }
    
    @Override
    public void dualModeResumeWorkout()
    {
        dualModeResumeWorkoutNative();
    }
    
    @Override
    public void dualModeSceneAWZoneUp( BatelliDualModeSceneZoneColor color )
    {
        // Only the color's int value crosses to native code. A null color throws
        // NullPointerException here.
        dualModeSceneAWZoneUpNative( color.getValue() );
    }
    
    @Override
    public void dualModeSceneAWZoneUpVibra( BatelliDualModeSceneZoneColor color )
    {
        dualModeSceneAWZoneUpVibraNative( color.getValue() );
    }
    
    @Override
    public void dualModeSceneAWZoneDown( BatelliDualModeSceneZoneColor color )
    {
        dualModeSceneAWZoneDownNative( color.getValue() );
    }
    
    @Override
    public void dualModeSceneAWZone( BatelliDualModeSceneZoneColor color, int timeInZone, int zonePercentage )
    {
        // timeInZone and zonePercentage are passed unchanged, without any range check.
        dualModeSceneAWZoneNative( color.getValue(), timeInZone, zonePercentage );
    }
    
    @Override
    public void dualModeSceneAWEndCountdown()
    {
        dualModeSceneAWEndCountdownNative();
    }
    
    @Override
    public void dualModeSceneSpeedUp( BatelliDualModeSceneZoneColor color )
    {
        dualModeSceneSpeedUpNative( color.getValue() );
    }
    
    @Override
    public void dualModeSceneSlowDown( BatelliDualModeSceneZoneColor color )
    {
        dualModeSceneSlowDownNative( color.getValue() );
    }
    
    @Override
    public void dualModeSceneKeepUp( BatelliDualModeSceneZoneColor color )
    {
        dualModeSceneKeepUpNative( color.getValue() );
    }
    
    @Override
    public void dualModeSceneZoneChangeUp( BatelliDualModeSceneZoneColor color, int durationInSeconds )
    {
        dualModeSceneZoneChangeUpNative( color.getValue(), durationInSeconds );
    }
    
    @Override
    public void dualModeSceneZoneChangeDown( BatelliDualModeSceneZoneColor color, int durationInSeconds )
    {
        dualModeSceneZoneChangeDownNative( color.getValue(), durationInSeconds );
    }
    
    @Override
    public void dualModeSceneZoneChangeKeepUp( BatelliDualModeSceneZoneColor color, int durationInSeconds )
    {
        dualModeSceneZoneChangeKeepUpNative( color.getValue(), durationInSeconds );
    }
    
    @Override
    public void dualModeSceneSplitTime( int splitDurationInSeconds, int currentLapNumber, int timeInSeconds )
    {
        dualModeSceneSplitTimeNative( splitDurationInSeconds, currentLapNumber, timeInSeconds );
    }
    
    @Override
    public void dualModeSceneSplitDistance( int splitDurationInMeters, int currentLapNumber, int distanceInMeters )
    {
        dualModeSceneSplitDistanceNative( splitDurationInMeters, currentLapNumber, distanceInMeters );
    }
    
    @Override
    public void dualModeSceneAutoLapTime( int currentLapNumber, int timeInSeconds, int averageLapPace )
    {
        dualModeSceneAutoLapTimeNative( currentLapNumber, timeInSeconds, averageLapPace );
    }
    
    @Override
    public void dualModeSceneAutoLapDistance( int splitDurationInMeters, int currentLapNumber, int distanceInMeters )
    {
        dualModeSceneAutoLapDistanceNative( splitDurationInMeters, currentLapNumber, distanceInMeters );
    }
    
    @Override
    public void dualModeUpdateInstantMetrics( BatelliSensorReadings tReadings )
    {
        dualModeUpdateInstantMetricsNative( tReadings );
    }
    
    @Override
    public void dualModeUpdateSummaryMetrics( BatelliSensorReadings tReadings )
    {
        dualModeUpdateSummaryMetricsNative( tReadings );
    }
    
    @Override
    public boolean isInDualMode()
    {
        return isInDualModeNative();
    }
    
    @Override
    public void dualModeDisplayHeartRateLost()
    {
        dualModeDisplayHeartRateLostNative();
    }
    
    @Override
    public void dualModeDisplayHeartRateFound()
    {
        dualModeDisplayHeartRateFoundNative();
    }
    
    @Override
    public void writeCalibrationFactor( float calibrationFactor, BatelliWriteCalibrationFactorListener listener )
    {
        // Stored before the write so its finish callback can reach it. The result of
        // readCalibrationFactor goes to batelliResponseHandler instead, not to this listener.
        writeCalibrationFactorListener = listener;
        writeCalibrationFactorNative( calibrationFactor );
    }
    
    @Override
    public void readCalibrationFactor()
    {
        readCalibrationFactorNative();
    }
    
    private void onWriteCalibrationFactorFinish( boolean success )
    {
        // Set only by writeCalibrationFactor. It is not null-checked, so a finish callback
        // arriving before any write throws NullPointerException.
        writeCalibrationFactorListener.onWriteCalibrationFactorFinish( success );
    }
    
    private void onReadCalibrationFactorFinish( boolean success, float calibrationFactor )
    {
        batelliResponseHandler.didReceiveCalibrationFactor( success, calibrationFactor );
    }
    
    @Override
    public boolean isPairedForTheFirstTime()
    {
        return isPairedForTheFirstTimeNative();
    }
    
    @Override
    public boolean wasTimeFormat12HBeforePairing()
    {
        return wasTimeFormat12HBeforePairingNative();
    }
    
    /*------------------------------------------------------------------------------------------------*\
    |* Native Methods
    \*------------------------------------------------------------------------------------------------*/
    
    //Get all the required characteristics for Batelli STTSSM classes
    private native String[] getRequiredCharacteristicsNative();
    
    //Get characteristicsForNotification
    private native String[] getCharacteristicsForNotificationNative();
    
    //Request Batelli to do a sync
    private native void startSyncNative();
    
    //Request Batelli to end a sync
    private native void endSyncNative();
    
    /**
     * Request Batelli-javaController to do a connect with a user id
     * @param usrId
     */
    private native void connectWithUserIdNative( String usrId );
    
    //Request Batelli-javaController to do a firmware update
    private native void updateFirmwareNative( byte[] firmwareData );
    
    //Request Batelli-javaController to determine whether a firmware update is required
    private native boolean shouldUpdateToFirmwareWithVersionNative( String firmwareVersionString );
    
    /**
     * hard selects the kind of reboot. Only false is passed from this class.
     */
    private native void rebootBatelliNative( boolean hard );
    
    /**
     * Request Batelli-javaController to get Batelli Information via GET Command
     */
    private native void getDeviceInfoNative();
    
    /**
     * Request Batelli-javaController to get Batelli Timer value via GET Command
     */
    private native void getDeviceTimeNative();
    
    /**
     * Request Batelli-javaController to set a time to Batelli via SET Command, native requires C++ long instead of Java's Long
     * @param timeInSec
     */
    private native void setDeviceTimeNative( long timeInSec );
    
    /**
     * Carries the byte codes chosen in sendTestCommand, widened to long.
     */
    private native void sendTestCommandNative( long testCommand );
    
    private native void sendTestCommandUnlockCodeNative();
    
    //Request Batelli-javaController to update user configuration
    private native void writeUserConfigurationNative( BatelliUserConfiguration uConfig );
    
    /**
     * Request Batelli to download the session
     */
    private native void downloadAllSessionNative();
    
    /**
     * Reset the Batelli C++ Controller
     */
    private native void resetNative();
    
    /**
     * Request Batelli to Delete the session
     */
    private native void deleteAllSessionNative();
    
    /**
     * Request Batelli to upload a workout
     */
    private native void uploadWorkoutNative( BatelliWorkout wkout, boolean convertFromUSToUTC );
    
    private native void downloadActivityRecordsNative();

    private native void downloadActivityRecordsWithSizeFilterNative(long offset, long size);

    private native void downloadActivityRecordsWithTimeFilterNative(long startTimeInSec, long endTimeInSec);

    private native void deleteActivityRecordsNative();

    private native void getAvailableSpacePercentForSessionsNative();
    
    private native void getAvailableSpacePercentForActivityTrackerNative();
    
    private native void startDualModeNative();
    
    private native void startDualModeAssessmentNative();
    
    private native void startDualModeForCoachedWorkoutNative();
    
    private native void startDualModeForStrengthAndFlexWorkoutNative();
    
    private native void dualModeStartWorkoutNative();
    
    private native void endDualModeNative();
    
    private native void dualModeReadyNative();
    
    private native void dualModeStopWorkoutNative();
    
    private native void dualModePauseWorkoutNative();
    
    private native void dualModeResumeWorkoutNative();
    
    private native void dualModeSceneAWZoneUpNative( int color );
    
    private native void dualModeSceneAWZoneUpVibraNative( int color );
    
    private native void dualModeSceneAWZoneDownNative( int color );
    
    private native void dualModeSceneAWZoneNative( int color, int timeInZone, int zonePercentage );
    
    private native void dualModeSceneAWEndCountdownNative();
    
    private native void dualModeSceneSpeedUpNative( int color );
    
    private native void dualModeSceneSlowDownNative( int color );
    
    private native void dualModeSceneKeepUpNative( int color );
    
    private native void dualModeSceneZoneChangeUpNative( int color, int durationInSeconds );
    
    private native void dualModeSceneZoneChangeDownNative( int color, int durationInSeconds );
    
    private native void dualModeSceneZoneChangeKeepUpNative( int color, int durationInSeconds );
    
    private native void dualModeSceneSplitTimeNative( int splitDurationInSeconds, int currentLapNumber, int timeInSeconds );
    
    private native void dualModeSceneSplitDistanceNative( int splitDurationInMeters, int currentLapNumber, int distanceInMeters );
    
    private native void dualModeSceneAutoLapTimeNative( int currentLapNumber, int timeInSeconds, int averageLapPace );
    
    private native void dualModeSceneAutoLapDistanceNative( int splitDurationInMeters, int currentLapNumber, int distanceInMeters );
    
    private native void dualModeUpdateInstantMetricsNative( BatelliSensorReadings tReadings );
    
    private native void dualModeUpdateSummaryMetricsNative( BatelliSensorReadings tReadings );
    
    private native boolean isInDualModeNative();
    
    private native void dualModeDisplayHeartRateLostNative();
    
    private native void dualModeDisplayHeartRateFoundNative();
    
    private native void writeCalibrationFactorNative( float calibrationFactor );
    
    private native void readCalibrationFactorNative();
    
    private native boolean isPairedForTheFirstTimeNative();
    
    private native boolean wasTimeFormat12HBeforePairingNative();
    
    /*------------------------------------------------------------------------------------------------*\
    |* Mock Device Methods (sensorMock builds: the native side plays a wristband from a configuration)
    \*------------------------------------------------------------------------------------------------*/
    
    public native void mockInit();
    
    public native void mockSetConfiguration( BatelliMockConfiguration configuration );
    
    public native void mockRelease();
    
    public native void mockTimer( long elapsedMillis );
    
    /*------------------------------------------------------------------------------------------------*\
    |* Native Callback Methods
    \*------------------------------------------------------------------------------------------------*/
    
    /**
     * Request Batelli-javaController to handle received characteristics update
     * @param value				the value of characteristic in byte array
     * @param characteristicUUID	the characteristic UUID
     */
    private native void didUpdateCharacteristicsNative( byte[] value, String characteristicUUID );
    
    /**
     * Request Batelli-javaController to handle received characteristics update for test mode
     * @param value				the value of characteristic in byte array
     * @param characteristicUUID	the characteristic UUID
     */
    private native void testUpdateCharacteristicsNative( byte[] value, String characteristicUUID );
    
    /**
     * Request Batelli-javaController to handle write characteristics update (write value)
     * @param value				the value of characteristic in byte array
     * @param characteristicUUID	the characteristic UUID
     */
    private native void didWriteCharacteristicsNative( byte[] value, String characteristicUUID );
    
}
