package com.lorvidex.micoach.sensors.service;

import android.content.Intent;

/**
 * Creates the intents GoogleLEGattCallback broadcasts.
 */
public class GoogleLEIntentFactory {

    public Intent newIntent() {
        return new Intent();
    }
}
