/*
 * Acts as the LE scan callback that turns each advertisement into a Sensor and reports it to a
 * listener. Every result is parsed into an advertising packet and classified as XCell, SpeedCell,
 * Batelli or generic, in that order. The matching injected factory builds the sensor, and the
 * current service id is passed to it. The RSSI is reported on every result, while the found
 * callbacks fire at most once per address until restart clears the list. With no listener set,
 * nothing is reported and no address is recorded.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingPacket;
import com.lorvidex.sensors.api.btle.ByteArrayParser;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.sensors.service.annotation.SpeedCellSensor;
import com.lorvidex.micoach.sensors.service.annotation.XCellSensor;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLESensorFinder implements BluetoothAdapter.LeScanCallback {

    private final static Logger LOG = LoggerFactory.getLogger(GoogleLESensorFinder.class.getSimpleName());

    /**
     * May be null; each use of it in onLeScan is guarded.
     */
    private GoogleLESensorFoundListener listener;

    /**
     * Passed to every sensor factory; it stays 0 unless setServiceId is called before scanning.
     */
    private int serviceId;

    @Inject
    private GoogleLEAdvertisingPackageFactory apFactory;

    @Inject
    private GoogleLESensorFactory sensorFactory;

    @Inject
    @XCellSensor
    private GoogleLESensorFactory xCellFactory;

    @Inject
    @SpeedCellSensor
    private GoogleLESensorFactory speedCellFactory;

    @Inject
    @BatelliSensor
    private GoogleLESensorFactory batelliFactory;

    // Addresses of the devices already reported in this scan session
    public List<String> foundDevices = new LinkedList<String>();

    /**
     * Fields are filled by field injection, so the finder must be obtained through the injector
     * before onLeScan runs.
     */
    public GoogleLESensorFinder() {
    }

    public void setSensorFoundListener(GoogleLESensorFoundListener value) {
        listener = value;
    }
    
    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Clears the per-session record, so devices already seen are reported as found again in the
     * next scan.
     */
    public void restart() {
        foundDevices.clear();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Parses the raw scan record starting at offset 0.
        BluetoothLEAdvertisingPacket advPackage = apFactory.create(scanRecord, 0);

        Sensor sensor;

	// Order matters: a packet that passes the XCell check gets the XCell factory even if a later
	// check would also match.
	if (GoogleLEXCellSensorFactory.isXCell(advPackage)) {
	    sensor = xCellFactory.create(device, advPackage, serviceId);
	} else if (GoogleLESpeedCellSensorFactory.isSpeedCell(device, advPackage)) {
            sensor = speedCellFactory.create(device, advPackage, serviceId);
        } else if (GoogleLEBatelliSensorFactory.isBatelli(device, advPackage)) {
            sensor = batelliFactory.create(device, advPackage, serviceId);
        } else {
            sensor = sensorFactory.create(device, advPackage, serviceId);
        }
        
        // RSSI updates fire for every advertisement, including repeats from devices already
        // reported.
        if (this.listener != null) {
            this.listener.onRssiChanged(sensor, rssi);
        }
        
        // Check if we found it already, in this session
        if (foundDevices.contains(device.getAddress()) || this.listener == null) {
            // Stops here for a known address or a missing listener. Because the address is
            // recorded only when a listener exists, results seen before one is set are reported
            // once it is.
            return;
        } else {
            // Recorded before the packet check below, so a device whose packet is null is marked
            // as seen and gets no found callback this session.
            foundDevices.add(device.getAddress());
        }

        // Parse Advertising Package
        if (advPackage != null) {
            // toHexString gives the raw scan record in the log alongside the parsed packet.
            LOG.debug("Device name={} address={}, scanRecord={} advPackage={},", 
                    device.getName()!=null?device.getName():"null", 
                    device.getAddress(), 
                    ByteArrayParser.toHexString(scanRecord), 
                    advPackage.toString());
            
            // There is no XCell branch here, so XCell sensors are reported through onSensorFound
            // like generic ones.
            if (GoogleLESpeedCellSensorFactory.isSpeedCell(device, advPackage)) {
                this.listener.onSpeedCellFound(sensor);
            } else if (GoogleLEBatelliSensorFactory.isBatelli(device, advPackage)) {
                this.listener.onBatelliFound(sensor);
            } else {
                this.listener.onSensorFound(sensor);
                
            }
        }

    }
}
