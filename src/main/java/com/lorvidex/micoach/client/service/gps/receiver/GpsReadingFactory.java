package com.lorvidex.micoach.client.service.gps.receiver;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Injector;

import roboguice.inject.ContextScope;

/**
 * Create GPS readings;
 * - manages GPS reading timestamps;
 * - manages acquire state offsets;
 */
public class GpsReadingFactory {
	
	/**
	 * Threshold used to determine if the GPS time is valid
	 */
	private static final long MIN_GPS_TIMESTAMP = 315964784000L;
	
	/**
	 * GPS clock offset in utc milliseconds: "phone_time - gps_time".
	 */
	private long gpsClockAdjustment;

	@Inject
	private CoachingContext coachingContext;
	
	@Inject 
	private Context context;
	
	@Inject
	private ContextScope contextScope;
	
	@Inject
	private Injector injector;
	
	private WorkoutInfoService infoService;
	
	@Inject
	private TimeProvider timeProvider; 
	
	
	public void reset(){
		// Zero means no offset is stored, so the next acquire reading with a valid GPS time stores
		// a fresh one.
		this.gpsClockAdjustment = 0;
	}
	
	public GpsReading createForRunningWorkout(Location location) throws DataAccessException {
		long currentTimeLocal = timeProvider.now();
		// UTC comes from removing the provider's offset from local time. For example, local 10,000
		// ms with offset 3,600 ms gives UTC 6,400 ms.
		long currentTimeUTC = currentTimeLocal - timeProvider.getOffset();

		// get the current interval number
		int intervalNumber = getWorkoutInfoService().getCurrIntervalOrderNumber();

		// Both timestamps are set right after this, from the single clock reading taken above.
		final GpsReading reading = GpsReading.fromLocation(location, 0L, intervalNumber);
		setupReadingTimestamp(reading, currentTimeLocal, currentTimeUTC);
		return reading;
	}

	/**
	 * @param reading		gps reading to setup.
	 * @param currentTimeLocal local time in milliseconds: eg.: <code>System.currentTimeMillis()</code>.
	 * @param currentTimeUTC 	utc date in milliseconds: eg.: <code>System.currentTimeMillis()</code> - <code>utcOffset</code>.
	 */
	private void setupReadingTimestamp(GpsReading reading, long currentTimeLocal, long currentTimeUTC) {
		// Set GPS reading timestamp in UTC
		reading.setTimestamp(currentTimeUTC);
		reading.setPhoneTimestamp(currentTimeLocal);
	}

	/**
	 * Creates a simple GPS reading for while the acquire state is active.
	 */
	public GpsReading createDuringAcquiringState(final Location location){
		final long currentTimeLocal = timeProvider.now();
		// Both values come from one now() call, so they always differ by exactly the offset.
		final long currentTimeUTC = currentTimeLocal - timeProvider.getOffset();
		
		
		// remember the offset between the phone clock and the GPS clock
		adjustGpsClockOffset(currentTimeUTC, location.getTime());
		
      final GpsReading reading = GpsReading.fromLocation(location, currentTimeLocal, 0);
      reading.setTimestamp(currentTimeUTC);
      
      return reading;

	}
	
	/**
	 * 
	 * When no offset is stored yet, save the difference between the current utc time and the gps utc value in {@link #gpsClockAdjustment}.
	 * - the condition {@code gpsUtc >	MIN_GPS_TIMESTAMP} is used to filter possible gpsUtc invalid values, eg:
	 * -- gpsUtc = 0;
	 * -- values not above MIN_GPS_TIMESTAMP.
	 */
	private void adjustGpsClockOffset(long currentUTCTime, long gpsUtc) {
		// Only the first valid offset after reset() is kept. A GPS time of 0, or any value not
		// above the threshold, is ignored. An offset that works out to exactly 0 looks unset, so a
		// later reading may replace it.
		if (gpsClockAdjustment == 0L && gpsUtc > MIN_GPS_TIMESTAMP){
			this.gpsClockAdjustment = currentUTCTime - gpsUtc;        	
      }
	}
	
	/**
	 * Synchronized so that concurrent callers create the service only once. The lookup runs with
	 * the context scope entered, and the finally block leaves the scope even if getInstance
	 * throws.
	 */
	private synchronized WorkoutInfoService getWorkoutInfoService(){
		if(infoService == null){
			contextScope.enter(context);
			try {
				infoService = injector.getInstance(WorkoutInfoService.class);
			}finally{
				contextScope.exit(context);
			}
		}
		
		return infoService;
		
	}
}
