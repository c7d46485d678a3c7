/*
 * Presents the sensor services that are available at the moment of each call as one service,
 * fanning each call out to the list the provider returns. Calls tied to one sensor go to the
 * service whose id matches the sensor's, and they are dropped when none matches. Enabling
 * registers the shared filtering receiver, which merges the child services' events into events
 * under this class's own id. Disabling arms that receiver to unregister itself once the merged
 * stop arrives.
 */
package com.lorvidex.micoach.sensors.composite;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.composite.broadcast.FilteringSensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Singleton
public class CompositeSensorService implements SensorService
{

    @Inject
    private Context context;

    @Inject
    private CompositeSensorServiceProvider serviceProvider;

    @Inject
    private FilteringSensorServiceBroadcastReceiver receiver;

    @Override
    public void enableService() {

        // The receiver is registered before the child services are enabled, so their start events
        // can reach it. Setting the flag to false keeps it registered after merged stop or error
        // events.
        receiver.registerForAllEvent(context, 999);
        receiver.setAutoUnregisterFlag(false);

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            // Only services not yet enabled are enabled here, and disableService only disables
            // enabled ones, so each child gets at most one call per pass.
            if (!service.isEnabled()) {
                service.enableService();
            }
        }
    }

    @Override
    public void disableService() {

        // The flag is set before the children are stopped, so the merged SERVICE_STOPPED or
        // SERVICE_ERROR event unregisters the receiver and clears its recorded events.
        receiver.setAutoUnregisterFlag(true);

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            if (service.isEnabled()) {
                service.disableService();
            }
        }
    }

    @Override
    public boolean isAvailable() {

        return serviceProvider.getAllAvailable().size() > 0;
    }

    @Override
    public boolean isEnabled() {

        // Starts true, so an empty provider list reports enabled. The loop stops at the first
        // disabled service.
        boolean enabled = true;

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();
        Iterator<SensorService> serviceIterator = sensorServices.iterator();

        while (enabled && serviceIterator.hasNext()) {
            SensorService service = serviceIterator.next();
            enabled = service.isEnabled();
        }

        return enabled;
    }

    @Override
    public void startSearch(Set<SensorServiceFilter> filters) {

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            service.startSearch(filters);
        }
    }

    @Override
    public void stopSensor(Sensor sensor) {

        SensorService service = serviceProvider.getServiceForSensor(sensor);

        if (service != null) {
            service.stopSensor(sensor);
        }
    }

    @Override
    public void startSensor(Sensor sensor, ProvidedService providedService) {

        SensorService service = serviceProvider.getServiceForSensor(sensor);

        // Does nothing when no available service owns the sensor or when no provided service is
        // given.
        if (service != null && providedService != null) {
            service.startSensor(sensor, providedService);
        }

    }

    @Override
    public int getServiceId() {

        // Derived from the class's simple name, so it is the same on every run. The receiver
        // compares incoming event ids against it.
        return CompositeSensorService.class.getSimpleName().hashCode();
    }

    @Override
    public void stopSearch() {

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            service.stopSearch();
        }
    }

    @Override
    public void cancelSearch() {

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            service.cancelSearch();
        }
    }

    @Override
    public void stopAllSensors() {

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            service.stopAllSensors();
        }
    }

    @Override
    public Set<Sensor> getRunningSensors() {

        // A set, so a sensor reported by more than one service appears once, as judged by Sensor's
        // equals and hashCode.
        Set<Sensor> result = new HashSet<Sensor>();
        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            result.addAll(service.getRunningSensors());
        }

        return result;
    }

    @Override
    public void sendData(Sensor sensor, ProvidedService providedService, Parcelable data) {

        SensorService service = serviceProvider.getServiceForSensor(sensor);

        if (service != null) {
            service.sendData(sensor, providedService, data);
        }

    }

    @Override
    public boolean isDiscoveryInProgress() {

        boolean result = false;

        List<SensorService> sensorServices = serviceProvider.getAllAvailable();

        for (SensorService service : sensorServices) {
            // Disabled services are never asked. The result is true if any enabled service reports
            // a search in progress.
            if (service.isEnabled()) {
                result = result || service.isDiscoveryInProgress();
            }
        }

        return result;
    }

}
