/*
 * Picks the scan task implementation by API level: Marshmallow and above, then Lollipop up to
 * Marshmallow, and the default task below Lollipop.
 */
package com.lorvidex.sensors.api.btle;

import android.content.Context;
import android.os.Build;

class BluetoothLEScanTaskFactory {

    static AbstractBluetoothLEScanTask createTask(final BluetoothLEManagerImpl bluetoothLEManagerImpl,
                                                  final SensorScanner.ScanConfiguration configuration,
                                                  final BluetoothLEScanEventListener eventListener,
                                                  final Context appContext) {

        final AbstractBluetoothLEScanTask task;
        // The Marshmallow test must come first, because every such device also passes the Lollipop
        // test. For example, API 23 gives the Marshmallow task, API 22 the Lolipop task and API 19
        // the default task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            task = new MarshmallowBluetoothLEScanTask(bluetoothLEManagerImpl, configuration, eventListener, appContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            task = new LolipopBluetoothLEScanTask(bluetoothLEManagerImpl, configuration, eventListener, appContext);
        } else {
            task = new DefaultBluetoothLEScanTask(bluetoothLEManagerImpl, configuration, eventListener, appContext);
        }

        return task;
    }
}
