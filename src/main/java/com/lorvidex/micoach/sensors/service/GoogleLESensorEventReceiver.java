/*
 * Receives the broadcasts produced by the GATT callback and passes to a
 * GoogleLESensorEventCallback only those for one sensor and one profile. Each intent goes through
 * three checks in turn. First, the device extra's address must equal the sensor's address,
 * ignoring case. Next, the profile extra must equal the profile UUID string. Finally, the action
 * selects which event and which extras are forwarded. register must run before intents arrive,
 * because it sets the context and callback that the later steps use; unregister clears them again.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLESensorEventReceiver extends BroadcastReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLESensorEventReceiver.class);

    /**
     * Compared as a string against the profile extra of each incoming intent.
     */
    private final UUID mProfileUuid;
    private final Sensor mSensor;
    /**
     * Set by register and needed by unregister to remove this receiver from the same context.
     */
    private Context mContext;
    private GoogleLESensorEventCallback mCallback;
    /**
     * Guards unregister so a receiver that was never registered is not removed.
     */
    private boolean mIsRegistered;
    private GoogleLEIntentFilterFactory mFilterFactory;

    /**
     * All three arguments are required; a null throws IllegalArgumentException here rather than
     * failing later inside the filters.
     */
    @Inject
    public GoogleLESensorEventReceiver(UUID profileUuid, Sensor sensor,
            GoogleLEIntentFilterFactory intentFilterFactory) {
        if (profileUuid == null) {
            throw new IllegalArgumentException("Invalid uuid [null]!");
        }
        if (sensor == null) {
            throw new IllegalArgumentException("Invalid sensor [null]!");
        }
        if (intentFilterFactory == null) {
            throw new IllegalArgumentException("Invalid filter factory [null]!");
        }
        mSensor = sensor;
        mProfileUuid = profileUuid;
        mFilterFactory = intentFilterFactory;
    }

    /**
     * The Handler passed to registerReceiver decides the thread on which onReceive, and so the
     * callback, runs; a null handler means the main thread.
     */
    public void register(Context context, GoogleLESensorEventCallback callback, Handler handler) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid context [null]!");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Invalid callback [null]!");
        }
        mContext = context;
        mCallback = callback;
        // The filter from the factory decides which actions reach onReceive at all; the address
        // and profile checks then narrow them to this sensor.
        context.registerReceiver(this, mFilterFactory.getAllGoogleIntentFilter(), null, handler);
        mIsRegistered = true;
    }

    /**
     * Does nothing when not registered. An IllegalArgumentException from unregisterReceiver,
     * thrown when the receiver is not registered, is only logged. The finally block resets the
     * callback and flag in either case, so a later register starts from a clean state.
     */
    public void unregister() {
        if (mIsRegistered) {
            try {
                mContext.unregisterReceiver(this);
            } catch (IllegalArgumentException iae) {
                LOGGER.debug("Receiver is already unregistered", iae);
            } finally {
                mCallback = null;
                mIsRegistered = false;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        filterByAddress(intent);
    }

    /**
     * Intents without a device extra are dropped. The comparison ignores case, so an address in
     * lowercase hex matches the same address in uppercase.
     */
    private void filterByAddress(Intent intent) {

        String address = null;
        if (intent.hasExtra(BluetoothLESensorEvent.getExtraDevice())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothLESensorEvent.getExtraDevice());
            address = device.getAddress();
            if (address.equalsIgnoreCase(mSensor.getAddress())) {
                filterByProfile(intent, address);
            }
        }
    }

    /**
     * The profile must match mProfileUuid.toString(), the form the GATT callback writes, with case
     * ignored; an intent without the profile extra is dropped.
     */
    private void filterByProfile(Intent intent, String address) {

        String profile = null;
        if (intent.hasExtra(BluetoothLESensorEvent.getExtraProfile())) {
            profile = intent.getStringExtra(BluetoothLESensorEvent.getExtraProfile());
            if (profile.equalsIgnoreCase(mProfileUuid.toString())) {
                filterByAction(intent, address, profile);
            }
        }
    }

    /**
     * Maps each known action to its enum value. The fourth argument is the characteristic UUID
     * string and the fifth is a byte[] value or a UUID[] of services. Actions not listed are
     * ignored. mCallback is used without a null check, so register must have run.
     */
    private void filterByAction(Intent intent, String address, String profile) {

        String action = intent.getAction();

        // Connection events carry no characteristic and no payload, so both trailing arguments are
        // null.
        if (action.equals(BluetoothLESensorEvent.CONNECT_DEVICE.getAction())) {
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.CONNECT_DEVICE, address, profile, null, null);
        } else if (action.equals(BluetoothLESensorEvent.DISCONNECT_DEVICE.getAction())) {
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.DISCONNECT_DEVICE, address, profile, null, null);
        } else if (action.equals(BluetoothLESensorEvent.UPDATE_SERVICES.getAction())) {
            // Stays null if the intent has no UUID extra, which is distinct from an empty array
            // for a device with no services.
            UUID[] uuids = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraUuid())) {
                Parcelable[] parcelables = intent.getParcelableArrayExtra(BluetoothLESensorEvent.getExtraUuid());
                uuids = new UUID[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    // ParcelUuid's string form is the standard UUID text, which UUID.fromString
                    // parses back into the same UUID.
                    uuids[i] = UUID.fromString(parcelables[i].toString());
                }
            }

            mCallback.onSensorEventReceived(BluetoothLESensorEvent.UPDATE_SERVICES, address, profile, null, uuids);
        } else if (action.equals(BluetoothLESensorEvent.READ_CHARVALUE.getAction())) {

            // Both extras are optional; each is passed as null when absent.
            byte[] value = null;
            String characteristic = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic())) {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraValue())) {
                value = intent.getByteArrayExtra(BluetoothLESensorEvent.getExtraValue());
            }
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.READ_CHARVALUE, address, profile, characteristic,
                    value);
        } else if (action.equals(BluetoothLESensorEvent.READ_CHARDESC.getAction())) {

            // Only the characteristic UUID is forwarded for descriptor reads; the value extra that
            // onDescriptorRead attaches is not read here.
            String characteristics = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic())) {
                characteristics = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.READ_CHARDESC, address, profile, characteristics,
                    null);
        } else if (action.equals(BluetoothLESensorEvent.WRITE_CHARVALUE.getAction())) {

            // Write confirmations carry no value, so the payload argument is null.
            String characteristics = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic())) {
                characteristics = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.WRITE_CHARVALUE, address, profile, characteristics,
                    null);
        } else if (action.equals(BluetoothLESensorEvent.WRITE_CHARDESC.getAction())) {

            String characteristics = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic())) {
                characteristics = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.WRITE_CHARDESC, address, profile, characteristics,
                    null);
        } else if (action.equals(BluetoothLESensorEvent.CHANGE_CHARVALUE.getAction())) {

            // Notifications are handled the same way as reads: the characteristic and the value
            // are each null when their extra is missing.
            byte[] value = null;
            String characteristic = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic())) {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraValue())) {
                value = intent.getByteArrayExtra(BluetoothLESensorEvent.getExtraValue());
            }
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.CHANGE_CHARVALUE, address, profile, characteristic,
                    value);
        }
    }

}
