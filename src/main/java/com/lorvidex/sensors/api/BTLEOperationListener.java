/*
 * Receives an operation's final GATT state and error code.
 */
package com.lorvidex.sensors.api;

interface BTLEOperationListener {

    void operationFinished(BTLEOperation operation, int state, int errorCode);
}
