/*
 * Simulates a Bluetooth sync device for the sensor service, with no hardware involved. search and
 * start return Runnables that the caller runs later. search announces a mock sensor. start
 * broadcasts that the sensor started, then creates the controller that matches the requested
 * service and tells it to pair. That controller is held in activeController, where sendData
 * forwards sync data to it, until stop stops it, clears it and broadcasts that the sensor stopped.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.btle.dto.RssiData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers.MockBatelliBackgroundSyncController;
import com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers.MockBatelliDualModeController;
import com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers.MockBatelliPairingController;
import com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers.MockBatelliSyncController;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliMock
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliMock.class);
    
    /**
     * Services whose data sendData forwards to the active controller; BATELLI_DUAL_MODE_SERVICE is
     * also accepted there, by a separate check. The static block below fills this set once, when
     * the class loads.
     */
    private static final Set<ProvidedService> SYNC_PROVIDED_SERVICES = new HashSet<ProvidedService>();
    
    @Inject private BatelliDataProvider batelliDataProvider;
    
    @Inject private TimeProvider timeProvider;
    
    /**
     * Set by the Runnable from start, read by sendData and stop, and reset to null by stop. Its
     * declared type is the pairing controller, so each of the four controller types that start
     * creates must be assignable to it.
     */
    private MockBatelliPairingController activeController;

    static
    {
        SYNC_PROVIDED_SERVICES.addAll(Arrays.asList(ProvidedService.BATELLI_UPLOAD_USER_CONFIG,
                ProvidedService.BATELLI_UPLOAD_WORKOUT, ProvidedService.BATELLI_SESSION_DOWNLOAD,
                ProvidedService.BATELLI_DELETE_SESSIONS, ProvidedService.BATELLI_FINISH_SYNC,
                ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC, ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS,
                ProvidedService.BATELLI_ERROR, ProvidedService.BATELLI_GET_TIME));
    }

    /**
     * Start search in batelli services
     * 
     * @param broadcaster message broadcaster
     * @param serviceId service id of the mock sensor
     * @return operation to execute
     */
    public Runnable search(final SimpleSensorServiceBroadcaster broadcaster, final int serviceId)
    {
        // Nothing is created or broadcast until the caller runs the returned Runnable.
        return new Runnable()
        {
            @Override
            public void run()
            {
                // Each run builds a fresh sensor with the given serviceId and the fixed service
                // set from MockBatelliSensorFactory.
                Sensor batelli = MockBatelliSensorFactory.create(serviceId);

                RssiData rssiData = new RssiData();
                // A fixed signal level of zero is reported first, then the found event.
                rssiData.setRssiLevel(0);
                broadcaster.broadcastSensorData(ProvidedService.RSSI, batelli, rssiData);
                broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, batelli);
            }
        };
    }

    /**
     * Starts the controller for the given service
     * 
     * @param context context
     * @param sensor sensor
     * @param service provided service
     * @param broadcaster message broadcaster
     * @return operation to execute
     */
    public Runnable start(final Context context, final Sensor sensor, final ProvidedService service, final SimpleSensorServiceBroadcaster broadcaster)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // SENSOR_STARTED is broadcast before the service is checked, so it goes out even
                // when the service is unsupported and the last branch throws.
                broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);

                // Each supported service gets its own controller type, and each is started the
                // same way, through pair().
                if (service == ProvidedService.PAIRING)
                {
                    activeController = new MockBatelliPairingController(batelliDataProvider, sensor, broadcaster);
                    activeController.pair();
                }
                else if (service == ProvidedService.BATELLI_SERVICE)
                {
                    activeController = new MockBatelliSyncController(batelliDataProvider, sensor, broadcaster, timeProvider);
                    activeController.pair();
                }
                else if (service == ProvidedService.BATELLI_BACKGROUND_SYNC)
                {
                    activeController = new MockBatelliBackgroundSyncController(batelliDataProvider, sensor, broadcaster);
                    activeController.pair();
                }
                else if (service == ProvidedService.BATELLI_DUAL_MODE_SERVICE)
                {
                    activeController = new MockBatelliDualModeController(context, batelliDataProvider, sensor, broadcaster, timeProvider);
                    activeController.pair();
                }
                else
                {
                    // Thrown inside run(), so it reaches whoever executes the Runnable, not the
                    // caller of start.
                    throw new IllegalStateException("Unsupported operation: " + service.name());
                }
            }
        };
    }

    /**
     * Passes data to the active controller.
     * 
     * @param sensor the destination sensor
     * @param service the destination service
     * @param data the data to send
     */
    public void sendData(Sensor sensor, ProvidedService service, Parcelable data)
    {
        // The sensor argument is used only in this log line; routing depends on the service alone.
        LOGGER.debug("sendData(), {}, {}", service, sensor);

        // PAIRING, BATELLI_SERVICE and BATELLI_BACKGROUND_SYNC are not in the set, so they are
        // rejected here. Accepted data goes to whichever controller the most recent start created.
        if (SYNC_PROVIDED_SERVICES.contains(service) || service == ProvidedService.BATELLI_DUAL_MODE_SERVICE)
        {
            activeController.sendData(service, data);
        }
        else
        {
            throw new IllegalStateException("Unsupported operation: " + service.name());
        }
    }

    /**
     * Stop service
     * 
     * @param sensor sensor to stop
     * @param startedSensors all running sensors
     * @param broadcaster message broadcaster
     */
    public void stop(final Sensor sensor, final Set<Sensor> startedSensors, SimpleSensorServiceBroadcaster broadcaster)
    {
        // Removes at most one entry: the first running sensor that offers BATELLI_SERVICE, which
        // need not be the sensor argument. The loop ends right after the removal, so iteration
        // does not continue over the changed set.
        for (Sensor s : startedSensors)
        {
            if (s.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
            {
                startedSensors.remove(s);
                break;
            }
        }

        // The null check lets stop run even when start never ran or stop already ran.
        if (activeController != null)
        {
            activeController.stop();
            activeController = null;
        }

        // The stopped event names the given sensor even when no controller was active.
        broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
    }
}
