/*
 * Notifies a listener when the mock implementation is switched on or off.
 */
package com.lorvidex.micoach.sensors.composite;

public interface ImplementationChangedListener
{

    public void implementationChanged(boolean isMockEnabled);
}
