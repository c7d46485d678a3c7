/*
 * Turns running speed and cadence measurements from a BLE service into StrideData broadcasts. It
 * also keeps a running step count derived from the stride rate and the spacing between samples.
 * Like the heart-rate controller, it owns a GoogleLEDiscoveryAndDeviceInfoController for the same
 * sensor and forwards start, stop and battery requests to it. The step count and the previous
 * sample live in fields that each measurement callback updates.
 */
package com.lorvidex.micoach.sensors.service.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceMeasurementData;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceServiceListener;
import com.lorvidex.sensors.api.SensorFactory;
import com.lorvidex.utils.UtilsMath;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the stride (running speed and cadence) data using google framework
 */
public class GoogleLEStrideController extends GoogleLEAbstractController {
  private static Logger LOGGER = LoggerFactory.getLogger(GoogleLEStrideController.class);
  /**
   * A float accumulator keeps the fractional steps from short intervals; only the broadcast value
   * is truncated. stopServices clears neither this field nor previousStrideData.
   */
  private float totalStepCount;
  private StrideData previousStrideData;
  private RunningSpeedAndCadenceService rscService;
  private GoogleLEDiscoveryAndDeviceInfoController deviceInfoController;

  /**
   * Constructor
   * 
   * @param context
   * @param sensor
   * @param serviceUUID
   * @param provided
   * @param adapter
   * @param broadcaster
   * @param db
   */
  public GoogleLEStrideController(Context context, Sensor sensor, UUID serviceUUID, ProvidedService provided,
          BluetoothAdapter adapter, SensorServiceBroadcaster broadcaster, SensorDatabase db){
    super(context, sensor, serviceUUID, provided, adapter, broadcaster, db);
    final com.lorvidex.sensors.api.Sensor adidasSensor = SensorFactory.createSensor(sensor.getAddress(),
            sensor.getName());
    prepareRscService(adidasSensor);
    deviceInfoController = new GoogleLEDiscoveryAndDeviceInfoController(context, sensor, serviceUUID, provided,
            adapter, broadcaster, db);
  }

  @Override
  public void startServices() {
    LOGGER.debug("*****startServices");
    rscService.startListening();
    deviceInfoController.startServices();
  }

  @Override
  public void sendData(ProvidedService service, Parcelable data) {
    // Only BATTERY requests act. Each one triggers a new battery read, which gets one retry if it
    // returns 0.
    if (service == ProvidedService.BATTERY) {
      deviceInfoController.readBattery();
    }
  }

  @Override
  public void stopServices(boolean disconnect) {
    LOGGER.debug("*****stopServices");
    rscService.stopListenning();
    rscService.setSensorServiceStateListener(null);
    deviceInfoController.stopServices(disconnect);
  }

  private void prepareRscService(com.lorvidex.sensors.api.Sensor sensor) {
    this.rscService = sensor.obtainService(getContext(), RunningSpeedAndCadenceService.class);
    this.rscService
            .setRunningSpeedAndCadenceServiceListener(new RunningSpeedAndCadenceServiceListener() {

              @Override
              public void onDataChanged(RunningSpeedAndCadenceMeasurementData rscData) {
                StrideData data = new StrideData();
                // Speed and total distance pass through the UtilsMath conversions before they are
                // stored; cadence and stride rate are copied unchanged.
                data.setCurrentSpeed(UtilsMath.kphToMph(rscData.getSpeedInKmh()));
                data.setCurrentCadence(rscData.getCadence());
                data.setTotalDistance(UtilsMath.kmToMiles(rscData.getTotalDistanceKm()));
                data.setCurrentStrideRate(rscData.getStrideRate());
                // The first sample has no predecessor, so it adds no steps and reports a count of
                // 0.
                if (previousStrideData != null) {
                  // elapsed time since the previous sample, in minutes
                  float diffInMin = (data.getTimestamp() - previousStrideData.getTimestamp()) / 60000.0F;
                  // Stride rate is treated as steps per minute. Samples 30000 ms apart give 0.5
                  // min, so a stride rate of 170 adds 85 steps.
                  float stepsDiff = diffInMin * rscData.getStrideRate();
                  totalStepCount += stepsDiff;
                }

                // The cast truncates toward zero, so 84.9 accumulated steps are reported as 84.
                data.setTotalStepCount((int) totalStepCount);
                // The sample is stored after it is built, so the next callback measures its
                // interval from this sample's timestamp.
                previousStrideData = data;
                getBroadcaster().broadcastSensorData(ProvidedService.STRIDE, getSensor(), data);

              }
            });
    this.rscService.setSensorServiceStateListener(this);
  }
}
