/*
 * Streams heart-rate measurements from a BLE heart-rate service to the broadcaster as
 * HeartRateData. A nested GoogleLEDiscoveryAndDeviceInfoController, built for the same sensor,
 * handles device information and battery. The constructor registers the measurement listener and
 * this controller as state listener before creating the nested controller. Start and stop calls
 * then pass through to both, and battery requests made through sendData become fresh battery
 * reads.
 */
package com.lorvidex.micoach.sensors.service.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.sensors.api.HeartRateMeasurementData;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.HeartRateServiceListener;
import com.lorvidex.sensors.api.SensorFactory;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEHeartRateController extends GoogleLEAbstractController {

  private HeartRateService hrService;
  private static Logger LOGGER = LoggerFactory.getLogger(GoogleLEHeartRateController.class);
  private GoogleLEDiscoveryAndDeviceInfoController deviceInfoController;

  public GoogleLEHeartRateController(Context context, Sensor sensor, UUID serviceUUID, ProvidedService provided,
          BluetoothAdapter adapter, SensorServiceBroadcaster broadcaster, SensorDatabase db){
    super(context, sensor, serviceUUID, provided, adapter, broadcaster, db);
    final com.lorvidex.sensors.api.Sensor adidasSensor = SensorFactory.createSensor(sensor.getAddress(),
            sensor.getName());
    prepareHrService(adidasSensor);
    // This controller receives the same constructor arguments, so both share the Sensor object,
    // broadcaster and database, though each builds its own library sensor.
    deviceInfoController = new GoogleLEDiscoveryAndDeviceInfoController(context, sensor, serviceUUID, provided,
            adapter, broadcaster, db);
  }

  @Override
  public void startServices() {
    LOGGER.debug("*****startServices");
    hrService.startListening();
    deviceInfoController.startServices();

  }

  @Override
  public void sendData(ProvidedService service, Parcelable data) {
    // Only BATTERY requests act; the data argument is not used and other services are ignored.
    if (service == ProvidedService.BATTERY) {
      deviceInfoController.readBattery();
    }
  }

  @Override
  public void stopServices(boolean disconnect) {
    LOGGER.debug("*****stopServices");
    hrService.stopListening();
    // Detaching the state listener after stopping means this controller receives no further state
    // callbacks from the service.
    hrService.setSensorServiceStateListener(null);
    deviceInfoController.stopServices(disconnect);
  }

  private void prepareHrService(com.lorvidex.sensors.api.Sensor sensor) {
    hrService = sensor.obtainService(getContext(), HeartRateService.class);
    hrService.setHeartRateServiceListener(new HeartRateServiceListener() {

      @Override
      public void onHearRateChanged(HeartRateMeasurementData hrData) {
        int hr = hrData.getHeartRate();
        // A new HeartRateData is built for each measurement, so broadcast objects are not shared
        // between callbacks.
        HeartRateData data = new HeartRateData();
        data.setHeartRate(hr);
        getBroadcaster().broadcastSensorData(ProvidedService.HEART_RATE, getSensor(), data);

      }
    });
    hrService.setSensorServiceStateListener(this);
  }

}
