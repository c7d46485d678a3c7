package com.lorvidex.micoach.client.service.gps.receiver;

import android.app.Application;
import android.location.Location;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.gps.receiver.logging.SensorsLogger;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles GpsSensorService broadcast events on behalf of {@link GpsReceiver}.
 * It will standardize the events but also register the listening part of the system and note the particulars
 * such as what sub-system's tasks will be activated in conjunction with the certain event.
 */
public class GpsSensorServiceClient extends SensorServiceBroadcastReceiver {
  
   private static final Logger LOGGER = LoggerFactory.getLogger( GpsSensorServiceClient.class );

	private GpsSensorServiceClientCallback callback;
	
	private SensorsLogger sensorsLogger;
	
	@Inject	private Application context;
	
	@Inject	private SensorServiceProvider serviceProvider;
	
	@Inject
	private GpsReadingFactory gpsReadingFactory;
	
	@Inject
	private CoachingContext coachingContext;
	
	private Sensor startedSensor;
	
	/**
	 * Interface for classes that wants to receive callbacks from GpsSensorServiceClient. It is
	 * typically implemented by {@link GpsReceiver} to get infomrmed about incoming GPS readings, 
	 * both in acquire and recording state.
	 * 
	 */
	public interface GpsSensorServiceClientCallback {
		
		/**
		 * Event that is fired when a GPS reading is received in acquire state.
		 * @param startedSensor Sensor that has generated the event.
		 * @param newReading New GPS reading as instance of GpsReading.
		 */
	   void onAcquireReadingReceived(Sensor startedSensor, GpsReading newReading);
		
		/**
		 * Event that is fired when a GPS reading is received in recording state.
		 * @param newReading New GPS reading as instance of GpsReading.
		 */
		void onRecordedReadingReceived(GpsReading newReading);
		
		/**
		 * Event that is fired when a GPS state changes to error state.
		 * @param errorCode Error code reported by the sensor.
		 */
		void onGpsInitializationError(int errorCode);
	}
	
	/**
	 * Sets GpsSensorServiceClient callback.
	 * @param callback Callback object implementing GpsSensorServiceClientCallback interface.
	 */
	public void setCallback(final GpsSensorServiceClientCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Sets the SensorsLogger instance used internally by GpsSensorServiceClient.
	 * @param gpsLogger SensorsLogger instance.
	 */
	public void setGpsLogger(SensorsLogger gpsLogger) {
		this.sensorsLogger = gpsLogger;
	}
	
	/**
	 * Starts GpsSensorServiceClient receiver and the GpsSensorService.
	 */
	public void start() {
		register();
		startSensor();
	}
	
	/**
	 * Stops GpsSensorServiceClient receiver and the GpsSensorService.
	 */
	public void stop() {
		// The sensor is stopped before the receiver unregisters. Resetting the factory makes the
		// next start store a new GPS clock offset.
		stopSensor();
		unregister();
		gpsReadingFactory.reset();
	}
	
	/**
	 * Registers GpsSensorServiceClient receiver.
	 */
	private void register() {
		this.registerForAllEvent(context);
	}

	/**
	 * Starts GpsSensorService.
	 */
	private void startSensor() {
		final GpsSensorService gpsSensorService = this.serviceProvider.getGpsSensorService(); 
		// startedSensor is null after construction and after stopSensor(). The first location
		// event then decides which sensor is tracked.
		gpsSensorService.startSensor(this.startedSensor, ProvidedService.LOCATION);
		sensorsLogger.startWorkout();
	}
	
	/**
	 * Stops GpsSensorService.
	 */
	private void stopSensor() {
		final GpsSensorService gpsSensorService = this.serviceProvider.getGpsSensorService();
		gpsSensorService.stopSensor(this.startedSensor);
		sensorsLogger.endWorkout();
		// Cleared so that the next location event is treated as a first reception again.
		startedSensor = null;
	}
	
	/**
	 * Receives error events from GpsSensorService.
	 * @param sensor Sensor that has generated the event.
	 * @param error Error data reported by the sensor.
	 */
	@Override
	public void sensorError(Sensor sensor, ErrorData error) {
	   /* Only errors of a location sensor received while no sensor has been started yet
	    (this.startedSensor == null) are reported as initialization errors. */
		if (this.startedSensor == null && sensor!=null && sensor.getProvidedServices().contains(ProvidedService.LOCATION)) {
			// The callback must be set before events arrive, or this call fails. Once a location
			// has been received, startedSensor is set and errors are no longer forwarded.
			this.callback.onGpsInitializationError((error.getErrorCode()));
		}
	}
	
	/**
	 * Receives GPS location events from GpsSensorService.
	 * @param sensor Sensor that has generated the event.
	 * @param data Location reading delivered by the sensor.
	 */
	@Override
   public synchronized void receivedLocation( final Sensor sensor, final LocationReading data ) {
	   LOGGER.debug( "Received location" ); 
	   // Any exception, including DataAccessException from the factory, is logged and reported
	   // here instead of escaping the broadcast handler, so one failing reading does not stop
	   // later ones.
	   try {
         doReceiveLocation( sensor, data.getLocation() );
      } catch ( Exception e ) {
         LOGGER.debug( "Error while executing doReceiveLocation()", e ); 
         ReportUtil.logHandledException( new IllegalGPStateException( "Error while executing doReceiveLocation()", e ) );
      }
	}
	
	private void doReceiveLocation( final Sensor sensor, final Location location) throws DataAccessException{
	   
	   GpsReading newReading = null;
	   
      // Handle first reception explicitly
      boolean isAcquireState = false;
      // The first reading after start, and every reading while no workout is recording, is an
      // acquire reading. Each such reading sets startedSensor to its sender.
      if (startedSensor == null || !coachingContext.isRecordingWorkout()) {
         isAcquireState = true;
         startedSensor = sensor;
      }

      if (isAcquireState || !coachingContext.isRecordingWorkout()) {
         // Acquire state
         // The state is ended by user interaction by explicitly calling onStopSearchingForGps()
         // Recording can be started by calling onStartGpsRecording() when state is ON
         newReading = gpsReadingFactory.createDuringAcquiringState(location);
         callback.onAcquireReadingReceived(sensor, newReading);
      }
      
      // Checked independently of the acquire branch, so a single location can give both readings.
      // For example, the first location after start while a workout is running and not paused.
      if (coachingContext.isWorkoutRunningAndNotPaused()) { 
         newReading = gpsReadingFactory.createForRunningWorkout(location);
         // Recording state
         // Recording is paused and ended by explicit user interaction
         callback.onRecordedReadingReceived(newReading);
      }
      
      // Logs the recorded reading if one was made, otherwise the acquire reading. It is null when
      // neither branch ran: a workout is recording, a sensor is already set, and the workout is
      // not running-and-not-paused.
      sensorsLogger.log("fused_gps",newReading); 
      
	}
}
