package com.lorvidex.sensors.api;

/**
 * Common base type for the data carried by ServiceReadEvent.
 */
public abstract class ServiceData {

    // There may be several services but they all provide service data and this class is empty, but
    // at least it helps with a common type

}
