/*
 * Holds one scan result for a sensor. The sensor and signal strength are fixed at construction,
 * while the provided service UUIDs and the raw advertising packet are set afterwards and stay null
 * until then.
 */
package com.lorvidex.sensors.api.btle;

import com.lorvidex.sensors.api.Sensor;

import java.util.List;
import java.util.UUID;

public class ScanEvent {

  private final Sensor sensor;
  private int rssi;
  private List<UUID> providedServices;
  private BluetoothLEAdvertisingPacket advPackage;

  public ScanEvent(Sensor sensor, int rssi) {
    this.sensor = sensor;
    this.rssi = rssi;
  }

  public int getRssi() {
    return rssi;
  }

  public Sensor getSensor() {
    return sensor;
  }

  public List<UUID> getProvidedServices() {
    return providedServices;
  }

  public void setProvidedServices(List<UUID> providedServices) {
    this.providedServices = providedServices;
  }

  /**
   * Package-private, so only this package, including the BluetoothLESensorUtils extract methods,
   * reads the raw packet.
   */
  BluetoothLEAdvertisingPacket getAdvPackage() {
    return advPackage;
  }

  void setAdvPackage(BluetoothLEAdvertisingPacket advPackage) {
    this.advPackage = advPackage;
  }
}
