/*
 * Base for mock sensor modules that broadcast simulated readings on a timer. startNotify sets
 * running and posts UpdateRunnable after updateInterval. Each run asks the subclass's
 * getDataForService for every service UUID the sensor provides, puts each non-null result into a
 * Bundle keyed by the UUID string, sends the Bundle through MockSensorsManager.getSensorService
 * and posts itself again. stopNotify clears running and removes the pending post, which ends the
 * chain.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.sensors.api.Sensor;

import java.util.UUID;

abstract class AbstractMockSensorServerModule implements MockSensorServerModule {

    private static final long DEFAULT_UPDATE_TIME_MS = 1000L;

    private final Sensor sensor;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one, and every tick runs on it.
     */
    private final Handler handler = new Handler();
    private final Runnable updateRunnable = new UpdateRunnable();
    private final Context context;
    private final MockSensorHandler sensorHandler;
    private long updateInterval = DEFAULT_UPDATE_TIME_MS;
    private boolean running;

    AbstractMockSensorServerModule(Sensor sensor, Context context) {
        this.sensor = sensor;
        this.context = context.getApplicationContext();
        this.sensorHandler = new MockSensorHandler(this, SensorHelper.getPathFromUri(sensor.getUri()));
    }

    @Override
    public MockSensorHandler getMockSensorHandler() {
        return sensorHandler;
    }

    @Override
    public Sensor getMockSensor() {
        return sensor;
    }

    @Override
    public void stopNotify() {
        running = false;
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void startNotify() {
        running = true;
        scheduleHRMChange();

    }

    private void scheduleHRMChange() {
        // Removing first keeps at most one post pending, so calling startNotify again does not
        // start a second chain of ticks.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, updateInterval);
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    private class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            if (running) {
                final Bundle result = new Bundle();

                for(final UUID uuid : sensor.getProvidedServices()) {
                    final Parcelable data = getDataForService(uuid);

                    if(data != null) {
                        result.putParcelable(uuid.toString(), data);
                    }
                }

                MockSensorsManager.getSensorService(context).sendMockSensorDataChanged(result);
                scheduleHRMChange();
            }
        }
    }
}
