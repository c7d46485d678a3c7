/*
 * Defines one cancellable GATT step: execute starts it, and onOperationFinished receives its final
 * status and error code.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
interface GattOperation  extends Cancellable {

    boolean execute(GattControl gattControl, Gatt gatt);
    void onOperationFinished(int status, int errorCode);

}
