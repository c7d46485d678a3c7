/*
 * Moves every Android GATT callback onto the main thread and fans it out to the registered
 * GattCallback listeners. Each override logs some events, then posts a Runnable to a Handler bound
 * to the main Looper, and that Runnable calls the matching method on every listener. Listeners
 * always receive the Gatt wrapper given at construction rather than the BluetoothGatt the platform
 * passes in. Events are delivered in the order they were posted, and listeners can be added or
 * removed at any time, including during a dispatch.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches GATTCallback events to the main thread
 */
@TargetApi(18)
class EdtGattCallbackDispatcher extends BluetoothGattCallback {

    final private static Logger logger = LoggerFactory.getLogger(EdtGattCallbackDispatcher.class);

    /**
     * Iteration works on a snapshot of the list, so a listener that adds or removes listeners
     * while handling an event causes no ConcurrentModificationException; the change applies from
     * the next posted event.
     */
    private CopyOnWriteArrayList<GattCallback> callbacks;
    /**
     * Passed to listeners in place of the platform BluetoothGatt argument, which every override
     * ignores.
     */
    private final Gatt targetGatt;
    /**
     * Bound to the main Looper, so every posted Runnable runs on the main thread in posting order,
     * whichever thread delivered the callback.
     */
    private final Handler handler;

    public EdtGattCallbackDispatcher(Gatt gatt) {
        this.callbacks = new CopyOnWriteArrayList<>();
        this.targetGatt = gatt;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Nothing is de-duplicated: a listener added twice receives each event twice.
     */
    public void addCallback(GattCallback GattCallbackHandler) {
        callbacks.add(GattCallbackHandler);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {


        logger.debug("onConnectionStateChange, status: {}, newState {}", status, newState);


        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable reads the list when it runs, not when the event was posted, so a
                // listener removed in between does not receive the event.
                for (GattCallback cb : callbacks) {
                    cb.onConnectionStateChange(targetGatt, status, newState);
                }
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, final int status) {

        logger.debug("onServicesDiscovered, status: {}", status);

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onServicesDiscovered(targetGatt, status);
                }
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        logger.debug("onDescriptorWrite, status: {}, uid {} ", status, descriptor.getUuid());

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onDescriptorWrite(targetGatt, descriptor, status);
                }
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onCharacteristicRead(targetGatt, characteristic, status);
                }
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        logger.debug("onCharacteristicWrite, char{} status: {}", characteristic.getUuid(), status);

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onCharacteristicWrite(targetGatt, characteristic, status);
                }
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // The value reference and both UUIDs are read here, on the calling thread, instead of
        // inside the Runnable. The posted event therefore carries what the characteristic held
        // when the callback arrived, not what the shared characteristic object holds once the main
        // thread gets to it.
        final byte[] data = characteristic.getValue();
        final UUID characteristicUUID = characteristic.getUuid();
        final UUID serviceUUID = characteristic.getService().getUuid();

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onCharacteristicChanged(targetGatt, serviceUUID, characteristicUUID, data);
                }
            }
        });
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onDescriptorRead(targetGatt, descriptor, status);
                }
            }
        });
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, final int status) {

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onReliableWriteCompleted(targetGatt, status);
                }
            }
        });

    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onReadRemoteRssi(targetGatt, rssi, status);
                }
            }
        });

    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {

        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onMtuChanged(targetGatt, mtu, status);
                }
            }
        });
    }

    /**
     * Not a platform callback, so it only fires when other code calls it. It is posted to the main
     * thread like the overrides, and its gatt argument is ignored.
     */
    public void onConnectTimeout(BluetoothGatt gatt) {
        //force pass to EDT
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GattCallback cb : callbacks) {
                    cb.onConnectTimeout(targetGatt);
                }
            }
        });
    }

    /**
     * Behaves the same as addCallback, so registering the same listener through both methods
     * delivers each event to it twice.
     */
    public void addGattCallback(GattCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Removes only one occurrence, so a listener registered twice stays registered once.
     */
    public void removeGattCallback(GattCallback callback) {
        callbacks.remove(callback);
    }

}
