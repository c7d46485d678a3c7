/*
 * Base for Bluetooth LE sensor controllers. It holds the state that subclasses and the
 * GoogleLEControllerContext interface expose (context, broadcaster, adapter, sensor, service,
 * handler, database) and leaves startServices and stopServices to subclasses. As a
 * SensorServiceStateListener it turns a disconnected or failed state into a SENSOR_LOST broadcast,
 * and onError reports errors and rebroadcasts them as SENSOR_ERROR. Each broadcast is skipped
 * while the broadcaster is null, since the setter accepts any value.
 */
package com.lorvidex.micoach.sensors.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.AbstractSensorController;
import com.lorvidex.sensors.api.SensorService;
import com.lorvidex.sensors.api.SensorServiceStateListener;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class GoogleLEAbstractController extends AbstractSensorController implements GoogleLEControllerContext, SensorServiceStateListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(GoogleLEAbstractController.class.getSimpleName());
	
	private Context context;
	
	private SensorServiceBroadcaster broadcaster;
	
	private BluetoothAdapter bluetoothAdapter;
	
	private Sensor sensor;
	
	private ProvidedService providedService;
	
	private Handler handler;
	
	private UUID profileUuid;
	
	private SensorDatabase database;
	
	public GoogleLEAbstractController(Context context, Sensor sensor, UUID profileUUID, ProvidedService providedService, BluetoothAdapter bluetoothAdapter, SensorServiceBroadcaster broadcaster, SensorDatabase database){
		this.profileUuid = profileUUID;
		setSensor(sensor);
		setProvidedService(providedService);
		setContext(context);
		setBluetoothAdapter(bluetoothAdapter);
		setBroadcaster(broadcaster);
		// new Handler() binds to the Looper of the constructing thread, so the controller must be
		// built on a thread that has one or the constructor throws; anything posted then runs on
		// that thread.
		setHandler(new Handler());
		this.database = database;
	}
	
	@Override
	public abstract void startServices();
	
	@Override
	public abstract void stopServices(boolean disconnect);
	
	@Override
	public void sendData(ProvidedService service, Parcelable data){
	}
	
	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public SensorServiceBroadcaster getBroadcaster() {
		return broadcaster;
	}

	@Override
	public void setBroadcaster(SensorServiceBroadcaster broadcaster) {
		this.broadcaster = broadcaster;
	}

	@Override
	public BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	@Override
	public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
		this.bluetoothAdapter = bluetoothAdapter;
	}

	@Override
	public Sensor getSensor() {
		return sensor;
	}

	@Override
	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}

	@Override
	public ProvidedService getProvidedService() {
		return providedService;
	}

	@Override
	public void setProvidedService(ProvidedService providedService) {
		this.providedService = providedService;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * True only when both the address and the profile UUID match, ignoring case. address and uuid
	 * must be non-null, while a null sensor address just fails the match.
	 */
	private boolean isSensorAndProfileExpected(String address, String uuid, 
			Sensor sensor) {
		return isSensorExpected(address, sensor) && isProfileExpected(uuid);
	}

	private boolean isSensorExpected(String address, Sensor sensor) {
		return address.equalsIgnoreCase(sensor.getAddress()); 
	}
	
	private boolean isProfileExpected(String uuid) {
		// Compares against the UUID's canonical string form, so uppercase UUID text from a caller
		// still matches.
		return uuid.equalsIgnoreCase(profileUuid.toString());
	}
	
	protected void onSensorStarted(){
		if(broadcaster!=null){
			broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
		}
    }
	
	@Override
	public void onError(int errorCode, String errorMessage){
		LOG.error(errorMessage);
		// The error is always reported to ReportUtil with a fresh IllegalStateException naming the
		// code, even when no broadcaster is set.
		ReportUtil.logHandledException("onError(), BluetoothLESensorError received: " + errorCode, new IllegalStateException("onError()"));
		if(broadcaster!=null){
			broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_ERROR, sensor, new ErrorData(errorCode, errorMessage));
		}
    }
	
	@Override
	public void sensorServiceStateChanged(SensorService service, int status) {        
        // disconnected (0) or failed (-1) counts as a lost sensor
        if (status == BluetoothProfile.STATE_DISCONNECTED || status == -1) {
        	LOG.debug( "*****sendingSensorLost {}", status );
        	if(broadcaster != null){
	        	// Other statuses, such as connected, produce no broadcast; the status itself
	        	// travels as the ErrorData error code.
	        	broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_LOST, getSensor(), new ErrorData().setErrorCode(status));
        	}
        }
    }
	
	public SensorDatabase getDatabase() {
		return database;
	}
	
	public void setDatabase(SensorDatabase database) {
		this.database = database;
	}
}
