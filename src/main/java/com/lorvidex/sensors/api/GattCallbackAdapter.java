/*
 * Implements GattCallback with every method empty. Listeners such as the read and write operations
 * subclass it and override only the events they handle.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * An event a subclass does not override is simply dropped, because no method here logs, throws or
 * forwards anything.
 */
public class GattCallbackAdapter implements GattCallback {

	@Override
	public void onConnectTimeout(Gatt gatt) {
    }

	@Override
	public void onConnectionStateChange(Gatt gatt, final int status, final int newState) {
	}

	@Override
	public void onServicesDiscovered(Gatt gatt, final int status) {
	}

	@Override
	public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic,
									 int status) {
	}

	@Override
    public void onCharacteristicChanged(Gatt gatt, UUID serviceUuid, UUID characteristicsUuid, byte[] data) {
    }

	@Override
	public void onDescriptorRead(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	@Override
	public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	@Override
	public void onReliableWriteCompleted(Gatt gatt, int status) {
	}

	@Override
	public void onReadRemoteRssi(Gatt gatt, int rssi, int status) {

	}

	@Override
	public void onMtuChanged(Gatt gatt, int mtu, int status) {
	}

}
