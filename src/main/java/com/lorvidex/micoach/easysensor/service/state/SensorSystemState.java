package com.lorvidex.micoach.easysensor.service.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state required for the sensor subsystem operation.
 */
public class SensorSystemState implements Parcelable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SensorSystemState.class);

    /**
     * All sensors that have been registered to look for data. The data flow may or may not exist.
     */
    private final Map<Sensor, ProvidedService> startedSensors = Collections
            .synchronizedMap(new LinkedHashMap<Sensor, ProvidedService>());

    /**
     * Different sensor types that are to be used for a new discovery process.
     */
    private Set<SensorServiceFilter> discovery = Collections
            .synchronizedSet(new LinkedHashSet<SensorServiceFilter>());

    /**
     * The queue like list of data that has to be sent to the sensors. Right now only BTLE data is supported.
     */
    private final List<BluetoothLESensorData> dataQueue = Collections
            .synchronizedList(new LinkedList<BluetoothLESensorData>());

    /**
     * True if discovery was requested to stop.
     */
    private boolean stopDiscoveryRequested;

    public SensorSystemState() {
    }

    /**
     * Un-parcelling.
     * @param source the object to un-parcel the state from
     */
    private SensorSystemState(final Parcel source) {
        this();

        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other breaks restoring.
        final Sensor[] sensors = readSensorArray(source);
        final List<ProvidedService> services = (List<ProvidedService>) source.readSerializable();
        final List<SensorServiceFilter> filter = (List<SensorServiceFilter>) source.readSerializable();
        final boolean stop = source.readByte() == 1;
        source.readList(dataQueue, getClass().getClassLoader());

        // Sensors and services arrive as two parallel lists and are paired back by position.
        final Iterator<ProvidedService> iterator = services.iterator();
        for (final Sensor sensor : sensors) {
            final ProvidedService service = iterator.next();
            startedSensors.put(sensor, service);
        }

        discovery.addAll(filter);

        stopDiscoveryRequested = stop;
    }

    private Sensor[] readSensorArray(final Parcel source) {
        final Parcelable[] sensorArray = source.readParcelableArray(getClass().getClassLoader());
        final Sensor[] sensors = new Sensor[sensorArray.length];
        for (int i=0; i < sensorArray.length; i++) {
            sensors[i] = (Sensor) sensorArray[i];
        }
        return sensors;
    }

    /**
     * Add a (BTLE) sensor to the state object. The sensor exists BUT the data stream might be wobbly.
     * @param sensor the sensor that is referenced later on for data stream creation
     * @param service a service provided by the sensor
     * @return true if the sensor was stored with a service different from the one it had before
     */
    public boolean addService(final Sensor sensor, final ProvidedService service) {
        // True only for a non-null sensor that lists the non-null service and had no service or a
        // different one stored. Re-adding the same service still writes the map but returns false.
        synchronized (startedSensors) {
            if (sensor != null) {
                final Set<ProvidedService> providedServices = sensor.getProvidedServices();
                if (service != null && providedServices != null && providedServices.contains(service) &&
                        !service.equals(startedSensors.put(sensor, service))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Do not use directly, this method does not send the stop command to the sensor service.
     */
    public boolean removeSensor(final Sensor sensor) {
        return startedSensors.remove(sensor) != null;
    }

    /**
     * Add another discovery filter to this existing object.
     * @param filters the filters that specify the services of the devices that are to be searched for
     * @return true if any of the filters was not contained before, false otherwise
     */
    public boolean addDiscoveryFilter(final SensorServiceFilter... filters) {
        // Any new filter request cancels an earlier stop request.
        stopDiscoveryRequested = false;
        return discovery.addAll(Arrays.asList(filters));
    }

    public Collection<SensorServiceFilter> getFilters() {
        return Collections.unmodifiableCollection(discovery);
    }

    /**
     * Reset the discovery by removing all the services that were registered.
     * @return always true
     */
    public boolean resetDiscoveryFilter() {
        discovery.clear();
        return true;
    }

    public boolean stopDiscovery() {
        stopDiscoveryRequested = true;
        return resetDiscoveryFilter();
    }

    public boolean isStopDiscoveryRequested() {
        return stopDiscoveryRequested;
    }

    public void setStopDiscoveryRequested(final boolean stopDiscoveryRequested) {
        this.stopDiscoveryRequested = stopDiscoveryRequested;
    }

    public Map<Sensor, ProvidedService> getStartedSensors() {
        return Collections.unmodifiableMap(startedSensors);
    }

    /**
     * Check if this object doesn't hold any information about the registered sensors or the discovery filters.
     * @return true when both collections are empty
     */
    public boolean isEmpty() {
        return startedSensors.isEmpty() && discovery.isEmpty();
    }

    /**
     * Clears the object: removes all started sensors and stops the discovery.
     * @return true if the state changed
     */
    public boolean clear() {
        boolean changed = startedSensors.size() > 0;
        startedSensors.clear();
        changed |= stopDiscovery();
        return changed | resetDiscoveryFilter();
    }

    /**
     * Make the sensor that is passed as an argument persist state the rest of the sensors that are currently
     * being tracked must be removed. Behaviour will be undefined for multiple sensors with the same {@link Sensor#getProvidedServices()}.
     * @param sensor the future sensor to persist state information about
     * @return true if the number of sensors being tracked has changed
     */
    public boolean retain(final Sensor sensor) {
        final int originalSize = startedSensors.size();
        Sensor existingSensor = null;
        ProvidedService existingService = null;

        // Matching is by equal provided-service sets, and the instance already in the map is kept,
        // not the one passed in. With no match or a null sensor the map ends up empty.
        if (sensor != null && startedSensors.size() > 0) {
            for (final Sensor current : startedSensors.keySet()) {
                if (current.getProvidedServices() != null &&
                        current.getProvidedServices().equals(sensor.getProvidedServices())) {
                    existingSensor = current;
                    existingService = startedSensors.get(current);
                    break;
                }
            }
        }

        startedSensors.clear();
        if (existingSensor != null) {
            startedSensors.put(existingSensor, existingService);
        }

        // Only the count is compared: keeping one out of one gives false, keeping one out of three
        // gives true.
        return startedSensors.size() != originalSize;
    }

    public void addData(final BluetoothLESensorData data) {
        dataQueue.add(data);
        LOGGER.info("BluetoothLESensorData added to que, new size: {}", dataQueue.size());
    }

    public BluetoothLESensorData getNextDataToSend() {
        // Held so the empty check and the removal form one step against other access to the list.
        synchronized (dataQueue) {
            if (dataQueue.isEmpty()) {
                return null;

            } else {
                // Takes the earliest added item, so data is handed out in queue order.
                final BluetoothLESensorData data = dataQueue.remove(0);
                LOGGER.debug("Next data to send is: {}, remaining que size: {}", data, dataQueue.size());
                return data;
            }
        }
    }

    /**
     * Check if there is data to send for particular sensor.
     * @param sensor sensor to search for
     * @return true if there is data to send
     */
    public boolean isDataInTheQueueForSensor(final Sensor sensor) {

        // Iterating a synchronized list needs its lock held by hand.
        synchronized (dataQueue){
            for (BluetoothLESensorData data : dataQueue) {
                if (sensor.equals(data.getSensor())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Keys and values come from the same map in the same iteration order, which the reader
        // relies on to pair them by index.
        dest.writeParcelableArray(startedSensors.keySet().toArray(new Sensor[0]), flags);
        dest.writeSerializable(new ArrayList<>(startedSensors.values()));
        dest.writeSerializable(new ArrayList<>(discovery));
        dest.writeByte((byte) (stopDiscoveryRequested ? 1 : 0));
        dest.writeList(dataQueue);
    }

    public static final Parcelable.Creator<SensorSystemState> CREATOR = new Parcelable.Creator<SensorSystemState>() {
        public SensorSystemState createFromParcel(final Parcel source) {
            return new SensorSystemState(source);
        }

        public SensorSystemState[] newArray(final int size) {
            return new SensorSystemState[size];
        }
    };

    /**
     * Get the next started sensor which is not in the skip list. Once used, the sensor goes to the end of
     * the queue, so it returns the next one next time.
     *
     * @param sensorsToSkip -- sensors that where already processed/running.
     * @return next sensor to start data an communication with. Null if there are no more sensors left.
     */
    public Sensor getNextStartableSensor(final Set<Sensor> sensorsToSkip) {
        Sensor result = null;
        // The pick and the move happen under the map lock, so no other caller sees the sensor
        // missing in between.
        synchronized (startedSensors) {
            final Set<Sensor> sensors = new LinkedHashSet<Sensor>(startedSensors.keySet());
            sensors.removeAll(sensorsToSkip);
            if (!sensors.isEmpty()) {
                result = sensors.iterator().next();
                final ProvidedService service = startedSensors.get(result);
                // Removing before re-inserting moves the sensor to the end of the linked map's
                // insertion order; put alone would leave it in place.
                startedSensors.remove(result);
                startedSensors.put(result, service);
            }
        }
        return result;
    }
}
