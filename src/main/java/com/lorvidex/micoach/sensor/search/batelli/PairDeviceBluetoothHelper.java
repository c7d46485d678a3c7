/*
 * Reads the Bluetooth adapter state and builds the intent that asks the user to turn Bluetooth on;
 * both methods are static and keep no state.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.easysensor.service.util.BluetoothAdapterUtil;

public class PairDeviceBluetoothHelper
{
    public static boolean checkBluetoothEnabled(Context context)
    {
        boolean result = false;
        final BluetoothAdapter adapter = BluetoothAdapterUtil.getBluetoothAdapter(context.getApplicationContext());
        
        // A missing adapter is treated as off, so the method returns false on devices without
        // Bluetooth.
        int state = BluetoothAdapter.STATE_OFF;
        if (adapter != null)
        {
            state = adapter.getState();
        }

        switch (state)
        {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
            {
                result = false;
                break;
            }

            case BluetoothAdapter.STATE_ON:
            // A radio that is still turning on already counts as enabled; any state not listed
            // keeps the false result.
            case BluetoothAdapter.STATE_TURNING_ON:
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public static Intent createBluetoothEnableDialogIntent()
    {
        Intent intent = new Intent();
        // Meant to be started for a result so the system can show its enable-Bluetooth prompt.
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        
        return intent;
    }
}
