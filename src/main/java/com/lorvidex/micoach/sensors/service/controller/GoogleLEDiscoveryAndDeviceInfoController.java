/*
 * Reads a BLE sensor's device-information and battery-level services on request and broadcasts the
 * results. The constructor wraps the sensor's address and name in a library sensor and builds one
 * reader for each service. startServices fires both reads, and each reader's listener turns a
 * successful result into a DTO that is handed to the broadcaster. On the device-info path, a newly
 * learned serial number is also stored on the shared Sensor and saved to the database. The
 * heart-rate and stride controllers each own an instance of this class and forward battery
 * requests to readBattery.
 */
package com.lorvidex.micoach.sensors.service.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.sensors.api.BatteryMeasurementData;
import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.DeviceInformation;
import com.lorvidex.sensors.api.DeviceInformationService;
import com.lorvidex.sensors.api.SensorFactory;
import com.lorvidex.sensors.api.ServiceData;
import com.lorvidex.sensors.api.ServiceReadEvent;
import com.lorvidex.sensors.api.ServiceReadListener;
import com.lorvidex.sensors.api.ServiceReader;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages device information retrieving using google framework
 */
public class GoogleLEDiscoveryAndDeviceInfoController extends GoogleLEAbstractController {
  private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLEDiscoveryAndDeviceInfoController.class);

  /**
   * One instance is reused for every device-info result, so each broadcast sends the same object
   * with its fields overwritten.
   */
  private final DeviceInfoData deviceInfoData = new DeviceInfoData();
  private ServiceReader infoReader;
  private ServiceReader batteryLevelReader;
  /**
   * Allows one automatic re-read when the battery level comes back as 0. readBattery and
   * stopServices clear it, so each new request gets its own retry.
   */
  private boolean batteryReadAgain;

  /**
   * Constructor
   * 
   * @param context
   *          the application context
   * @param sensor
   *          the discovered sensor
   * @param serviceUUID
   *          the service UUID
   * @param provided
   *          the service that uses this controller
   * @param adapter
   *          the BT adapter
   * @param broadcaster
   *          the broadcaster agent to send information
   */
  public GoogleLEDiscoveryAndDeviceInfoController(Context context, Sensor sensor, UUID serviceUUID,
          ProvidedService provided, BluetoothAdapter adapter, SensorServiceBroadcaster broadcaster, SensorDatabase db){
    super(context, sensor, serviceUUID, provided, adapter, broadcaster, db);
    final com.lorvidex.sensors.api.Sensor adidasSensor = SensorFactory.createSensor(sensor.getAddress(),
            sensor.getName());
    // Both readers are built here, before any start call, and the battery listener reads this
    // field back to retry. startServices and stopServices depend on both fields being set.
    batteryLevelReader = prepareBatteryService(adidasSensor);
    infoReader = prepareDeviceInfoService(adidasSensor);
  }

  @Override
  public void startServices() {
    LOGGER.debug("*****startServices");
    infoReader.read();
    batteryLevelReader.read();
    // onSensorStarted is called as soon as the reads are requested, not from the read callbacks.
    onSensorStarted();
  }

  private ServiceReader prepareBatteryService(com.lorvidex.sensors.api.Sensor sensor) {
    final BatteryService batteryService = sensor.obtainService(getContext(), BatteryService.class);
    return batteryService.readBuilder().batteryLevel().build(new ServiceReadListener() {

      @Override
      public void onReadComplete(ServiceReadEvent event) {
        if (event.hasFailed()) {
          LOGGER.error("Shit, it failed with error: ", event.getError());
        } else {
          ServiceData data = event.getData();
          LOGGER.debug("*****we get battery");
          // Successful results of any other data type are dropped without a broadcast.
          if (data instanceof BatteryMeasurementData) {
            BatteryData battery = new BatteryData();
            int batteryLevel = ((BatteryMeasurementData) data).getBatteryLevel();
            // Example: the first read returns 0, so a second read is issued and the flag is set.
            // If that read also returns 0, no third read follows. The 0 is broadcast both times.
            if (batteryLevel == 0 && !batteryReadAgain) {
              batteryLevelReader.read();
              batteryReadAgain = true;
            }
            battery.setBatteryLevel(batteryLevel);
            LOGGER.debug("*****we get battery data {}", batteryLevel);

            getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), battery);
          }
        }

      }
    });
  }

  private ServiceReader prepareDeviceInfoService(com.lorvidex.sensors.api.Sensor sensor) {
    final DeviceInformationService devInfoService = sensor.obtainService(getContext(), DeviceInformationService.class);
    return devInfoService.readBuilder().serialNumber().model().firmwareRevision().manufacturerName()
            .build(new ServiceReadListener() {

              @Override
              public void onReadComplete(ServiceReadEvent event) {
                if (event.hasFailed()) {
                  LOGGER.error("Shit, it failed with error: {}", event.getError());
                } else {
                  ServiceData data = event.getData();
                  if (data instanceof DeviceInformation) {
                    DeviceInformation devInfo = (DeviceInformation) data;
                    deviceInfoData.setFirmwareVersion(devInfo.getFirmwareRevision());
                    deviceInfoData.setManufacturer(devInfo.getManufacturerName());

                    // TextUtils.isEmpty is true for null or an empty string. A serial already
                    // known on the sensor is never replaced, and in that case deviceInfoData keeps
                    // whatever serial it held before, which is none on the first result.
                    if (TextUtils.isEmpty(getSensor().getSerialNumber())) {
                      getSensor().setSerialNumber(devInfo.getSerialNumber());
                      deviceInfoData.setSerialNumber(devInfo.getSerialNumber());
                    }
                    // The sensor is saved on every successful result, after the serial update, so
                    // a newly learned serial is stored.
                    getDatabase().saveSensorForService(getSensor(), getProvidedService());
                    getBroadcaster().broadcastSensorData(ProvidedService.DEVICE_INFO, getSensor(), deviceInfoData);
                  }
                }

              }

            });
  }

  @Override
  public void stopServices(boolean disconnect) {
    LOGGER.debug("*****stopServices");
    // Cancels pending reads on both readers; the disconnect flag is not used here.
    infoReader.cancel();
    batteryLevelReader.cancel();
    batteryReadAgain = false;
  }

  /**
   * The owning controllers call this when a battery value is requested. Resetting the flag first
   * lets this read get its own retry if it returns 0.
   */
  public void readBattery() {
    batteryReadAgain = false;
    batteryLevelReader.read();
  }

}
