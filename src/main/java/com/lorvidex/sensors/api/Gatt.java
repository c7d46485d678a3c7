/*
 * Wraps a Bluetooth LE GATT client connection behind one interface, so operations can connect,
 * discover services, read and write characteristics and descriptors, and enable notifications.
 * Callbacks registered with addGattCallback receive the results of these asynchronous calls.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

public interface Gatt {


	boolean connect();

	void disconnect();

	void close();

	boolean areServicesDiscovered();

	boolean discoverServices();

	List<BluetoothGattService> getServices();

	BluetoothGattService getService(UUID uuid);

	boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

	boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);

	boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable);

	public boolean writeDescriptor(BluetoothGattDescriptor descriptor);

	void addGattCallback(GattCallback callback);
	void removeGattCallback(GattCallback callback);
}
