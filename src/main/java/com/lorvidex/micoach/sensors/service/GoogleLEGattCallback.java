/*
 * Turns each GATT callback from the Android Bluetooth stack into a broadcast Intent restricted to
 * the app's own package. Each handler gets an intent from newBroadcastIntent and sets an action
 * from BluetoothLESensorEvent. It attaches the device and the profile UUID given at construction,
 * then the characteristic UUID and byte value where the callback has them. The status argument
 * decides only the connect case; the read and write handlers broadcast whatever the status.
 * Receivers such as GoogleLESensorEventReceiver then match these intents by device address and
 * profile string.
 */
package com.lorvidex.micoach.sensors.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gatt callback. The instance of this class receives notifications from the device and transfers them to broadcasts.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GoogleLEGattCallback extends BluetoothGattCallback {

    private final static Logger LOG = LoggerFactory.getLogger(GoogleLEGattCallback.class.getSimpleName());
    private final Context mContext;
    /**
     * Written as a string into every broadcast, so receivers can tell which profile's callback
     * produced an event.
     */
    private final UUID mProfileUuid;
    /**
     * Supplies the Intent that each callback fills in and sends.
     */
    private final GoogleLEIntentFactory mIntentFactory;

    /**
     * Injected; the UUID is the profile this callback instance serves.
     */
    @Inject
    public GoogleLEGattCallback(Context context, UUID uuid, GoogleLEIntentFactory intentFactory) {
        this.mContext = context;
        this.mProfileUuid = uuid;
        this.mIntentFactory = intentFactory;
    }

    /**
     * setPackage limits delivery to receivers inside this app's package, so the device,
     * characteristic and value extras are not delivered to other apps.
     */
    private Intent newBroadcastIntent() {
        Intent intent = mIntentFactory.newIntent();
        intent.setPackage(mContext.getPackageName());
        return intent;
    }

    /**
     * Only two outcomes broadcast: STATE_CONNECTED with GATT_SUCCESS gives CONNECT_DEVICE, and
     * STATE_DISCONNECTED with any status gives DISCONNECT_DEVICE. For example, STATE_CONNECTED
     * with a failure status, or STATE_CONNECTING, leaves action null.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LOG.debug("onConnectionStateChange: {}, {}, gatt: {}", status, newState, gatt);
        Intent intent = newBroadcastIntent();
        BluetoothLESensorEvent action = null;
        BluetoothDevice device = gatt.getDevice();

            // connection succeed
            if(newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS)
                action = BluetoothLESensorEvent.CONNECT_DEVICE;
            else if(newState == BluetoothProfile.STATE_DISCONNECTED)// disconnected
                action = BluetoothLESensorEvent.DISCONNECT_DEVICE;

        // A null action means neither case matched, so the prepared intent is dropped and nothing
        // is sent.
        if(action != null)
        {
            intent.setAction(action.getAction());
            // Receivers read this device parcelable first and compare its address before looking
            // at anything else.
            intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
            intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
            mContext.sendBroadcast(intent);
        }


    }

    /**
     * Reports every service UUID found on the device in one broadcast. Each UUID is wrapped as a
     * ParcelUuid so the list travels as a Parcelable array; the receiver turns each back into a
     * UUID through its string form.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Intent intent = newBroadcastIntent();
        BluetoothDevice device = gatt.getDevice();
        List<BluetoothGattService> services = gatt.getServices();
        // Sized to the service list, so an empty list yields an empty array rather than a missing
        // extra.
        ParcelUuid[] serviceUuids = new ParcelUuid[services.size()];

        // Broadcast the UUIDs of the discovered services
        intent.setAction(BluetoothLESensorEvent.UPDATE_SERVICES.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        // Index i in the array matches index i in the service list, so order is preserved.
        for (int i = 0; i < services.size(); i++) {
            serviceUuids[i] = new ParcelUuid(services.get(i).getUuid());
        }
        intent.putExtra(BluetoothLESensorEvent.getExtraUuid(), serviceUuids);
        mContext.sendBroadcast(intent);
    }

    /**
     * Sends the value held by the characteristic after the read completes; the status argument is
     * not consulted.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = newBroadcastIntent();
        BluetoothDevice device = gatt.getDevice();
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();

        intent.setAction(BluetoothLESensorEvent.READ_CHARVALUE.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), uuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraValue(), value);
        mContext.sendBroadcast(intent);
    }

    /**
     * A write confirmation carries only the characteristic UUID, with no value extra.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = newBroadcastIntent();
        BluetoothDevice device = gatt.getDevice();
        UUID uuid = characteristic.getUuid();

        intent.setAction(BluetoothLESensorEvent.WRITE_CHARVALUE.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), uuid.toString());
        mContext.sendBroadcast(intent);
    }

    /**
     * Called for notifications and indications from the device; it is the one handler that logs
     * the received bytes.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Intent intent = newBroadcastIntent();
        BluetoothDevice device = gatt.getDevice();
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();

        intent.setAction(BluetoothLESensorEvent.CHANGE_CHARVALUE.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), uuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraValue(), value);
        // uuidToString16 gives a short form of the characteristic UUID for the log, while the
        // intent keeps the full UUID string.
        LOG.debug("onCharacteristicChanged() - device name:{}, address:{}, char:{}, value:{}", device.getName(), device.getAddress(), BluetoothLESensorUtils.uuidToString16(uuid), Arrays.toString(value));
        mContext.sendBroadcast(intent);
    }

    /**
     * Identifies the descriptor by the UUID of its owning characteristic, not by the descriptor's
     * own UUID, and adds the descriptor's value.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Intent intent = newBroadcastIntent();
        BluetoothDevice device = gatt.getDevice();
        UUID uuid = descriptor.getCharacteristic().getUuid();
        byte[] value = descriptor.getValue();

        intent.setAction(BluetoothLESensorEvent.READ_CHARDESC.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), uuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraValue(), value);
        mContext.sendBroadcast(intent);
    }

    /**
     * Like onDescriptorWrite's read counterpart, it reports the owning characteristic's UUID and
     * sends no value.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Intent intent = newBroadcastIntent();
        BluetoothDevice device = gatt.getDevice();
        UUID uuid = descriptor.getCharacteristic().getUuid();

        intent.setAction(BluetoothLESensorEvent.WRITE_CHARDESC.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), uuid.toString());
        mContext.sendBroadcast(intent);
    }
}
