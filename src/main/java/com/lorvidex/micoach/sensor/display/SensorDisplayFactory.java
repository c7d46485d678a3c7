package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

public class SensorDisplayFactory {

    private Context context;

    @Inject
    public SensorDisplayFactory(Context context) {
        this.context = context;
    }

    /**
     * SensorType returns null for a null or unrecognised sensor, in which case no display is
     * created and null is returned. The switch covers every type, so default is reached only if a
     * new type is added without a case.
     */
    public SensorDisplay createSensorDisplay(Sensor sensor) {
        SensorDisplay display = null;
        SensorType type = SensorType.getSensorType(sensor);
        if (type == null) {
            return display;
        }
        switch (type) {
        case FIT_SMART:
            display = new BatelliDisplay(context, sensor);
            break;
        case SPEED_CELL:
            display = new SpeedCellDisplay(context, sensor);
            break;
        case HRM_GENERIC:
            display = new GenericHrmDisplay(context, sensor);
            break;
        case HRM_ADIDAS:
            display = new AdidasHrmDisplay(context, sensor);
            break;
        case X_CELL:
            display = new XCellHrmDisplay(context, sensor);
            break;
        default:
            break;    
        }
        return display;
    }

}
