/*
 * Lists the events a GATT connection reports back: connection changes, service discovery,
 * characteristic and descriptor reads and writes, notifications, reliable writes, RSSI, MTU
 * changes and a connect timeout.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public interface GattCallback {

	public void onConnectionStateChange(Gatt gatt, final int status, final int newState);

	public void onServicesDiscovered(Gatt gatt, int status);

	public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status);

	public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic,int status);

	/**
	 * A notification arrives as service and characteristic UUIDs plus the raw value bytes, not as
	 * a characteristic object.
	 */
	public void onCharacteristicChanged(Gatt gatt, UUID serviceUuid, UUID characteristicsUuid, byte[] data);

	public void onDescriptorRead(Gatt gatt, BluetoothGattDescriptor descriptor, int status);

	public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status);

    public void onReliableWriteCompleted(Gatt gatt, int status);

    public void onReadRemoteRssi(Gatt gatt, int rssi, int status);

	public void onMtuChanged(Gatt gatt, int mtu, int status);



	public void onConnectTimeout(Gatt gatt);



}
