package com.lorvidex.sensors.mock;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.sensors.api.GattServer;

import java.util.List;
import java.util.UUID;

/**
 * Provider for sensor mock data
 */
public interface MockServiceDataProvider {
    /**
     * Gets the service with specified UUID.
     *
     * @param serviceUuid UUID of the service
     * @return the service
     */
    BluetoothGattService getService(UUID serviceUuid);

    /**
     * Gets the services provided by this Gatt server.
     *
     * @return the provided services
     */
    List<BluetoothGattService> getServices();

    /**
     * Handles remote GATT client connection state change.
     *
     * @param gattServer fared Gatt Server instance
     * @param status     the status code
     * @param newState   the new connection state
     */
    void onConnectionStateChange(GattServer gattServer, int status, int newState);

    /**
     * Handles characteristic read request from the GATT client
     *
     * @param gattServer     Gatt Server fared instance
     * @param characteristic characteristic to be read
     * @return if the read operation was handled
     */
    boolean onReadCharacteristic(GattServer gattServer, BluetoothGattCharacteristic characteristic);

    /**
     * Handles characteristic write request from the GATT client
     *
     * @param gattServer     Gatt Server fared instance
     * @param characteristic characteristic to be written
     * @return if the write operation was handled
     */
    boolean onWriteCharacteristic(GattServer gattServer, BluetoothGattCharacteristic characteristic);

    /**
     * Handles characteristic notification subscription
     *
     * @param gattServer     Gatt Server fared instance
     * @param characteristic characteristic to be subscribed
     * @param enable         enable subscription
     * @return if the notification operation was handled
     */
    boolean onSetCharacteristicNotification(GattServer gattServer, BluetoothGattCharacteristic characteristic, boolean enable);

    /**
     * Handles descriptor write request from the GATT client
     *
     * @param gattServer Gatt Server fared instance
     * @param descriptor descriptor to be written
     * @return if the write operation was handled
     */
    boolean onWriteDescriptor(GattServer gattServer, BluetoothGattDescriptor descriptor);
}
