/*
 * Simulates a GATT connection without hardware by passing each request to registered mock service
 * data providers and reporting results through one shared callback dispatcher. Providers are
 * registered once per SensorService class. Reads, writes and notification requests go to the
 * providers in registration order until one accepts. connect and discoverServices run through
 * beBusy, which admits one such step at a time and posts it to a Handler. Notifications and read
 * completions are posted to the same handler, and notifications are delivered only after connect
 * has run.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(18)
public class MockGatt implements Gatt, GattServer {

    /**
     * Guards deviceBusy and the registration check-and-add.
     */
    private Object lock = new Object();
    /**
     * True from the moment beBusy accepts a step until that step starts on the handler thread.
     */
    private boolean deviceBusy = false;
    private GattCallbackDispatcher masterGattCallback = new GattCallbackDispatcher();
    /**
     * Classes that already have a provider, so each SensorService class gets at most one.
     */
    private Set<Class> instantiatedProviders = new HashSet<Class>();
    /**
     * Copy-on-write lets every loop below iterate while another thread registers a provider,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MockServiceDataProvider> mockServiceDataProviders = new CopyOnWriteArrayList<MockServiceDataProvider>();
    private boolean connected = false;

    @Override
    public BluetoothGattService getService(UUID serviceUUID){
        // The first provider that returns a non-null service wins, and the result is null if none
        // knows the UUID.
        BluetoothGattService ret = null;
        for (MockServiceDataProvider mso : mockServiceDataProviders){
            ret = mso.getService(serviceUUID);
            if( ret != null){
                break;
            }
        }
        return ret;
    }

    @Override
    public List<BluetoothGattService> getServices() {
        List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        for (MockServiceDataProvider mso : mockServiceDataProviders){
            List<BluetoothGattService> providerServices = mso.getServices();
            // Providers that return null are skipped rather than failing addAll.
            if(providerServices != null) services.addAll(providerServices);
        }
        return services;
    }

    /**
     * Returns null when clazz is already registered, so a second call with the same class creates
     * nothing. A null from createMockService leaves the class unregistered, so a later call tries
     * again.
     */
    public <T extends SensorService> MockServiceDataProvider registerMockServiceProvider(Class<T> clazz,T sensorService,Context context){
        synchronized (lock){
            MockServiceDataProvider provider = null;
            // The check and both adds happen under the lock, so two threads cannot both create a
            // provider for the same class.
            if(!instantiatedProviders.contains(clazz)){
                provider = sensorService.createMockService(context);
                if(provider != null) {
                    mockServiceDataProviders.add(provider);
                    instantiatedProviders.add(clazz);
                }
            }
            return provider;
        }
    }

    /**
     * The step runs later on the handler thread, not inline, so the caller gets the boolean before
     * any callback fires. The busy flag is cleared when the step starts, so its callbacks may
     * start the next step (discoverServices from onConnectionStateChange).
     */
    private boolean beBusy(final Runnable runnable) {
        synchronized (lock){
            // A second connect or discoverServices requested before the first has started is
            // refused with false.
            if(deviceBusy){
                return false;
            }
            deviceBusy = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock){
                    deviceBusy = false;
                }
                runnable.run();
            }
        });
        return true;
    }

    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        for (MockServiceDataProvider provider : mockServiceDataProviders){
            // The first provider that accepts handles the request, and false means no provider
            // did.
            if(provider.onSetCharacteristicNotification(this,characteristic,enabled)) return true;
        }
        return false;
    }

    @Override
    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        for (MockServiceDataProvider provider : mockServiceDataProviders){
            if(provider.onWriteDescriptor(this,descriptor)){
                // Only a write that a provider accepts yields onDescriptorWrite, and it arrives
                // synchronously on the caller's thread, not through the handler.
                masterGattCallback.onDescriptorWrite(this, descriptor, BluetoothGatt.GATT_SUCCESS);
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean connect() {
        return beBusy(new Runnable() {
            @Override
            public void run() {
                // The callbacks fire before the providers see the connection, and connected is set
                // last. A notifyCharacteristicChanged made inside these callbacks therefore
                // returns false.
                masterGattCallback.onConnectionStateChange(MockGatt.this,BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
                for (MockServiceDataProvider provider : mockServiceDataProviders){
                    provider.onConnectionStateChange(MockGatt.this,BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
                }
                connected = true;
            }
        });
    }

    @Override
    public void disconnect() {
        // Only providers are told of the disconnect, and registered GattCallbacks get no
        // onConnectionStateChange here.
        connected = false;
        for (MockServiceDataProvider provider : mockServiceDataProviders){
            provider.onConnectionStateChange(this, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        for (MockServiceDataProvider provider : mockServiceDataProviders){
            if(provider.onReadCharacteristic(this,characteristic)) return true;
        }
        return false;
    }


    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        for (MockServiceDataProvider provider : mockServiceDataProviders){
            if(provider.onWriteCharacteristic(this,characteristic)) return true;
        }
        return false;
    }


    @Override
    public boolean discoverServices() {
        return beBusy(new Runnable() {
            @Override
            public void run() {
                masterGattCallback.onServicesDiscovered(MockGatt.this,BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    @Override
    public boolean areServicesDiscovered() {
        // Discovery is always reported as done, so QueuedGattControl.init lets operations run
        // without waiting.
        return true;
    }

    @Override
    public void addGattCallback(GattCallback gattCallback) {
        masterGattCallback.addGattCallback(gattCallback);
    }

    @Override
    public void removeGattCallback(GattCallback gattCallback) {
        masterGattCallback.removeGattCallback(gattCallback);
    }


    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so
     * MockGatt must be created on a thread that has one.
     */
    private final Handler handler = new Handler();

    @Override
    public boolean notifyCharacteristicChanged(final BluetoothGattCharacteristic characteristic, boolean confirm) {
        // When not connected, nothing is posted and false is returned.
        if(connected){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The UUIDs and value are read when the runnable runs, not at call time, so a
                    // value changed in between is what gets delivered.
                    masterGattCallback.onCharacteristicChanged(MockGatt.this, characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
                }
            });
        }
        return connected;
    }

    @Override
    public void onCharacteristicsRead(final BluetoothGattCharacteristic characteristic) {
        // The read completion always reports GATT_SUCCESS and arrives later on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                masterGattCallback.onCharacteristicRead(MockGatt.this, characteristic, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }
}
