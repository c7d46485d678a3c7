/*
 * Lets a sensor reading render itself as one line of text, with fields split by a separator.
 */
package com.lorvidex.micoach.sensors.btle.dto;

public interface SensorsLoggerData
{

    public String getSensorData(char dataSeparator);
}
