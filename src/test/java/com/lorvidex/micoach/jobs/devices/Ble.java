package com.lorvidex.micoach.jobs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * A Bluetooth LE device played through Robolectric's shadows: the phone gets the BLE feature, an enabled adapter and
 * the permissions; the device advertises to the app's scanner and serves its GATT services on each connection.
 */
final class Ble
{
    final BluetoothAdapter adapter;
    final String address;
    final List<BluetoothGatt> gatts = new ArrayList<>();
    private final Supplier<BluetoothGattService[]> services;

    /** Phone with Bluetooth LE on (the device serves fresh services on each connection); the injector is rebuilt so that the app binds its Bluetooth LE sensor service. */
    Ble(String address, Supplier<BluetoothGattService[]> services)
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RoboGuice.destroyInjector(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        this.address = address;
        this.services = services;
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(this::connected);
    }

    static UUID uuid16(int id)
    {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    /** A GATT service; characteristics as (id or UUID, value) pairs, a null value makes a notifying one. */
    static BluetoothGattService service(Object id, Object... characteristics)
    {
        BluetoothGattService service = new BluetoothGattService(id instanceof UUID ? (UUID) id : uuid16((Integer) id),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i += 2)
        {
            Object key = characteristics[i];
            Object value = characteristics[i + 1];
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(key instanceof UUID ? (UUID) key : uuid16((Integer) key),
                    value == null ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if (value == null)
            {
                c.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            else
            {
                c.setValue(value instanceof String ? ((String) value).getBytes() : (byte[]) value);
            }
            service.addCharacteristic(c);
        }
        return service;
    }

    /** The device's side of a new connection: its services, then the connection. */
    private void connected(BluetoothGatt gatt)
    {
        gatts.add(gatt);
        for (BluetoothGattService service : services.get())
        {
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics())
            {
                if (c.getValue() == null)
                {
                    shadowOf(gatt).allowCharacteristicNotification(c);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    /** The device restarts (as after a firmware update): its link drops, and it serves again when the app reconnects. */
    void restart()
    {
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyDisconnection(address));
    }

    /** The device advertises once: the app's running scans get the packet. */
    void advertise(byte[] packet)
    {
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(packet), -60, 0L);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
        {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The device notifies a new value of a characteristic on its last connection. */
    void notify(UUID service, UUID characteristic, byte[] value)
    {
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(characteristic);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    /**
     * Runs the main looper. Robolectric sets a receiver's pending result when an ordered broadcast is queued, not when
     * it is delivered, so two ordered broadcasts queued for one receiver make it finish the same result twice; a
     * phone delivers them one after another. That report is skipped.
     */
    static void idle(long ms)
    {
        for (long t = 0; t <= ms; t += 100)
        {
            try
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            catch (IllegalStateException e)
            {
                if (!"Broadcast already finished".equals(e.getMessage()))
                {
                    throw e;
                }
            }
        }
    }
}
