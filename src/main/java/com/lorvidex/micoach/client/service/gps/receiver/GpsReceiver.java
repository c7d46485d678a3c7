package com.lorvidex.micoach.client.service.gps.receiver;

import com.lorvidex.micoach.client.service.gps.receiver.acquire.GpsAcquireService;
import com.lorvidex.micoach.client.service.gps.receiver.acquire.GpsAcquireStateListener;
import com.lorvidex.micoach.client.service.gps.receiver.logging.SensorsLogger;
import com.lorvidex.micoach.client.service.gps.receiver.recording.LocationProcessor;
import com.lorvidex.micoach.client.service.gps.receiver.recording.RawGpsReadingQueue;
import com.lorvidex.micoach.client.service.gps.receiver.recording.SmoothedGpsReadingQueue;
import com.lorvidex.micoach.client.service.gps.receiver.recording.SmootherOperations;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles reception, acquisition and smoothing of GPS readings during workout recording.
 */
@Singleton
public class GpsReceiver implements GpsSensorServiceClient.GpsSensorServiceClientCallback {
  
   private static Logger LOGGER = LoggerFactory.getLogger( GpsReceiver.class );
	
	/**
	 * Object instances.
	 */
	private GpsAcquireService gpsAcquireService;
	private GpsSensorServiceClient gpsSensorServiceClient;
	private SmoothedGpsReadingQueue smoothedGpsReadingQueue;
	private RawGpsReadingQueue rawGpsReadingQueue;
	private LocationProcessor locationProcessor;
	private SensorsLogger sensorsLogger;
	private SmootherOperations smootherOperations;

	
	private boolean inAcquireState;
	
	private boolean recordingStarted;

	@Inject
   protected GpsReceiver( final GpsAcquireService gpsAcquireService,
         final LocationProcessor locationProcessor,
         final GpsSensorServiceClient gpsSensorServiceClient,
         final SmoothedGpsReadingQueue smoothedGpsReadingQueue,
         final RawGpsReadingQueue rawGpsReadingQueue,
         final SensorsLogger sensorsLogger ) {
	   
		this.gpsAcquireService = gpsAcquireService;
		
		this.locationProcessor = locationProcessor;
		this.gpsSensorServiceClient = gpsSensorServiceClient;
		this.smoothedGpsReadingQueue = smoothedGpsReadingQueue;
		this.rawGpsReadingQueue = rawGpsReadingQueue;
		this.sensorsLogger = sensorsLogger;

	    // Built over the same service, processor and queues held here, so work done through
	    // getSmootherOperations() acts on this receiver's state.
	    smootherOperations = new SmootherOperations(gpsAcquireService,locationProcessor,smoothedGpsReadingQueue,rawGpsReadingQueue);
		
		// This receiver becomes the client's only callback. A later setCallback on the same client
		// would replace it.
		gpsSensorServiceClient.setCallback(this);
		gpsSensorServiceClient.setGpsLogger(sensorsLogger);
		smoothedGpsReadingQueue.setGpsLogger(sensorsLogger);
	}
	
	   
	public SmootherOperations getSmootherOperations() {
      return smootherOperations;
   }

   /**
	 * Starts acquiring GPS signal. After the GPS will start delivering valid location information,
	 * the receiver will notify the acquire service and later-on put those values into the queues.
	 */
	public synchronized void onStartSearchingForGps() {
	      LOGGER.debug( "onStartSearchingForGps inAcquireState {}", inAcquireState );
		// Repeated calls while already acquiring do nothing. The client is not started twice, and
		// the acquire state is not reset in the middle of a search.
		if (!inAcquireState) {
			gpsAcquireService.resetAcquireState();
			gpsSensorServiceClient.start();
			inAcquireState = true;
		}
	}

	/**
	 * This will be invoked by the {@link GpsSensorServiceClient} when it will invoke receivedLocation() from the SensorService. 
	 * After hiding this event from framework the method will propagate the data to listener part of the system - the Gps Acquire Service.
	 * @see GpsSensorServiceClient
	 */
	@Override
	public void onAcquireReadingReceived(Sensor startedSensor, GpsReading newReading) {
		gpsAcquireService.onReadingAcquired(startedSensor, newReading);
	}
	
	/**
	 * This will be invoked by the {@link GpsSensorServiceClient} when it will invoke receivedLocation() from the SensorService. 
	 * After hiding this event from framework the method will propagate the data to listener part of the system - the Raw Queue.
	 * @see GpsSensorServiceClient
	 */
	@Override
	public void onRecordedReadingReceived(GpsReading newReading) {
		// Not synchronized on this receiver. It runs under the lock of the client's
		// receivedLocation.
		rawGpsReadingQueue.add(newReading);
	}
	
	/**
	 * This will be invoked by the {@link GpsSensorServiceClient} when it will invoke sensorError() from the SensorService. 
	 * After hiding this event from framework the method will propagate the error code to listener part of the system.
	 * @see GpsSensorServiceClient.GpsSensorServiceClientCallback
	 */
	
	@Override
	public void onGpsInitializationError(int errorCode) {
		gpsAcquireService.onInitializationError(errorCode);
      // Stopping clears inAcquireState, so a later onStartSearchingForGps() resets the acquire
      // state and starts the client again.
      onStopSearchingForGps();
	}
	
	/**
	 * Stops GPS signal acquisition.
	 */
	public synchronized void onStopSearchingForGps() {
      LOGGER.debug( "onStopSearchingForGps inAcquireState {}", inAcquireState );
		inAcquireState = false;
		gpsSensorServiceClient.stop();
	}
	
	
	/**
	 * Starts GPS recording for workout.
	 * @throws IllegalStateException when {@link #onStartSearchingForGps()} was not previously invoked
	 */
	public synchronized GpsReading onStartGpsRecording() {
	   LOGGER.debug( "onStartGpsRecording inAcquireState {}", inAcquireState );
	   
		recordingStarted = true;
		
		GpsReading acquireReading = null;
		
		if (!inAcquireState) {
			throw new IllegalStateException("Called onStartGpsRecording() before onStartSearchingForGps().");
		}
		// The acquire state ends here whatever the satellite outcome. The branch below may enter
		// it again.
		inAcquireState = false;
		
		// Without satellites the early start is reported and acquisition restarts. Because
		// inAcquireState was just cleared, the restart really resets and restarts the client. Null
		// is then returned and no recording is set up.
		if (!gpsAcquireService.areSatellitesFound()) {
	      ReportUtil.logHandledException( new IllegalStateException( "Started workout before satellites found." ) );
	      onStartSearchingForGps();
		} else {
			// The acquire state is cleared first. The acquire reading is then fetched and added as
			// the only raw reading once the raw queue is emptied, so older acquire readings never
			// reach the smoother.
			gpsAcquireService.clearState();
			
			acquireReading = gpsAcquireService.getAcquireReading();

	        // Start updating smoothed queue with smoothed recording points
			locationProcessor.onStartGpsRecording(smoothedGpsReadingQueue);
	        
	        // Clear the raw queue so that it doesn't influence our smoothed readings
	        // Add last acquire reading at the begin of the workout
			rawGpsReadingQueue.clear();
			rawGpsReadingQueue.add(acquireReading);
		}
		
		return acquireReading;
	}
	
	

	/**
	 * Stops GPS recording for workout.
	 */
	public synchronized void onStopGpsRecording() {
	   LOGGER.debug( "onStopGpsRecording inAcquireState {}", inAcquireState );
	   
		recordingStarted = false;
		
       // Teardown order: the processor first, then the sensor client, and the raw queue last.
       locationProcessor.onStopGpsRecording();

		gpsSensorServiceClient.stop();

		// Clear the raw queue so that it doesn't influence the smoothed readings
		rawGpsReadingQueue.clear();
	}
	
	/**
	 * Satellite check for workout start
	 */
	public synchronized boolean areSatellitesFound() {
		return gpsAcquireService.areSatellitesFound();
	}
	
	/**
	 * Returns true if GPS signal is currently being acquired.
	 */
	public synchronized boolean isInAcquireState() {
		return this.inAcquireState;
	}
	
	/**
	 * Add listener which will be notified about acquire signal state.
	 */
	public synchronized void addAcquireStateListener(final GpsAcquireStateListener stateListener) {
		gpsAcquireService.addAcquireStateListener(stateListener);	
	}
	
	/**
	 * Remove acquire signal state listener.
	 */
	public synchronized void removeAcquireStateListener(final GpsAcquireStateListener stateListener) {
		gpsAcquireService.removeAcquireStateListener(stateListener);
	}
	
	/**
	 * Returns true if GPS Recording was started.
	 */
	public synchronized boolean isRecordingStarted() {
		return recordingStarted;
	}
	
}
