/*
 * Automatic pairing that picks the sensor with the best signal after timed discovery rounds, or
 * stops early on one caller-named sensor. startAutomaticPairing resets the signal list and
 * schedules an 8 s first round on a Timer, while onRssiChanged feeds matching sensors into
 * sensorWithRssiAdapter. When a round ends, its TimerTask posts to the injected handler, where
 * checkForFoundSensors does one of three things: it stops discovery and pairs with the best
 * sensor, schedules a 12 s second round, or, after the second round, reports no device. If
 * discovery stops by itself mid-search, searchingStopped restarts it 2 s later.
 * startDiscoveryCalled mirrors whether discovery is running, so start and stop requests are not
 * repeated.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * BestAvgRssiAutomaticPairingStrategy class.
 */
public class BestAvgRssiAutomaticPairingStrategy extends AbstractAutomaticPairingStrategy {

    /**
     * Example: with nothing heard, the first check runs at 8000 ms and the second 12000 ms later,
     * so no device is reported about 20000 ms after the start.
     */
    private static final long DISCOVERY_FIRST_PHASE_IN_MS = 8 * 1000;
    private static final long DISCOVERY_SECOND_PHASE_IN_MS = 12 * 1000;
    private static final long DELAY_BETWEEN_DISCOVERY_MS = 2 * 1000;

    /**
     * Only sensors whose name equals this exact string enter the signal list.
     */
    private static final String NAME_FILTER = "FIT SMART";

    private static final Logger LOGGER = LoggerFactory.getLogger(BestAvgRssiAutomaticPairingStrategy.class);

    @Inject
    private SensorWithRssiAdapter sensorWithRssiAdapter;

    @Inject
    private Handler handler;

    private Timer timer;
    private Sensor desiredSensor;

    /**
     * True once a round or a desired-sensor match ended the search, or it was cancelled. Round
     * checks and signal updates do nothing while it is set.
     */
    private boolean searchStopped;
    /**
     * Tracks whether this class believes discovery is running. startStopDiscovery only calls
     * SensorHelper when a request changes this state.
     */
    private boolean startDiscoveryCalled;

    /**
     * Handler and task for a pending delayed restart of discovery. Both are null when no restart
     * is pending.
     */
    private Handler startDiscoveryHandler;
    private Runnable startDiscoveryRunnable;

    private Set<SensorServiceFilter> sensorServiceFilter;

    public BestAvgRssiAutomaticPairingStrategy(Context context,
            AutomaticPairingListener listener, int deviceTypeInt,
            DeviceSearchModelFactory searchModelFactory) {
        super(context, listener, deviceTypeInt, searchModelFactory);
        // Injection runs after the base constructor, so sensorWithRssiAdapter and handler are
        // still null inside it.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    /**
     * Fires on the Timer thread and hands the check to the handler. If nothing was found, it
     * schedules the second round.
     */
    private TimerTask getEndFirstRoundSearchingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel or a desired-sensor match during the wait sets searchStopped,
                        // and this round's check is then skipped.
                        if (!searchStopped) {
                            boolean sensorFound = checkForFoundSensors(false);

                            if (!sensorFound) {
                                scheduleSearchingTask(false);
                            }
                        }
                    }
                });
                cancel();
            }
        };
    }

    /**
     * Last round: once its 12 s pass, the check ends the search whether or not anything was heard.
     */
    private TimerTask getEndSecondRoundSearchingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!searchStopped) {
                            LOGGER.info("getSearchingTask: discovery second round stopped, check list size.");
                            checkForFoundSensors(true);
                        }
                    }
                });
                cancel();
            }
        };
    }

    /**
     * Example: a first round with an empty list returns false and leaves discovery running, while
     * a second round with an empty list stops discovery and reports no device. Any round with at
     * least one entry stops discovery and goes on to the choice.
     */
    private boolean checkForFoundSensors(boolean secondRound) {
        boolean sensorFound = (sensorWithRssiAdapter.size() != 0);

        if (secondRound || sensorFound) {
            stopDiscovery();
        }

        if (sensorFound) {
            announceSensorFoundAndStartPairing();
        } else if (secondRound) {
            announceNoSensorFound();
        }
        return sensorFound;
    }

    private void announceSensorFoundAndStartPairing() {
        // With a desired sensor, the best sensor only counts if its address matches, and a match
        // ends the search through checkForDesiredSensor; otherwise no device is reported. Without
        // a desired sensor, the best one is stored and paired.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SensorWithRssiAdapter.SensorWithRssi best = sensorWithRssiAdapter.getBestRssiSensor();
                Sensor sensor = best != null ? best.getMiCoachSensor() : null;
                if (desiredSensor != null) {
                    LOGGER.info("desired sensor: {} , best sensor: {}",
                            desiredSensor.getAddress(),
                            sensor != null ? sensor.getAddress() : "N/A");

                    if (sensor == null || !checkForDesiredSensor(sensor)) {
                        LOGGER.info("desired sensor do not match.");
                        announceNoSensorFound();
                    }
                } else {
                    LOGGER.info("Chosen device with address " + sensor.getAddress());
                    setSensor(sensor);
                    startPair();
                    LOGGER.info("Started pairing with serial "
                            + BestAvgRssiAutomaticPairingStrategy.this.sensor
                                    .getSerialNumber());
                }
            }
        });
    }

    private void announceNoSensorFound() {
        LOGGER.info("announceNoSensorFound");
        // Posted, so the listener is told from the handler's thread whichever path decided that
        // nothing was found.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sensorNotFound();
            }
        });
    }

    private void stopDiscovery() {
        // Marks the search stopped and drops any pending restart before stopping discovery, so
        // searchingStopped will not start it again.
        cancelStartDiscovery();
        startStopDiscovery(false);
    }

    private void cancelStartDiscovery() {
        searchStopped = true;

        if (startDiscoveryHandler != null) {
            startDiscoveryHandler.removeCallbacks(startDiscoveryRunnable);
            startDiscoveryHandler = null;
            startDiscoveryRunnable = null;
        }
    }

    @Override
    public void startAutomaticPairing(Set<SensorServiceFilter> sensorServiceFilter) {
        super.startAutomaticPairing(sensorServiceFilter);

        // The base call has just started discovery, so the flag is set to match.
        startDiscoveryCalled = true;
        searchStopped = false;
        LOGGER.info("startAutomaticPairing: discovery started!");

        // A previous search's timer is cancelled so that its round checks cannot fire into this
        // search.
        if (timer != null) {
            timer.cancel();
        }
        this.sensorServiceFilter = sensorServiceFilter;
        // Signal readings from an earlier search are cleared before the new rounds begin.
        sensorWithRssiAdapter.resetList();
        timer = new Timer();
        scheduleSearchingTask(true);
    }

    private void scheduleSearchingTask(boolean firstRoundSearching) {
        if (timer != null) {
            LOGGER.debug("**** searching started {} round ", firstRoundSearching ? "first" : "second");
            long discoveryPhaseTime = firstRoundSearching ? DISCOVERY_FIRST_PHASE_IN_MS : DISCOVERY_SECOND_PHASE_IN_MS;
            TimerTask task = firstRoundSearching ? getEndFirstRoundSearchingTask() : getEndSecondRoundSearchingTask();
            timer.schedule(task, discoveryPhaseTime);
        }
    }

    @Override
    public void onRssiChanged(Sensor sensor, int rssi) {
        super.onRssiChanged(sensor, rssi);
        // Readings are only recorded while the search is open. A reading from the desired sensor
        // ends the search at once instead of waiting for the round to finish.
        if (NAME_FILTER.equals(sensor.getName()) && !searchStopped) {
            LOGGER.debug("Device updated: " + sensor.getName() + " " + sensor.getSerialNumber() + " Rssi: " + rssi);
            sensorWithRssiAdapter.update(sensor, rssi);
            checkForDesiredSensor(sensor);
        }
    }

    @Override
    public void searchingStopped(int serviceId) {
        super.searchingStopped(serviceId);
        LOGGER.debug("searching stopped receiverContext {}, auto search finished {}", getReceiverContext(),
                searchStopped);

        // Any earlier pending restart is dropped, so at most one is queued.
        if (startDiscoveryHandler != null) {
            startDiscoveryHandler.removeCallbacks(startDiscoveryRunnable);
            startDiscoveryHandler = null;
        }

        // Discovery stopped on its own while the search is still open, so a stop call resets the
        // flag and a fresh start is posted 2000 ms later. There is no restart once the receiver
        // context is gone or the search has ended.
        if (getReceiverContext() != null && !searchStopped) {
            LOGGER.debug("***stop discovery called from searchingStopped");
            startStopDiscovery(false);
            
            startDiscoveryRunnable = new Runnable() {

                @Override
                public void run() {
                    LOGGER.debug("***start discovery called from searchingStopped");
                    startStopDiscovery(true);
                    startDiscoveryHandler = null;
                }
            };

            startDiscoveryHandler = new Handler();
            startDiscoveryHandler.postDelayed(startDiscoveryRunnable,
                    DELAY_BETWEEN_DISCOVERY_MS);
        }
    }

    @Override
    public void cancelAutomaticPairing() {
        super.cancelAutomaticPairing();
        LOGGER.debug("cancel automatic pairing");
        // Dropping the timer keeps round checks from firing. Clearing the handler also drops
        // posted checks, choices and no-device reports.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cancelStartDiscovery();
        startStopDiscovery(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clearing the target means a later startAutomaticPairing without searchForSensor chooses
        // by best signal.
        desiredSensor = null;
    }

    private synchronized void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public void searchForSensor(Set<SensorServiceFilter> sensorServiceFilters, Sensor desiredSensor) {
        // Set before starting, so every found or signal callback of this search compares against
        // it.
        this.desiredSensor = desiredSensor;

        startAutomaticPairing(sensorServiceFilters);
    }

    @Override
    public void sensorFound(Sensor sensor) {
        LOGGER.info("Device found: " + sensor.getName() + " " + sensor.getSerialNumber());
        // Sensors are only added to the list through signal updates, so here only a
        // desired-address match matters.
        checkForDesiredSensor(sensor);
    }
    
    private boolean checkForDesiredSensor(Sensor sensor) {
        boolean found = false;
        if ((desiredSensor != null) && (sensor.getAddress() != null)
                && sensor.getAddress().equals(desiredSensor.getAddress())) {
            LOGGER.info("Desired Sensor found: " + sensor.getName() + " " + sensor.getSerialNumber());
            // The stored sensor is the caller's desiredSensor object, not the broadcast one. The
            // listener is told the search finished, and no pairing step runs. The cancel then
            // stops the timer and discovery.
            setSensor(desiredSensor);
            sendSearchFinished();
            cancelAutomaticPairing();
            found = true;
        }
        return found;
    }

    private void startStopDiscovery(boolean shouldStartDiscovery) {
        // Example: a start while discovery is flagged running is ignored, and so is a stop while
        // it is flagged stopped.
        if (shouldStartDiscovery && !startDiscoveryCalled) {
            LOGGER.debug("----Discovery start discovery");
            SensorHelper.startDiscovery(context, sensorServiceFilter);
            startDiscoveryCalled = true;
        } else if (!shouldStartDiscovery && startDiscoveryCalled) {
            LOGGER.debug("----Discovery stop discovery");
            SensorHelper.stopDiscovery(context);
            startDiscoveryCalled = false;
        }
    }
}
