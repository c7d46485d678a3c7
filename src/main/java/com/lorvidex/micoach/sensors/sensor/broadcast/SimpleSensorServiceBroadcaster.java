/*
 * Turns sensor and service events into Android broadcasts. Each method builds an Intent whose
 * action comes from the event or service, attaches the event name, service id, sensor, data or
 * error under fixed "extra_" keys, and hands it to sendBroadcast. sendBroadcast limits delivery to
 * this app's own package and sends the broadcast ordered with no required permission, so receivers
 * run one at a time.
 */
package com.lorvidex.micoach.sensors.sensor.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

public class SimpleSensorServiceBroadcaster implements SensorServiceBroadcaster {

	private Context context;
	
	@Inject
	public SimpleSensorServiceBroadcaster(Context context){
	    // Keeps the application context rather than the one passed in, so the broadcaster holds no
	    // reference to a shorter-lived component.
	    this.context = context.getApplicationContext();
	}
	
	@Override
	public void broadcastServiceEvent(SensorServiceEvent eventType, int serviceId) {
		Intent intent = new Intent(eventType.getAction());    	
    	intent.putExtra("extra_eventType", eventType.getExtra());    	
    	intent.putExtra("extra_serviceId", serviceId);

    	sendBroadcast(intent);
	}
	
	@Override
	public void broadcastServiceError(SensorServiceEvent eventType, int serviceId, Parcelable error) {
		Intent intent = new Intent(eventType.getAction());    	
    	intent.putExtra("extra_eventType", eventType.getExtra());    	
    	intent.putExtra("extra_serviceId", serviceId);
    	intent.putExtra("extra_error", error);

    	sendBroadcast(intent);
	}
	
	@Override
	public void broadcastSensorEvent(SensorServiceEvent eventType,
			Sensor sensor) {		
		Intent intent = new Intent(eventType.getAction());    	
    	intent.putExtra("extra_eventType", eventType.getExtra());
    	intent.putExtra("extra_sensor", sensor);
    	
    	sendBroadcast(intent);
	}
	
	@Override
	public void broadcastSensorData(
			ProvidedService providedService, Sensor sensor, Parcelable data) {
		
		// ProvidedService.getAction returns the same action for every service, so receivers tell
		// data events apart only by extra_eventType, which is the service's enum name.
		Intent intent = new Intent(providedService.getAction());    	
		intent.putExtra("extra_eventType", providedService.getExtra());
    	intent.putExtra("extra_sensor", sensor);
    	intent.putExtra("extra_data", data);

	
		sendBroadcast(intent);
		
	}
	
	@Override
	public void broadcastSensorError(SensorServiceEvent eventType, Sensor sensor, Parcelable error) {
		
		Intent intent = new Intent(eventType.getAction());    	
		intent.putExtra("extra_eventType", eventType.getExtra());
    	intent.putExtra("extra_sensor", sensor);
    	intent.putExtra("extra_error", error);

		sendBroadcast(intent);
	}

	@Override
	public void broadcastSensorReady(Sensor sensor) {				
		// Uses a fixed action and, unlike the other methods, adds no extra_eventType.
		Intent intent = new Intent("com.lorvidex.micoach.ACTION_SENSOR_READY");
    	intent.putExtra("extra_sensor", sensor);
    	sendBroadcast(intent);
	}
	
	private void sendBroadcast(Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendOrderedBroadcast(intent, null);
	}
}
