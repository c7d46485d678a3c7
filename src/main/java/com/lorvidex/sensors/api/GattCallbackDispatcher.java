/*
 * Fans each GattCallback event out to every registered callback in registration order, so several
 * listeners can share one GATT connection. The list is a CopyOnWriteArrayList, so callbacks may be
 * added or removed while an event is being delivered. Each loop walks a snapshot taken when it
 * starts, so a callback added during dispatch misses the current event and one removed during
 * dispatch still receives it.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GattCallbackDispatcher implements GattCallback {

	/**
	 * Duplicates are not filtered: adding the same callback twice delivers every event to it
	 * twice, and removeGattCallback drops only the first occurrence.
	 */
	private CopyOnWriteArrayList<GattCallback> callbacks = new CopyOnWriteArrayList<>();

	@Override
	public void onConnectionStateChange(Gatt gatt, int status, int newState) {
		// The loops have no try/catch, so an exception thrown by one callback stops delivery to
		// every callback after it in the list.
		for(GattCallback callback: callbacks)
		   callback.onConnectionStateChange(gatt, status, newState);
	}

	@Override
	public void onServicesDiscovered(Gatt gatt, int status) {
		for(GattCallback callback: callbacks)
			callback.onServicesDiscovered(gatt, status);
	}

	@Override
	public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		for(GattCallback callback: callbacks)
			callback.onCharacteristicRead(gatt, characteristic, status);
	}

	@Override
	public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		for(GattCallback callback: callbacks)
			callback.onCharacteristicWrite(gatt, characteristic, status);
	}

	@Override
	public void onCharacteristicChanged(Gatt gatt, UUID serviceUuid, UUID characteristicsUuid, byte[] data) {
		for(GattCallback callback: callbacks)
			callback.onCharacteristicChanged(gatt, serviceUuid, characteristicsUuid, data);
	}

	@Override
	public void onDescriptorRead(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
		for(GattCallback callback: callbacks)
			callback.onDescriptorRead(gatt, descriptor, status);
	}

	@Override
	public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
		for(GattCallback callback: callbacks)
			callback.onDescriptorWrite(gatt, descriptor, status);
	}

	@Override
	public void onReliableWriteCompleted(Gatt gatt, int status) {
		for(GattCallback callback: callbacks)
			callback.onReliableWriteCompleted(gatt, status);
	}

	@Override
	public void onReadRemoteRssi(Gatt gatt, int rssi, int status) {
		for(GattCallback callback: callbacks)
			callback.onReadRemoteRssi(gatt, rssi, status);
	}

	@Override
	public void onMtuChanged(Gatt gatt, int mtu, int status) {
		for (GattCallback callback: callbacks)
			callback.onMtuChanged(gatt, mtu, status);
	}

	@Override
	public void onConnectTimeout(Gatt gatt) {
		for(GattCallback callback: callbacks)
			callback.onConnectTimeout(gatt);
	}

	public void addGattCallback(GattCallback callback) {
		callbacks.add(callback);
	}

	public void removeGattCallback(GattCallback callback) {
		callbacks.remove(callback);
	}
}
