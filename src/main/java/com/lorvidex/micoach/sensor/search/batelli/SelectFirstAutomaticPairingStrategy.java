/*
 * Pairs with the first sensor discovered, giving discovery up to two rounds of
 * SEARCH_TASK_DELAY_IN_MS each. startAutomaticPairing starts the base search and schedules the
 * first-round task on a timer. That task restarts discovery and schedules the second round, whose
 * task stops discovery and reports sensorNotFound through the injected Handler. sensorFound stops
 * discovery and the timer and starts pairing only once per run.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchModelFactory;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.RoboGuice;

/**
 * Strategy that pairs with the first discovered device.
 */
public class SelectFirstAutomaticPairingStrategy extends AbstractAutomaticPairingStrategy
{

    /**
     * Each discovery round lasts 10 seconds, so a run with no sensor found reports not-found after
     * about 20 seconds.
     */
    protected static final long SEARCH_TASK_DELAY_IN_MS = 10 * 1000;

    @Inject
    private Handler handler;

    private Timer timer;

    /**
     * Guards startPair so that later sensorFound calls do not start a second pairing;
     * startAutomaticPairing resets it.
     */
    private boolean pairingProcessStarted;

    private Set<SensorServiceFilter> sensorServiceFilter;

    public SelectFirstAutomaticPairingStrategy(Context context,
            AutomaticPairingStrategy.AutomaticPairingListener listener, int deviceTypeInt,
            DeviceSearchModelFactory searchModelFactory)
    {
        super(context, listener, deviceTypeInt, searchModelFactory);
        // Fills the @Inject handler field, which the second-round task needs for posting.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    public void searchForSensor(Set<SensorServiceFilter> filter, Sensor sensorType)
    {
        // not supported by this strategy
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public void startAutomaticPairing(Set<SensorServiceFilter> sensorServiceFilter)
    {
        super.startAutomaticPairing(sensorServiceFilter);

        pairingProcessStarted = false;
        
        // Cancelling the old timer drops any round tasks still pending from an earlier run; a
        // cancelled Timer cannot schedule again, so a timer is fetched from the injector after it.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = RoboGuice.getInjector(context).getInstance(Timer.class);
        this.sensorServiceFilter = sensorServiceFilter;
        timer.schedule(getEndFirstRoundSearchingTask(), SEARCH_TASK_DELAY_IN_MS);
    }

    TimerTask getEndFirstRoundSearchingTask()
    {
        return new TimerTask()
        {
            @Override
            public void run()
            {
                // restart discovery
                SensorHelper.stopDiscovery(context);
                SensorHelper.startDiscovery(context, SelectFirstAutomaticPairingStrategy.this.sensorServiceFilter);
                // The second round is scheduled on the same timer that is running this task.
                timer.schedule(getEndSecondRoundSearchingTask(), SEARCH_TASK_DELAY_IN_MS);
                // Cancels only this TimerTask, not the timer, so the second-round task stays
                // scheduled.
                cancel();
            }
        };
    }

    TimerTask getEndSecondRoundSearchingTask()
    {
        return new TimerTask()
        {

            @Override
            public void run()
            {
                // stop discovery and finish
                SensorHelper.stopDiscovery(context);
                // Posting moves sensorNotFound off the timer thread onto the handler's thread.
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        sensorNotFound();
                    }
                });
                cancel();
            }
        };
    }

    @Override
    public void sensorFound(Sensor sensor)
    {
        SensorHelper.stopDiscovery(context);
        if (timer != null)
        {
            // Cancelling the timer stops both pending rounds, so sensorNotFound is not reported
            // after a sensor has been found.
            timer.cancel();
        }
        // we shouldn't try to connect to more than one sensor
        this.sensor = sensor;
        // The sensor field still takes the latest found sensor, but pairing starts only for the
        // first one.
        if (!pairingProcessStarted)
        {
            pairingProcessStarted = true;
            startPair();
        }
    }

    @Override
    public void cancelAutomaticPairing()
    {
        super.cancelAutomaticPairing();
        if (timer != null)
        {
            timer.cancel();
        }
    }
}
