/*
 * Records workout events into a WorkoutDataService: logEvent wraps a status byte into a GpsReading
 * tagged with the current interval number and stores it with the workout statistics, while the
 * narration methods store narration markers. The data service and workout manager are not
 * injected, so setDataStore and setWorkoutManager must be called before logEvent, and the
 * narration methods also need the data service.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWorkoutEventLogger implements WorkoutEventLogger {

  @Inject
  private TimeProvider timeProvider;

  @Inject
  private CoachingContext coachingContext;

  @Inject
  private WorkoutInfoService infoService;

  private WorkoutManager workoutManager;

  private WorkoutDataService dataService;

  private Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Other events are dropped silently when the workout is not running or is paused. Storage
   * failures propagate to the caller, unlike in narration logging.
   */
  @Override
  public void logEvent(byte event) throws Exception {
    // status events 2 and 3 are logged even while the workout is not running
    if (coachingContext.isWorkoutRunningAndNotPaused()
                    || event == 2
                    || event == 3) {
      // Wall-clock time is used here, whereas narration events take their timestamp from the
      // TimeProvider.
      GpsReading reading = GpsReading.fromStatusEvent(event, System.currentTimeMillis(),
                      infoService.getCurrIntervalOrderNumber());
      dataService.addStatusEvent(reading, workoutManager.getWorkoutStatistics());
    }
  }

  @Override
  public void logNarrationEvent(SteveIndex narrationTrigger, int targetSpeed, int duration, int durationType) {
    // Delegates with the TimeProvider's current time so both narration entry points share one
    // storage path.
    logNarrationEventWithTS(narrationTrigger, timeProvider.now(), targetSpeed, duration, durationType);
  }

  @Override
  public void logNarrationEventWithTS(SteveIndex narrationTrigger, long timestamp, int targetSpeed,
                  int duration, int durationType) {
    // A DataAccessException is logged and swallowed so a failed marker write does not interrupt
    // narration; other exceptions still propagate.
    try {
      logger.info("Triggered SI: {}, time: {}, targetSpeed: {}, duration: {}, durationType: {}",
                      narrationTrigger, timestamp, targetSpeed, duration, durationType);
      dataService.addNarrationEvent(timestamp, narrationTrigger.getValue(), targetSpeed, duration, durationType);
    } catch (DataAccessException e) {
      logger.warn("Can not add narration event marker", e);
    }
  }

  public WorkoutDataService getDataStore() {
    return dataService;
  }

  public void setDataStore(WorkoutDataService workoutDataService) {
    this.dataService = workoutDataService;
  }

  public WorkoutManager getWorkoutManager() {
    return workoutManager;
  }

  public void setWorkoutManager(WorkoutManager workoutManager) {
    this.workoutManager = workoutManager;
  }

}
