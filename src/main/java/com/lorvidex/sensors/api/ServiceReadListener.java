/*
 * Callback interface that receives a ServiceReadEvent; its hasFailed tells success from error.
 */
package com.lorvidex.sensors.api;

public interface ServiceReadListener {

    public void onReadComplete(ServiceReadEvent event);

}
