/*
 * Intercepts events from the individual sensor services and rebroadcasts each event type under the
 * composite service's id once every available service has reached it. Each incoming child event is
 * aborted, recorded in a map from event type to the ids of the services that reported it, then
 * checked against the current list of available services. The map is updated under this object's
 * lock, while the rebroadcast happens outside it. When auto-unregister is on, a merged stop or
 * error event also unregisters the receiver and empties the map.
 */
package com.lorvidex.micoach.sensors.composite.broadcast;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.composite.CompositeSensorService;
import com.lorvidex.micoach.sensors.composite.CompositeSensorServiceProvider;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilteringSensorServiceBroadcastReceiver extends SensorServiceBroadcastReceiver
{

    private static final Logger LOGGER = LoggerFactory.getLogger(FilteringSensorServiceBroadcastReceiver.class);
    private static final List<String> STOPPING_EVENTS = Arrays.asList(SensorServiceEvent.SENSOR_STOPPED.toString(),
            SensorServiceEvent.SERVICE_SEARCHING_FINISHED.toString(),
            SensorServiceEvent.SERVICE_STOPPED.toString());

    /**
     * Set by the composite service: false while it is enabled, true once it starts disabling.
     */
    private boolean autoUnregisterFlag;
    /**
     * Maps each event type string to the ids of the services that have reported it. An entry is
     * removed once it has been rebroadcast.
     */
    private Map<String, Set<Integer>> eventMap = new HashMap<String, Set<Integer>>();

    private CompositeSensorService sensorService;
    private CompositeSensorServiceProvider serviceProvider;
    private SensorServiceBroadcaster broadcaster;

    @Inject
    public FilteringSensorServiceBroadcastReceiver(CompositeSensorService sensorService,
            CompositeSensorServiceProvider serviceProvider, SensorServiceBroadcaster broadcaster) {

        super();
        this.sensorService = sensorService;
        this.serviceProvider = serviceProvider;
        this.broadcaster = broadcaster;

    }

    @Override
    protected void handleServiceEvent(String eventType, int serviceId, Intent intent) {

        LOGGER.debug("Event received. Type: " + eventType);

        // Events that already carry the composite id go to the normal handling in the base class.
        if (serviceId == sensorService.getServiceId()) {
            super.handleServiceEvent(eventType, serviceId, intent);
            LOGGER.debug("Event NOT related to composite service.");
        }
        else {
            LOGGER.debug("Event for composite service.");
            boolean ready = false;

            synchronized (this) {
                // Stops the ordered broadcast of the child event, so lower-priority receivers get
                // only the merged event.
                abortBroadcast();
                // Records every available service as started or stopped from its current state, so
                // those two event types count services that are already in that state.
                setupInitialState();
                saveEvent(serviceId, eventType);
                ready = isReadyToBroadcast(eventType);
            }

            // Broadcast outside the lock, with the event string mapped back to its enum.
            if (ready) {
                LOGGER.debug("Ready to broadcast");
                broadcaster.broadcastServiceEvent(SensorServiceEvent.findByExtra(eventType),
                        sensorService.getServiceId());
            }
        }
    }

    private void setupInitialState() {

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            if (service.isEnabled()) {
                saveEvent(service.getServiceId(), SensorServiceEvent.SERVICE_STARTED.getExtra());
            }
            else {
                saveEvent(service.getServiceId(), SensorServiceEvent.SERVICE_STOPPED.getExtra());
            }
        }
    }

    // The event is rebroadcast only once every available service has reported it.
    private boolean isReadyToBroadcast(String eventType) {

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();
        int poolSize = sensorServices.size();

        Set<Integer> ids = eventMap.get(eventType);

        boolean result = false;
        
        // Example with services A and B: A reports SENSOR_STOPPED, the set {A} is smaller than 2,
        // and nothing is sent. B then reports, {A, B} covers both ids, the entry is removed, and
        // one merged event goes out.
        if (ids.size() >= poolSize) {
            // The size check alone is not enough, because ids from services that are no longer
            // available may still sit in the set. Every current id must be present.
            if (serviceIdsMatching(sensorServices, ids)) {
                result = true;
                eventMap.remove(eventType);
                checkAutoDeregister(eventType);
            }
        }

        return result;
    }

    private void checkAutoDeregister(String eventType) {

        LOGGER.debug("Check autoderegister.");

        // Only stop and error events end the registration, and only while the flag is set.
        if (autoUnregisterFlag
                && (SensorServiceEvent.SERVICE_STOPPED.getExtra().equals(eventType) || SensorServiceEvent.SERVICE_ERROR
                        .getExtra().equals(eventType))) {

            LOGGER.debug("Auto Unregister reciever.");
            unregister();
            reset();
        }
    }

    private boolean serviceIdsMatching(List<SensorService> sensorServices, Set<Integer> ids) {

        boolean match = true;
        Iterator<SensorService> iterator = sensorServices.iterator();

        while (iterator.hasNext()) {
            SensorService serv = iterator.next();
            if (!ids.contains(serv.getServiceId())) {
                match = false;
            }
        }

        return match;
    }

    private void saveEvent(int serviceId, String eventType) {

        // Creates the set on the first report. A repeat report from the same service leaves the
        // set unchanged.
        Set<Integer> ids = eventMap.get(eventType);
        if (ids == null) {
            ids = new HashSet<Integer>();
        }
        ids.add(serviceId);
        eventMap.put(eventType, ids);
    }

    @Override
    public void registerForAllEvent(Context context) {

        // Passes -999 as the second argument, unlike the 999 that the composite's enableService
        // passes.
        registerForAllEvent(context, -999);
    }

    public boolean isAutoUnregisterFlag() {

        return autoUnregisterFlag;
    }

    public void setAutoUnregisterFlag(boolean autoUnregisterFlag) {

        this.autoUnregisterFlag = autoUnregisterFlag;
    }

    public synchronized void reset() {

        // Replaces the whole map, which discards partial progress for every event type.
        eventMap = new HashMap<String, Set<Integer>>();
    }
}
