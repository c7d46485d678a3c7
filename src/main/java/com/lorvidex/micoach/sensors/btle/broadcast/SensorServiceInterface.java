package com.lorvidex.micoach.sensors.btle.broadcast;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Interface for receiving callbacks from service.
 */
public interface SensorServiceInterface
{

    /**
     * Invoked on error.
     * @param serviceId service id
     * @param error error information
     */
    void serviceError(int serviceId, ErrorData error);

    /**
     * Invoked on service started on device.
     * @param serviceId service id.
     */
    void serviceStarted(int serviceId);

    /**
     * Invoked on service stopped on device.
     * @param serviceId service id.
     */
    void serviceStopped(int serviceId);

    /**
     * Invoked on started searching for given service id.
     * @param serviceId service id.
     */
    void searchingStarted(int serviceId);

    /**
     * Invoked on stopped service scanning for given service id.
     * @param serviceId service id.
     */
    void searchingStopped(int serviceId);

    /**
     * Invoked on sensor error.
     * @param sensor sensor
     * @param error sensor error information
     */
    void sensorError(Sensor sensor, ErrorData error);

    /**
     * Invoked on device found.
     * @param sensor sensor information
     */
    void sensorFound(Sensor sensor);

    /**
     * Invoked on sync started.
     * @param sensor sensor information
     */
    void sensorSyncStarted(Sensor sensor);

    /**
     * Invoked on started communication with sensor.
     * @param sensor sensor information
     */
    void sensorStarted(Sensor sensor);

    /**
     * Invoked on sensor lost.
     * @param sensor sensor information
     */
    void sensorLost(Sensor sensor);

    /**
     * Invoked when sensor was not found.
     */
    void sensorNotFound();

    /**
     * Invoked when sensor Reboot.
     * @param sensor sensor information
     */
    void sensorReboot(Sensor sensor);

    /**
     * Invoked on stopped communication with sensor.
     * @param sensor sensor information
     */
    void sensorStopped(Sensor sensor);

    /**
     * On sensor firmware not match.
     * @param sensor sensor information
     */
    void sensorFirmwareNotMatch(Sensor sensor);

    /**
     * Invoked on received location.
     * @param sensor sensor information
     * @param data location reading
     */
    void receivedLocation(Sensor sensor, LocationReading data);

    /**
     * Invoked on received wrist data.
     * @param sensor sensor information
     * @param data wrist data
     */
    void receivedWristData(Sensor sensor, WristData data);

    /**
     * Invoked on received battery level.
     * @param sensor the sensor
     * @param data battery data from sensor.
     */
    void receivedBattery(Sensor sensor, BatteryData data);

    /**
     * Invoked on received device info.
     * @param sensor the sensor
     * @param data device info from sensor.
     */
    void receivedDeviceInfo(Sensor sensor, DeviceInfoData data);

    /**
     * Invoked on received stride data.
     * @param sensor sensor information
     * @param data stride data
     */
    void receivedStride(Sensor sensor, StrideData data);

    /**
     * Invoked on received heart rate.
     * @param sensor sensor information
     * @param data heart rate
     */
    void receivedHeartRate(Sensor sensor, HeartRateData data);

    /**
     * Invoked on received session list from Batelli sensor.
     * @param sensor sensor information
     * @param data session list data
     */
    void receivedSessionList(Sensor sensor, Parcelable data);

    /**
     * Invoked on received session transfer results from Batelli sensor.
     * @param sensor sensor information
     * @param data session transfer results data
     */
    void receivedSessionTransfer(Sensor sensor, Parcelable data);

    /**
     * Invoked on received result of batelli pairing.
     * @param sensor sensor information
     * @param data pairing result data
     */
    void onBatelliPairFinished(Sensor sensor, BatelliData data);

    /**
     * Invoked on received result of batelli USER_CONFIG upload request.
     * @param sensor sensor information
     * @param data upload result data
     */
    void onUserConfigUploadFinished(Sensor sensor, BatelliData data);

    /**
     * Invoked on received result of batelli WORKOUT upload request.
     * @param sensor sensor information
     * @param data upload result data
     */
    void onWorkoutUploadFinished(Sensor sensor, BatelliData data);

    /**
     * Invoked on received result of batelli activity tracker download request.
     * @param sensor sensor information
     * @param data download result data
     */
    void onActivityTrackerDownloadFinished(Sensor sensor, BatelliData data);

    /**
     * Invoked on received result of batelli activity tracker delete entries request.
     * @param sensor sensor information
     * @param data delete result data
     */
    void onActivityTrackerDeleteFinished(Sensor sensor, BatelliData data);

    /**
     * Invoked on when batelli error received.
     * @param sensor sensor information
     * @param data batelli error
     */
    void onBatelliError(Sensor sensor, ErrorData data);

    /**
     * Invoked on received batelli time.
     * @param sensor sensor information
     * @param data batelli time
     */
    void onBatelliTime(Sensor sensor, BaseSensorData data);

    /**
     * Invoked on received batelli sync progress update.
     * @param sensor sensor information
     * @param data batelli sync progress
     */
    void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData data);

    /**
     * Invoked on received update regarding workout download from Batelli.
     * @param sensor sensor information
     * @param data batelli session data
     */
    void onWorkoutDownloadFinished(Sensor sensor, BatelliSessionData data);

    /**
     * Invoked on received batelli dual mode event data.
     * @param sensor sensor information
     * @param event event type
     */
    void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent event);

    /**
     * Invoked when deleting all sessions from the device has finished.
     * @param sensor sensor information
     * @param data BatelliData data
     */
    void onAllSessionsDeletedFromDevice(Sensor sensor, BatelliData data);

    /**
     * Invoked when the firmware update has finished.
     * @param sensor sensor information
     * @param data BatelliData data
     */
    void onFirmwareUpdateFinished(Sensor sensor, BatelliData data);

    /**
     * Invoked on received batelli data update.
     * @param sensor sensor information
     * @param data batelli data update
     */
    void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData data);

    /**
     * Invoked on rssi changed.
     * @param sensor sensor information
     * @param newRssi new rssi level
     */
    void onRssiChanged(Sensor sensor, int newRssi);

    /**
     * Invoked in cases the Bluetooth adapter is in the process of turning on.
     * @param previousState integer constant of the previous Bluetooth state.
     */
    void onBluetoothTurningOn(int previousState);

    /**
     * Invoked in cases the Bluetooth adapter is turned on.
     * @param previousState integer constant of the previous Bluetooth state.
     */
    void onBluetoothOn(int previousState);

    /**
     * Invoked in cases the Bluetooth adapter is in the process of turning off.
     * @param previousState integer constant of the previous Bluetooth state.
     */
    void onBluetoothTurningOff(int previousState);

    /**
     * Invoked in cases the Bluetooth adapter is turned off.
     * @param previousState integer constant of the previous Bluetooth state.
     */
    void onBluetoothOff(int previousState);
}
