package com.lorvidex.micoach.easysensor.service.state.strategy;

import android.os.Parcelable;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class tries to send the next <tt>BluetoothLESensorData</tt> object that is waiting in the <tt>SensorSystemState</tt>
 * object. It also checks if the sensor for whom the data is to be sent is running and if it is not, it adds the data back
 * to the queue.
 *
 */
public class SensorDataCommunicationStrategy implements StateChangingStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(SensorDataCommunicationStrategy.class);
    private SensorService sensorService;
    SensorLifecycleControl lifecycleControl;

    public SensorDataCommunicationStrategy(SensorService sensorService, SensorLifecycleControl lifecycleControl) {
        this.sensorService = sensorService;
        this.lifecycleControl = lifecycleControl;
    }

    /**
     * Sends at most one queued packet per call and returns true only when it was sent. While the
     * service is disabled the queue is left untouched.
     */
    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        if (service.isEnabled()) {
            BluetoothLESensorData communicationData = desiredSensorState.getNextDataToSend();
            if (communicationData != null) {
                // Only running sensors get the packet. Otherwise it is put back with addData so a
                // later call can retry it.
                if(sensorService.getRunningSensors().contains(communicationData.getSensor())){
                    LOGGER.debug("Sending data to sensor {}", communicationData.getSensor());
                    sensorService.sendData(communicationData.getSensor(), communicationData.getService(), communicationData.getData());
                    consumed = true;
                } else {
                    desiredSensorState.addData(communicationData);
                    Sensor sensor = communicationData.getSensor();
                    Parcelable comData = communicationData.getData();
                    // A null sensor or null payload is logged as an empty string instead of
                    // throwing.
                    LOGGER.warn("Packet dropped, sensor is not connected. Sensor: {}, Data type: {}", sensor != null ? sensor.getName() : "", comData != null ? comData.getClass() : "");
                }
            }
        }
        return consumed;
    }
}
