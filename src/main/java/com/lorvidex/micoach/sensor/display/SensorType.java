/*
 * Classifies a sensor by its provided services, checked in this order: Batelli service, heart
 * rate, stride. Heart-rate sensors are split further by a case-insensitive match on the name.
 * Returns null for a null sensor or for one offering none of those services.
 */
package com.lorvidex.micoach.sensor.display;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public enum SensorType {
    FIT_SMART, HRM_ADIDAS, HRM_GENERIC, SPEED_CELL, X_CELL;

    public static SensorType getSensorType(Sensor sensor) {
        SensorType result = null;
        if (sensor != null) {
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)) {
                result = FIT_SMART;
            } else if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
                String name = sensor.getName();
                if (name != null) {
                    name = name.toLowerCase();
                }
                // For example, "miCoach X_CELL" lowercases to "micoach x_cell" and gives X_CELL.
                // "Adidas HRM" gives HRM_ADIDAS. A null name or one without either brand word
                // gives HRM_GENERIC.
                if (name != null && (name.contains("adidas") || name.contains("micoach"))) {
                	if ( name.contains("x_cell")) {
                        result = X_CELL;
                    } else {
                    	result = HRM_ADIDAS;
                    }                    
                } else {
                    result = HRM_GENERIC;
                }
            } else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
              result = SPEED_CELL;  
            } 
        }
        return result;
    }
}
