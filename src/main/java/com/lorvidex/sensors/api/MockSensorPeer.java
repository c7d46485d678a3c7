/*
 * Sensor peer backed by a MockGatt that reports a successful connection 1.5 seconds after the base
 * connect succeeds. getMockedGatt exposes that gatt so that mock providers can be registered on
 * it.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.util.ArrayList;
import java.util.List;

public class MockSensorPeer extends AbstractSensorPeer {

    /**
     * In milliseconds, as postDelayed expects.
     */
    private static final long CONNECTION_DELAY = 1500;
    private GattSubscriptionMap subscriptionMap = new GattSubscriptionMap();
    private List<GattCallback> callbackList = new ArrayList<GattCallback>();
    MockSensorPeer() {
        super(new MockGatt());
    }

    public void attachMockServiceDataProvider(MockServiceDataProvider mockServiceDataProvider){
    }

    @Override
    protected boolean doConnect() {
        // If the base connect fails, no delayed connection callback is scheduled.
        if(!super.doConnect())return false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onConnectionStateChanged(getGatt(),BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED );
            }
        },CONNECTION_DELAY);
        return true;
    }


    public MockGatt getMockedGatt(){
        return (MockGatt)getGatt();
    }

}
