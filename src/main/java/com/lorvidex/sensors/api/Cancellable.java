/*
 * Operation that can be stopped and asked whether it was stopped.
 */
package com.lorvidex.sensors.api;

public interface Cancellable {

    void cancel();

    boolean isCanceled();
}
