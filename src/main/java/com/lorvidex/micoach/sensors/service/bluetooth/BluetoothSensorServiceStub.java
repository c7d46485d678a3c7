package com.lorvidex.micoach.sensors.service.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.SystemClock;

import com.lorvidex.micoach.client.service.util.SchedulerHelper;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.AbstractMockSensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         Mock implementation of the sensor service.
 *         
 *         <p/>
 *         
 *         See implemented interface for details.
 */
@Singleton
public class BluetoothSensorServiceStub implements SensorService
{
    
    /**
     * Use it as a delay between every event.
     */
    private static final int FOUND_EVENT_DELAY = 1000;
    
    /**
     * Initial delay for timer task.
     */
    private static final int TIMER_INITIAL_DELAY = 2000;
    
    /**
     * Timer period.
     */
    private static final int TIMER_PERIOD = 1000;
    
    /**
     * Name of the service thread.
     */
    private static final String THREAD_NAME = "StubSensorThread";

    /**
     * Token for the callbacks posted by a search.
     */
    private static final Object SEARCH_TOKEN = new Object();

    /**
     * The filter map to verify avilable services for the filter sent
     * to search execution
     */
    private static final Map<SensorServiceFilter, Collection<ProvidedService>> FILTER_MAP;
    static{
    	// Filters with no entry here, such as BATELLI, add no required services in
    	// isSensorRequired.
    	FILTER_MAP = new HashMap<SensorServiceFilter, Collection<ProvidedService>>() {
		    {
		        put(SensorServiceFilter.HRM, 
		                Arrays.asList(ProvidedService.HEART_RATE));
		        put(SensorServiceFilter.SPEED_CELL_BTLE,
		                Arrays.asList(ProvidedService.STRIDE));
		    }
		};
    }
    
    /**
     * Logger instance.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    
    /**
     * Handler for timed tasks.
     */
    private Handler handler;
    
    /**
     * The table of mock sensors.
     */
    @Inject
    private MockSensorsTable mockSensors;
    
    /**
     * Handler thread.
     */
    private HandlerThread handlerThread;
    
    /**
     * Scheduled task that runs in a given periods of time.
     */
    private SchedulerHelper.ScheduledTask broadcastScheduledTask;
    
    /**
     * Application context.
     */
    @Inject
    private Context context;

    /**
     * The broadcaster of sensor events.
     */
    @Inject
    private SimpleSensorServiceBroadcaster broadcaster;
    
    /**
     * Set of started sensors.
     */
    private Set<Sensor> startedSensors = new CopyOnWriteArraySet<Sensor>();
    
    /**
     * Information about the state of the searching action.
     */
    private boolean searching;
    
    /**
     * Information about state of the service (enabled/disabled).
     */
    private boolean enabled;

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#disableService()
     */
    @Override
    public void disableService() {
        // Sensors are stopped before the looper quits. Once the looper quits, any delayed found,
        // start or finish events still queued are never run. SERVICE_STOPPED is broadcast even if
        // the service was already disabled.
        if (enabled) {
            stopAllSensors();
            enabled = false;
            handlerThread.getLooper().quit();
        }
        broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STOPPED, getServiceId());
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#enableService()
     */
    @Override
    public void enableService() {
        // A new HandlerThread is created on each enable because the previous looper was quit.
        // SERVICE_STARTED is sent only when the state actually changes.
        if (!enabled) {
            handlerThread = new HandlerThread(THREAD_NAME);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            enabled = true;
            broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STARTED, getServiceId());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#isAvailable()
     */
    @Override
    public boolean isAvailable() {
        // always turn on
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Posts to handler, so enableService must have run first; handler is only assigned there.
     */
    @Override
    public void startSearch(Set<SensorServiceFilter> filters) {
        mockSensors.initSensors(this, this.broadcaster);
        broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());

        int sensorCount = 0;

        if (filters.contains(SensorServiceFilter.BATELLI)) {
            sensorCount++;
        }

        if (filters.contains(SensorServiceFilter.HRM) || filters.contains(SensorServiceFilter.SPEED_CELL_BTLE)) {
            // count the mock sensors as well
            sensorCount += mockSensors.size();

            for (int i = 0; i < mockSensors.size(); ++i) {
                Sensor sensor = mockSensors.get(i);

                if (isSensorRequired(sensor, filters)) {
                    Runnable event = createFoundEvent(sensor);
                    // The delay comes from the table index, so sensors that are filtered out leave
                    // gaps. With 1000 ms, index 0 is found at 1000 ms and index 5 at 6000 ms.
                    handler.postAtTime(event, SEARCH_TOKEN,
                        SystemClock.uptimeMillis() + i * FOUND_EVENT_DELAY + FOUND_EVENT_DELAY);
                }
            }
        }

        searching = true;
        // Searching ends after (size + 2) * 1000 ms. With 6 sensors that is 8000 ms, 2 s after the
        // last found event.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                searching = false;
                broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
            }
        }, SEARCH_TOKEN, SystemClock.uptimeMillis() + (mockSensors.size() + 2) * FOUND_EVENT_DELAY);
    }

    /**
     * Checks that the required sensor provides services retrieved from the given filters. 
     * @param sensor A sensor that we want to verify
     * @param filters A list of filter based upon which to verify the sensor 
     * @return If the given filters produce a set of services and the sensor provides them
     */
	private boolean isSensorRequired(Sensor sensor, Set<SensorServiceFilter> filters) {
		// Builds the union of services for all filters. The sensor is required if it provides at
		// least one of them, so an empty or unmapped filter set gives false.
		Collection<ProvidedService> requiredServices = new HashSet<ProvidedService>();
       	for(SensorServiceFilter filter : filters) {
       		Collection<ProvidedService> services = BluetoothSensorServiceStub.FILTER_MAP.get(filter);
       		if(services != null){
       			requiredServices.addAll(services);
       		}
       	}
       	Set<ProvidedService> availableServices = new HashSet<ProvidedService>(sensor.getProvidedServices());
       	availableServices.retainAll(requiredServices);
       	return !availableServices.isEmpty();
	}

    /**
     * Creates an anonymous Runnable instance of "found" event with passed sensor.
     * @param sensor
     *            A "found" sensor.
     * @return An anonymous Runnable instance of "found" event with passed
     *         sensor.
     */
    private Runnable createFoundEvent(final Sensor sensor) {
        return new Runnable() {
            @Override
            public void run() {
                broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, sensor);
            }
        };
    }

    @Override
    public void startSensor(Sensor sensor, ProvidedService service) {
        // Sensors that belong to another service are logged and ignored.
        if (sensor.getServiceId() != getServiceId()) {
            LOGGER.debug("Unable to start sensor {}, serviceId {} not matching.", sensor.getName(),
                sensor.getServiceId());
        } else {
            LOGGER.debug("Starting sensor {}", sensor.getName());
            // Batelli sensors go straight into startedSensors, with no delay and no SENSOR_STARTED
            // broadcast.
            if (batelli(sensor)) {
                // Batelli - started automatically
                startedSensors.add(sensor);
            } else {
                // non-batelli - not started
            	this.mockSensors.initSensors(this, this.broadcaster);
            	// The table instance with the same address is the one that gets started and
            	// ticked. The caller's object is only used for broadcasts.
            	Sensor sensorToStart = this.mockSensors.get(sensor.getAddress());
            	// A sensor that is already running is not started again. Otherwise the start
            	// happens 1000 ms later on the handler thread.
            	if(!startedSensors.contains(sensorToStart)){
	                handler.postDelayed(new SensorStarterRunnable(sensorToStart, sensor), FOUND_EVENT_DELAY);
            	}
            }
        }
    }

    private void setupOnStart(Sensor sensor) {
        // One timer is shared by all started sensors. It is created on the first start, ticks
        // first after 2000 ms and then every 1000 ms.
        if (broadcastScheduledTask == null) {
            broadcastScheduledTask = SchedulerHelper.schedule(createTimerTask(), TIMER_INITIAL_DELAY, TIMER_PERIOD);
        }
    }

    private Runnable createTimerTask() {
        return new Runnable() {

            @Override
            public void run() {
                for (Sensor sensor : startedSensors) {
                    // Only mock sensors receive ticks; Batelli entries in the set are skipped.
                    if (sensor instanceof AbstractMockSensor) {
                        AbstractMockSensor theSensor = (AbstractMockSensor) sensor;
                        theSensor.onTimerTick();
                    }
                }
            }
        };
    }

    @Override
    public void stopSensor(Sensor sensor) {
    	
        // Batelli sensors stay in startedSensors, so stopAllSensors leaves them running.
        if (sensor == null || batelli(sensor)) {
            // Batelli - Started automatically, not stopped
            return;
        }
        
        LOGGER.debug("Stopping sensor {}", sensor.getName());
        Sensor sensorTostop = mockSensors.get(sensor.getAddress());
        if (startedSensors.contains(sensorTostop)) {
            startedSensors.remove(sensorTostop);
            // The timer is cancelled and cleared when the last non-Batelli sensor stops, so the
            // next start creates a fresh one in setupOnStart.
            if (!hasNonBatelliSensor()) {
                broadcastScheduledTask.cancel();
                broadcastScheduledTask = null;
            }

            LOGGER.debug("Stopped.", sensor.getName());

            // The event carries the caller's sensor object, not the table instance that was
            // removed.
            this.broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
        } else {
            LOGGER.debug("Not running.", sensor.getName());
        }
    }

    @Override
    public int getServiceId() {
        // The ID is derived only from the class name, so it is the same for every instance. The
        // mock sensors are created with this value, which lets startSensor accept them.
        return BluetoothSensorServiceStub.class.getSimpleName().hashCode();
    }

    @Override
    public void stopSearch() {
        searching = false;
        // Clears the pending search callbacks: found events and the delayed finish event. Pending
        // starts are kept. SERVICE_SEARCHING_FINISHED is therefore broadcast only here and
        // not again later.
        handler.removeCallbacksAndMessages(SEARCH_TOKEN);
        broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
    }

    @Override
    public void cancelSearch() {
        stopSearch();
    }

    @Override
    public void stopAllSensors() {
        // Create a copy, so that ConcurrentModificationException will not occur when removing
        // from original collection
        List<Sensor> sensors = new ArrayList<Sensor>(startedSensors);
        // Iterates over a copy because stopSensor removes from startedSensors.
        for (Sensor sensor : sensors) {
            stopSensor(sensor);
        }
    }

    @Override
    public Set<Sensor> getRunningSensors() {
        // A read-only view; it reflects later starts and stops.
        return Collections.unmodifiableSet(startedSensors);
    }

    @Override
    public void sendData(Sensor sensor, ProvidedService service, Parcelable data) {
        if (batelli(sensor)) {
        }
    }

    private boolean batelli(Sensor sensor) {
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }

    private boolean hasNonBatelliSensor() {
        for (Sensor running : startedSensors) {
            if (!batelli(running)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the table instance to the running set, makes sure the timer exists, then announces the
     * caller's sensor.
     */
    private class SensorStarterRunnable implements Runnable {

    	private final Sensor sensorToStart;
        private final Sensor sensor;

        public SensorStarterRunnable(Sensor sensorToStart, Sensor sensor) {
            this.sensorToStart = sensorToStart;
            this.sensor = sensor;
        }

        @Override
        public void run() {
            startedSensors.add(this.sensorToStart);
            setupOnStart(this.sensorToStart);
            LOGGER.debug("Sensor {} started, added to running sensors.", sensor.getName());
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
        }

    }

	@Override
	public boolean isDiscoveryInProgress() {
		return this.searching;
	}
}
