/*
 * Base for mock GATT service providers. Subclasses build their services in their constructors
 * through addService and the characteristic factories, and the base answers service lookups and
 * client descriptor writes. When a client enables notifications, the base stores the GattServer
 * and registers a local broadcast receiver. Each data-changed broadcast is then split by service
 * UUID and handed to onDataChanged, which pushes values through notifyCharacteristicChanged.
 * Notification state is one flag and one server per provider, shared by all its notifying
 * characteristics.
 */
package com.lorvidex.sensors.mock;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.sensors.api.GattServer;
import com.lorvidex.sensors.api.SensorService;
import com.lorvidex.sensors.mock.server.MockSensorsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract implementation of common logic for mock sensors.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class AbstractMockServiceDataProvider implements MockServiceDataProvider {

    /**
     * Descriptor UUID a client writes to switch notifications on or off;
     * addNotificationCharacteristics attaches one to each notifying characteristic, and
     * onWriteDescriptor acts only on this UUID.
     */
    private static final UUID CLIENT_CHARACTERISTICS_CONFIGURATION_UUID = SensorService.createUUIDfrom16bit(0x2902);

    private Context context;

    private CopyOnWriteArrayList<BluetoothGattService> services;

    /**
     * Set by onStartNotification and cleared by onStopNotification; while null,
     * notifyCharacteristicChanged sends nothing.
     */
    private GattServer server;
    private BroadcastReceiver dataReceiver;

    /**
     * UUIDs from addNotificationCharacteristics; onWriteDescriptor ignores descriptors on any
     * other characteristic.
     */
    private List<UUID> notificationUuidList;
    private boolean registered;

    public AbstractMockServiceDataProvider(Context context) {
        this.services = new CopyOnWriteArrayList<>();
        this.dataReceiver = new DataReceiver();
        this.notificationUuidList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public final BluetoothGattService getService(UUID serviceUuid) {
        for (BluetoothGattService bluetoothGattService : services) {
            if (bluetoothGattService.getUuid().equals(serviceUuid)) {
                return bluetoothGattService;
            }
        }
        return null;
    }

    @Override
    public final List<BluetoothGattService> getServices() {
        return services;
    }

    protected final void addService(BluetoothGattService service) {
        this.services.add(service);
    }

    /**
     * Creates a readable characteristic but attaches it to no service, so the caller must add it.
     * It is not recorded as notifying, so descriptor writes on it are ignored.
     */
    protected BluetoothGattCharacteristic addReadCharacteristics(UUID uuid) {
        BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        return battery;
    }

    /**
     * Recording the UUID is what lets onWriteDescriptor start or stop notifications for it. The
     * caller must still add the characteristic to a service.
     */
    protected BluetoothGattCharacteristic addNotificationCharacteristics(UUID uuid) {
        BluetoothGattCharacteristic heartRate = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor configurationDescriptor = new BluetoothGattDescriptor(CLIENT_CHARACTERISTICS_CONFIGURATION_UUID, BluetoothGattCharacteristic.PERMISSION_WRITE);
        heartRate.addDescriptor(configurationDescriptor);
        notificationUuidList.add(uuid);
        return heartRate;
    }

    @Override
    public final void onConnectionStateChange(GattServer server, int status, int newState) {
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            onDisconnected();
        }
    }

    @Override
    public boolean onReadCharacteristic(GattServer server, BluetoothGattCharacteristic characteristic) {
        return false;
    }

    @Override
    public boolean onWriteCharacteristic(GattServer server, BluetoothGattCharacteristic characteristic) {
        return false;
    }

    @Override
    public boolean onSetCharacteristicNotification(GattServer server, BluetoothGattCharacteristic characteristic, boolean enable) {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public boolean onWriteDescriptor(GattServer server, BluetoothGattDescriptor descriptor) {
        // Stays false unless the write is an enable or disable on the configuration descriptor of
        // a recorded notifying characteristic; a null or one-byte value also leaves it false.
        boolean result = false;

        BluetoothGattCharacteristic heartRateMeasurement = descriptor.getCharacteristic();
        UUID uuid = heartRateMeasurement.getUuid();
        if (notificationUuidList.contains(uuid)) {
            if (descriptor.getUuid().equals(CLIENT_CHARACTERISTICS_CONFIGURATION_UUID)) {

                byte[] data = descriptor.getValue();
                if (data != null && data.length >= 2) {
                    // Needs an exact match: the enable value starts notifications and the disable
                    // value stops them. Any other value, such as the indication value, matches
                    // neither and yields false.
                    if (Arrays.equals(data, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        onStartNotification(server);
                        result = true;
                    } else if (Arrays.equals(data, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                        onStopNotification();
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * With server null, notifyCharacteristicChanged does nothing, and without the receiver no
     * broadcasts reach onDataChanged, so all pushes from this provider stop.
     */
    protected void onStopNotification() {
        // unregister
        this.server = null;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
        registered = false;
    }

    protected void onStartNotification(GattServer server) {
        // register notification
        this.server = server;
        // The server is replaced on every enable, but the receiver is registered only once. So two
        // enables followed by one disable leave it unregistered.
        if (!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, MockSensorsManager.getDataChangedActionFilter());
            registered = true;
        }
    }

    protected void onDisconnected() {

    }

    /**
     * Drops the update when notifications are off; confirm is passed through unchanged.
     */
    protected void notifyCharacteristicChanged(BluetoothGattCharacteristic hrmChanged, boolean confirm) {
        if (server != null)
            server.notifyCharacteristicChanged(hrmChanged, confirm);
    }

    /**
     * Notifies that the data changed
     *
     * @param serviceUuid   UUID of the service.
     * @param sensorData    data that should be send to Gatt server if it has notifications enabled.
     */
    abstract void onDataChanged(UUID serviceUuid, Parcelable sensorData);

    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The bundle maps service UUID strings to per-service data; a null bundle is ignored.
            Bundle sensorData = MockSensorsManager.getSensorService(context).getMockSensorDataFromIntent(intent);
            if (sensorData != null) {
                List<BluetoothGattService> services = getServices();
                // Only this provider's own service UUIDs are looked up, so entries for other
                // services are skipped.
                for (BluetoothGattService service : services) {
                    UUID uuid = service.getUuid();
                    Parcelable sensorDataParcelable = sensorData.getParcelable(uuid.toString());
                    if (sensorDataParcelable != null) {
                        onDataChanged(uuid, sensorDataParcelable);
                    }
                }
            }
        }
    }
}
