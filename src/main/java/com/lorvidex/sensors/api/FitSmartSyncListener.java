/*
 * Empty interface with no methods to implement.
 */
package com.lorvidex.sensors.api;

public interface FitSmartSyncListener
{
}
