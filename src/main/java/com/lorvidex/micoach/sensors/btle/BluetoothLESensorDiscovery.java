/*
 * Base for Bluetooth LE sensor discovery. It holds the context, owning service, filters and
 * broadcaster for subclasses, and it keeps a searching flag. It also offers two device helpers.
 * isSuitable accepts devices whose major class is health or uncategorized. bluetoothClassToString
 * names a device's class by matching it against the platform's BluetoothClass constants through
 * reflection. Subclasses supply discover, abortDiscovery and isDiscovering.
 */
package com.lorvidex.micoach.sensors.btle;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BluetoothLESensorDiscovery {

    private final static Logger LOG = LoggerFactory
            .getLogger(BluetoothLESensorDiscovery.class.getSimpleName());

    protected Context context;
    protected SensorService service;
    protected Set<SensorServiceFilter> filter;
    protected SensorServiceBroadcaster broadcaster;

    /**
     * Written only by searchingStarted and searchingFinished and read through isSearching; it is
     * separate from isDiscovering, which subclasses answer themselves.
     */
    private boolean searching;
    private final Field[] bluetoothMajorClassFields;
    private final Field[] bluetoothMinorClassFields;

    public BluetoothLESensorDiscovery(Context context, SensorService service, Set<SensorServiceFilter> filter,
                                      SensorServiceBroadcaster broadcaster) {
        this.context = context;
        this.service = service;
        this.filter = filter;
        this.broadcaster = broadcaster;
        // The public fields are read once here and reused by every bluetoothClassToString call.
        // getFields returns all public fields, which is why the loops keep only static int ones.
        this.bluetoothMajorClassFields = BluetoothClass.Device.Major.class.getFields();
        this.bluetoothMinorClassFields = BluetoothClass.Device.class.getFields();
    }

    public void searchingStarted() {
        searching = true;
    }

    protected boolean isSearching() {
        return searching;
    }

    public void searchingFinished() {
        searching = false;
    }

    public abstract boolean isDiscovering();

    /**
     * @param device
     * @return true if the device's major class is health or uncategorized
     */
    protected boolean isSuitable(BluetoothDevice device) {

        boolean suitable = false;

        // The device must report a BluetoothClass, since it is used without a check.
        int deviceMajorClass = device.getBluetoothClass().getMajorDeviceClass();

        switch (deviceMajorClass) {

        case BluetoothClass.Device.Major.HEALTH:
            suitable = true;
            break;

        case BluetoothClass.Device.Major.UNCATEGORIZED:
            suitable = true;
            break;

        // Any other major class, such as phone or computer, leaves suitable false.
        default:
            break;
        }

        LOG.debug("isSuitable name:{}, address:{} suitable:{}", device.getName(), device.getAddress(), suitable);

        return suitable;
    }

    /**
     * @param device
     * @return names of the constants matching the device's major and minor class
     */
    protected String bluetoothClassToString(BluetoothDevice device) {

        StringBuilder builder = new StringBuilder();

        int deviceMajorClass = device.getBluetoothClass().getMajorDeviceClass();
        // getDeviceClass holds the major and minor bits together, so it is matched against the
        // Device constants rather than a bare minor number.
        int deviceMinorClass = device.getBluetoothClass().getDeviceClass();

        builder.append("major class:");
        for (Field bluetoothMajorClassField : this.bluetoothMajorClassFields) {
            try {
                // The type and static tests run first, so getInt(null) is reached only for static
                // int fields. With no match, nothing follows the label, as in "major class:, minor
                // class:". Several matches are joined with no separator.
                if (bluetoothMajorClassField.getType().equals(int.class)
                        && Modifier.isStatic(bluetoothMajorClassField.getModifiers())
                        && bluetoothMajorClassField.getInt(null) == deviceMajorClass) {
                    builder.append(bluetoothMajorClassField.getName());
                }
            } catch (IllegalArgumentException e) {
                // A reflection failure is logged and the loop moves on to the next field.
                LOG.error("Reflection failed on {} with {}", bluetoothMajorClassField.getName(), e.getMessage());
            } catch (IllegalAccessException e) {
                LOG.error("Reflection failed on {} with {}", bluetoothMajorClassField.getName(), e.getMessage());
            }
        }

        builder.append(", minor class:");
        for (Field bluetoothMinorClassField : this.bluetoothMinorClassFields) {
            try {
                if (bluetoothMinorClassField.getType().equals(int.class)
                        && Modifier.isStatic(bluetoothMinorClassField.getModifiers())
                        && bluetoothMinorClassField.getInt(null) == deviceMinorClass) {
                    builder.append(bluetoothMinorClassField.getName());
                }
            } catch (IllegalArgumentException e) {
                LOG.error("Reflection failed on {} with {}", bluetoothMinorClassField.getName(), e.getMessage());
            } catch (IllegalAccessException e) {
                LOG.error("Reflection failed on {} with {}", bluetoothMinorClassField.getName(), e.getMessage());
            }
        }

        return builder.toString();
    }

    public abstract void abortDiscovery();

    public abstract void discover(BluetoothDevice device, boolean bypassList);
}
