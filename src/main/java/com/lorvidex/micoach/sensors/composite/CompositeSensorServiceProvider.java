/*
 * Supplies the sensor services that are present and available, drawn from optionally injected
 * named bindings, and finds which of them owns a given sensor. The list is rebuilt on every call,
 * so a change in availability, or in the mock switch set through implementationChanged, takes
 * effect on the next lookup. The mock flag chooses between the mock service and the Google one, so
 * the two never appear in the same list.
 */
package com.lorvidex.micoach.sensors.composite;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Singleton
public class CompositeSensorServiceProvider implements ImplementationChangedListener
{

    public static final String ANT_SERVICE = "ANT_PLUS";
    public static final String BOB_BTLE_SERVICE = "BOB-BTLE";
    public static final String BOB_INTERNAL_HR_SERVICE = "BOB-INTERNAL-HR";
    public static final String HTC_BLE_SERVICE = "HTC_BLE";
    public static final String SAMSUNG_BLE_SERVICE = "SAMSUNG_BLE";
    public static final String BOB_WRIST_SERVICE = "BOB_WRIST";
    public static final String STUB_SERVICE = "STUB";
    public static final String BATELLI_MOCK = "BATELLI_MOCK";
    public static final String GOOGLE = "GOOGLE";

    private boolean mockEnabled;

    /**
     * Optional injection leaves each of these fields null when its name has no binding.
     * addIfAvailable skips those nulls.
     */
    @Inject(optional = true)
    @Named(ANT_SERVICE)
    private SensorService antSensorService;

    @Inject(optional = true)
    @Named(BOB_BTLE_SERVICE)
    private SensorService bobBleSensorService;

    @Inject(optional = true)
    @Named(BOB_INTERNAL_HR_SERVICE)
    private SensorService bobInternalHrSensorService;

    @Inject(optional = true)
    @Named(HTC_BLE_SERVICE)
    private SensorService htcBleSensorService;

    @Inject(optional = true)
    @Named(SAMSUNG_BLE_SERVICE)
    private SensorService samsungBleSensorService;

    @Inject(optional = true)
    @Named(BOB_WRIST_SERVICE)
    private SensorService bobWristSensorService;

    @Inject(optional = true)
    @Named(STUB_SERVICE)
    private SensorService stubService;

    @Inject(optional = true)
    @Named(BATELLI_MOCK)
    private SensorService mockBatelliSensorService;

    @Inject(optional = true)
    @Named(GOOGLE)
    private SensorService googleSensorService;

    /**
     * Builds a fresh list in a fixed order, stub first. That order decides which service wins in
     * getServiceForSensor if two of them share an id.
     */
    public List<SensorService> getAllAvailable() {

        List<SensorService> sensorService = new ArrayList<SensorService>();

        addIfAvailable(stubService, sensorService);
        addIfAvailable(antSensorService, sensorService);
        addIfAvailable(htcBleSensorService, sensorService);
        addIfAvailable(samsungBleSensorService, sensorService);
        addIfAvailable(bobBleSensorService, sensorService);
        addIfAvailable(bobWristSensorService, sensorService);
        addIfAvailable(bobInternalHrSensorService, sensorService);

        if (mockEnabled) {
            addIfAvailable(mockBatelliSensorService, sensorService);
        }
        else {
            addIfAvailable(googleSensorService, sensorService);
        }

        return sensorService;
    }

    /**
     * A service is listed only if it was injected and reports itself available at this moment.
     */
    private void addIfAvailable(SensorService check, List<SensorService> target) {

        if (check != null && check.isAvailable()) {
            target.add(check);
        }
    }

    /**
     * Returns the first available service whose id equals the sensor's id, or null for a null
     * sensor or no match. For example, with stub and ANT available and a sensor carrying ANT's id,
     * the loop skips stub and returns ANT.
     */
    public SensorService getServiceForSensor(Sensor sensor) {

        SensorService result = null;

        if (sensor != null) {

            List<SensorService> services = getAllAvailable();
            Iterator<SensorService> iterator = services.iterator();

            while (result == null && iterator.hasNext()) {
                SensorService service = iterator.next();
                if (service.getServiceId() == sensor.getServiceId()) {
                    result = service;
                }
            }
        }

        return result;
    }

    /**
     * Only stores the flag. The next getAllAvailable call uses it.
     */
    @Override
    public void implementationChanged(boolean isMockEnabled) {

        mockEnabled = isMockEnabled;
    }

}
