package com.lorvidex.micoach.sensors.service.bluetooth;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.AbstractMockSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.ConstantBlueHrSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.IntervalHrSensorFactory;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.RandomHrSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.RandomStrideSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.StartedAndStoppedHrSensor;
import com.lorvidex.micoach.sensors.service.hrm.broadcast.HrmBroadcaster;
import com.lorvidex.micoach.sensors.service.stride.broadcast.StrideBroadcaster;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for mock Sensor objects. It provides a collection of Sensor objects with specified addresses (based on an
 * address table).
 */
public class MockSensorsTable
{

    // addresses of the mock sensors
    private static final String ADDRESS_RANDOM_HR       = "ad:dr:es:s0:01";
    /**
     * Addresses are the keys in sensorsTable and the values passed to get(String).
     */
    private static final String ADDRESS_CONSTANT_BLUE_HR   = "ad:dr:es:s0:02";
    private static final String ADDRESS_LOST_AND_FOUND = "ad:dr:es:s0:03";
    private static final String ADDRESS_ASSESSMENT      = "ad:dr:es:s0:04";
    private static final String ADDRESS_CUSTOM         = "ad:dr:es:s0:05";
    private static final String ADDRESS_REPLAY         = "ad:dr:es:s0:06";
    private static final String ADDRESS_RANDOM_STRIDE   = "ad:dr:es:s0:07";

    // a list of addresses that will be used by mock Sensor objects, in the order in which they are broadcast
    private static final String[] ADDRESS_TABLE = { ADDRESS_RANDOM_HR, ADDRESS_CONSTANT_BLUE_HR, ADDRESS_LOST_AND_FOUND, ADDRESS_ASSESSMENT, ADDRESS_CUSTOM, ADDRESS_RANDOM_STRIDE};

    @Inject
    private HrmBroadcaster hrmBroadcaster;

    @Inject
    private StrideBroadcaster strideBroadcaster;

    /**
     * Keyed by sensor address; a duplicate address replaces the earlier sensor.
     */
    private Map<String, Sensor> sensorsTable = new HashMap<String, Sensor>();
    
    /**
     * The table is filled only once. Later calls do nothing, so the service ID and broadcasters
     * from the first call stay in place.
     */
    public void initSensors(SensorService service, SimpleSensorServiceBroadcaster broadcaster){
        if (sensorsTable.size() == 0) {
	    add(new RandomHrSensor(service.getServiceId(), ADDRESS_RANDOM_HR), this.hrmBroadcaster);
            add(new ConstantBlueHrSensor(service.getServiceId(), ADDRESS_CONSTANT_BLUE_HR), this.hrmBroadcaster);
            add(new StartedAndStoppedHrSensor(service.getServiceId(), ADDRESS_LOST_AND_FOUND), this.hrmBroadcaster);
            add(IntervalHrSensorFactory.createAssessment(service.getServiceId(), ADDRESS_ASSESSMENT), this.hrmBroadcaster);
            add(IntervalHrSensorFactory.createCustomInterval(service.getServiceId(), ADDRESS_CUSTOM), this.hrmBroadcaster);
            add(new RandomStrideSensor(service.getServiceId(), ADDRESS_RANDOM_STRIDE), this.strideBroadcaster);
        }
    }

    /**
     * Adds a new Sensor to the inner collection.
     * 
     * @param sensor The sensor to add.
     * @param broadcaster The broadcaster the sensor uses.
     */
    private void add(Sensor sensor, SimpleSensorServiceBroadcaster broadcaster) {
    	((AbstractMockSensor) sensor).setBroadcaster(broadcaster);
        // Every sensor added must be an AbstractMockSensor, or the cast above throws.
        sensorsTable.put(sensor.getAddress(), sensor);
    }

    /**
     * @return Number of mocked sensors.
     */
    public int size() {
        // Counts the entries in ADDRESS_TABLE, not in the map, so it is non-zero even before
        // initSensors.
        return ADDRESS_TABLE.length;
    }

    /**
     * Returns the specified Sensor object from the collection.
     * 
     * @param number The location in the collection.
     * @return The specified Sensor object.
     */
    public Sensor get(int number) {
        // number must be 0..size()-1. Returns null until initSensors has run.
        return sensorsTable.get(ADDRESS_TABLE[number]);
    }

    /**
     * Returns the specified Sensor object from the collection.
     * 
     * @param sensorAddress The address in the collection.
     * @return The specified Sensor object.
     */
    public Sensor get(String sensorAddress) {
        // Returns null for an address that is not in the table.
        return sensorsTable.get(sensorAddress);
    }

    /**
     * Returns the internal array itself, so writes by a caller change the order used by get(int).
     */
    public static String[] getAddressTable() {
        return ADDRESS_TABLE;
    }

}
