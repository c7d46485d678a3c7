package com.lorvidex.micoach.client.service.accessory;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds DeviceAccessory records from sensors in the SensorDatabase. It also keeps an accessory
 * collection to one entry per type, with all heart rate devices sharing one slot.
 */
public class DeviceAccessoryHelper
{
    private static final int SERIAL_LEN = 6;

    @Inject
    private SensorDatabase sensorDatabase;

    private static final String EMPTY_SERIAL = "";

    /**
     * Gets the device accessory for hrm.
     * 
     * @return the device accessory for hrm
     */
    public DeviceAccessory getHrmDeviceAccessory()
    {
        DeviceAccessory accessory = null;

        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.HEART_RATE);
        if (sensor == null)
        {
            return null;
        }

        accessory = DeviceAccessory.getDefault();
        accessory.setName(sensor.getName());

        // The display serial is the sensor address and the real serial is the sensor's own serial.
        // Unlike setSerialNumber, there is no fallback between them.
        accessory.setSerialNum(sensor.getAddress());
        accessory.setRealSerialNumber(sensor.getSerialNumber());

        DeviceAccessoryType type;
        // Classic Bluetooth and Bluetooth LE both map to HRM_BTLE. INTERNAL maps to HRM_BOB, and
        // any other connection type gives UNKNOWN.
        switch (sensor.getConnectionType())
        {
        case ANTPLUS:
            type = DeviceAccessoryType.HRM;
            break;
        case BLUETOOTH:
            type = DeviceAccessoryType.HRM_BTLE;
            break;
        case INTERNAL:
            type = DeviceAccessoryType.HRM_BOB;
            break;
        case BLUETOOTH_LE:
            type = DeviceAccessoryType.HRM_BTLE;
            break;
        default:
            type = DeviceAccessoryType.UNKNOWN;
        }

        accessory.setType(type.getIntValue());

        return accessory;
    }

    /**
     * 
     * @return batelli Hrm DeviceAccessory
     */
    public DeviceAccessory getBatelliHrmDeviceAccessory()
    {
        DeviceAccessory accessory = null;

        // Reads the same BATELLI_SERVICE sensor as getBatelliWristDeviceAccessory. Only the
        // accessory type differs.
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (sensor == null)
        {
            return null;
        }

        accessory = DeviceAccessory.getDefault();
        accessory.setName(sensor.getName());

        accessory.setSerialNum(sensor.getAddress());
        accessory.setRealSerialNumber(sensor.getSerialNumber());

        accessory.setType(DeviceAccessoryType.HRM_BATELLI.getIntValue());

        return accessory;
    }

    /**
     * 
     * @return batelli Wrist DeviceAccessory
     */
    public DeviceAccessory getBatelliWristDeviceAccessory()
    {
        DeviceAccessory accessory = null;

        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (sensor == null)
        {
            return null;
        }

        accessory = DeviceAccessory.getDefault();
        accessory.setName(sensor.getName());

        accessory.setSerialNum(sensor.getAddress());
        accessory.setRealSerialNumber(sensor.getSerialNumber());

        accessory.setType(DeviceAccessoryType.WRIST_BATELLI.getIntValue());

        return accessory;
    }

    /**
     * Adds the accessory to the list, replacing previous instance of that accessory type if exists.
     * 
     * @param deviceAccessories
     *            - accessories collection
     * @param accessory
     *            - accessory to add
     */
    public void addToDeviceAccessories(Collection<DeviceAccessory> deviceAccessories, DeviceAccessory accessory)
    {
        // Removal must come first. If the accessory were added first, it would match itself and be
        // removed too.
        removeMatching(deviceAccessories, accessory);

        deviceAccessories.add(accessory);
    }

    /**
     * Removes from the collection all accessories of the same sensor type as the given accessory.
     * 
     * @param deviceAccessories
     *            - accessories collection
     * @param accessory
     *            - accessory whose type is matched
     */
    private void removeMatching(Collection<DeviceAccessory> deviceAccessories, DeviceAccessory accessory)
    {
        // Removes through the iterator so the collection is not changed behind the running loop.
        // The collection must support iterator removal.
        Iterator<DeviceAccessory> accessoryIterator = deviceAccessories.iterator();
        while (accessoryIterator.hasNext())
        {
            DeviceAccessory next = accessoryIterator.next();
            if (sensorTypeEquals(next, accessory))
            {
                accessoryIterator.remove();
            }
        }
    }

    /**
     * Returns whether the sensors have the same type. All heart rate devices count as the same type.
     * 
     * @param next
     *            - first accessory
     * @param accessory
     *            - second accessory
     * @return true, if the types match
     */
    private boolean sensorTypeEquals(DeviceAccessory next, DeviceAccessory accessory)
    {
        // Equal types always match. Otherwise two types match only when both are in HRM_DEVICES,
        // so a new heart rate device replaces whichever heart rate device was stored.
        boolean result = next.getType() == accessory.getType();
        if (!result)
        {
            result = (DeviceAccessoryType.HRM_DEVICES.contains(next.getType()) && DeviceAccessoryType.HRM_DEVICES
                .contains(accessory.getType()));
        }

        return result;
    }

    /**
     * Gets the sdm device accessory.
     * 
     * @return the sdm device accessory
     */
    public DeviceAccessory getSdmDeviceAccessory()
    {
        DeviceAccessory retval = getDeviceAccessoryForService(ProvidedService.STRIDE);
        // A missing stride sensor gives null, and an empty serial is left unmasked.
        if (retval != null && !EMPTY_SERIAL.equals(retval.getSerialNum()))
        {
            // Keeps the last six characters behind a fixed prefix, so "0012345678" becomes
            // "XXXX345678". Shorter serials are kept whole, so "AB12" becomes "XXXXAB12". Both
            // serial fields get the masked value.
            String serial = "XXXX" + StringUtils.right(retval.getSerialNum(), SERIAL_LEN);
            retval.setSerialNum(serial);
            retval.setRealSerialNumber(serial);
        }
        return retval;
    }

    public DeviceAccessory getWristDeviceAccessory()
    {
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.WRIST_STRIDE);
        if (sensor == null)
        {
            return null;
        }

        // The connection type is not read. The accessory type is fixed below.
        DeviceAccessory accessory = DeviceAccessory.getDefault();
        accessory.setName(sensor.getName());

        accessory.setSerialNum(sensor.getAddress());
        accessory.setRealSerialNumber(sensor.getSerialNumber());

        // Currently only the bob wrist is supported
        DeviceAccessoryType type = DeviceAccessoryType.WRIST_BOB;

        accessory.setType(type.getIntValue());

        return accessory;
    }

    /**
     * Returns a DeviceAccessory for a given service and null if not available.
     * 
     * @param service
     *            - type of service
     * @return the device accessory, or null
     */
    public DeviceAccessory getDeviceAccessoryForService(ProvidedService service)
    {
        DeviceAccessory accessory = null;

        Sensor sensor = sensorDatabase.getSensorForService(service);
        if (sensor == null)
        {
            return null;
        }

        accessory = DeviceAccessory.getDefault();
        accessory.setName(sensor.getName());
        // Serial falls back to the address, then to an empty string. This is what
        // getSdmDeviceAccessory tests for before masking.
        setSerialNumber(accessory, sensor);

        DeviceAccessoryType type;
        // This mapping applies to whatever service was asked for. ANT+ gives SS_V2, both Bluetooth
        // variants give SS_BTLE, and anything else gives UNKNOWN.
        switch (sensor.getConnectionType())
        {
        case ANTPLUS:
            type = DeviceAccessoryType.SS_V2;
            break;
        case BLUETOOTH:
        case BLUETOOTH_LE:
            type = DeviceAccessoryType.SS_BTLE;
            break;
        default:
            type = DeviceAccessoryType.UNKNOWN;
        }

        accessory.setType(type.getIntValue());

        return accessory;
    }

    /**
     * Sets the serial number of the given accessory. Tries to give serial number -> address, if not, set serial num to
     * empty string
     * 
     * @param accessory
     *            - accessory to update
     * @param sensor
     *            - sensor providing the serial number
     */
    private void setSerialNumber(DeviceAccessory accessory, Sensor sensor)
    {
        String serialNumber = sensor.getSerialNumber();
        // The sensor serial wins. The address is used only when the serial is null, and an empty
        // string only when both are null. An empty serial is kept as it is.
        if (serialNumber == null)
        {
            serialNumber = sensor.getAddress() == null ? EMPTY_SERIAL : sensor.getAddress();
        }
        accessory.setSerialNum(serialNumber);
        accessory.setRealSerialNumber(serialNumber);
    }

    /**
     * checks if the given device corresponds to the Stride Sensor.
     * 
     * @param deviceAccessory
     *            - accessory to check
     * @return true, if it is a stride sensor
     */
    public static boolean isStrideSensor(DeviceAccessory deviceAccessory)
    {
        // Only SS_BTLE counts, so an ANT+ stride accessory typed SS_V2 does not match. Null gives
        // false.
        return deviceAccessory != null && deviceAccessory.getType() == DeviceAccessoryType.SS_BTLE.getIntValue();
    }

    /**
     * checks if the given device corresponds to a Batelli Wrist Sensor.
     * 
     * @param deviceAccessory
     *            - accessory to check
     * @return true, if it is a Batelli wrist sensor
     */
    public static boolean isBatelliWristSensor(DeviceAccessory deviceAccessory)
    {
        // Both Batelli types match. Null gives false.
        return deviceAccessory != null
            && (deviceAccessory.getType() == DeviceAccessoryType.WRIST_BATELLI.getIntValue() || deviceAccessory
                .getType() == DeviceAccessoryType.HRM_BATELLI.getIntValue());
    }

    /**
     * checks if the given device corresponds to a Batelli Sensor supporting SDM.
     * 
     * @param deviceAccessory
     *            - accessory to check
     * @return true, if it is a Batelli sensor supporting SDM
     */
    public static boolean isBatelliSDMSensor(DeviceAccessory deviceAccessory)
    {
        // Only the wrist type counts here, and HRM_BATELLI does not.
        return deviceAccessory != null && deviceAccessory.getType() == DeviceAccessoryType.WRIST_BATELLI.getIntValue();
    }

}
