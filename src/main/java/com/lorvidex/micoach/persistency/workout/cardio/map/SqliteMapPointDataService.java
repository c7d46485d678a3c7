/*
 * Builds the list of map points for one completed workout from its stored position and pause
 * readings. loadMapData first picks zone bounds (the workout's own zones for its zone preference,
 * or else the user's HR and PACE zones), then gets lap markers from the workout's data service. It
 * then walks the reading iterator, turning each timestamp into seconds from start minus paused
 * time. It drops readings without a position and tags each kept point with start, lap or end
 * markers and a zone color id. The iterator is closed in a finally block whatever happens;
 * resetDatabase does nothing and the path-based load is unsupported.
 */
package com.lorvidex.micoach.persistency.workout.cardio.map;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.google.inject.Inject;
import com.j256.ormlite.dao.CloseableIterator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of map point service which loads map points from workout data
 */
public class SqliteMapPointDataService implements MapPointDataService {

    /**
     * Divisor that turns a difference of centisecond timestamps into whole seconds.
     */
    private static final long CENTISECOND_TO_SECOND = 100;

    /**
     * Divisor that turns the workout's millisecond timestamp into centiseconds, the unit the
     * reading timestamps are handled in below.
     */
    private static final long MILISECOND_TO_CENTISECOND = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(SqliteMapPointDataService.class);

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private WorkoutDataFactory workoutDataFactory;



    @Override
    public void resetDatabase() throws DataAccessException {
        // do nothing
    }

    /**
     * Just transforms the queried list adding some additional information.
     * 
     * @param workout
     *            the completed workout
     * @return list of map points with additional data
     * @throws DataAccessException
     *             in case of storage problems
     */
    @Override
    public List<MapPoint> loadMapData(CompletedWorkout workout) throws DataAccessException {
        List<MapPoint> retval = new ArrayList<MapPoint>();
        CloseableIterator<? extends ReadingEvent> iterator = null;
        List<FitnessZone> workoutZoneBounds = getWorkoutBounds(workout, workout.getZonePreference());
        // getWorkoutBounds returns an empty list when the workout has no zones of its preferred
        // method; the user's HR and PACE zones together are then used for zone lookup.
        if (workoutZoneBounds == null || workoutZoneBounds.isEmpty()) {
            workoutZoneBounds = new ArrayList<FitnessZone>();
            workoutZoneBounds.addAll(userProfileService.getUserProfile().getFitnessZones(CoachingMethod.HR));
            workoutZoneBounds.addAll(userProfileService.getUserProfile().getFitnessZones(CoachingMethod.PACE));
        }
        try {
            WorkoutDataService dataService = workoutDataFactory.loadDataService(workout);
            WorkoutLapService lapService = dataService.getLapService();
            Collection<LapMarker> autoLaps = lapService.getLaps(true);
            // With at most one auto lap, distance splits are used instead; the argument is true
            // when the distance preference is metric.
            if (autoLaps.size() <= 1) {
                autoLaps = lapService.getSplits(localSettingsService.getDistanceUnitPreference().getValue() == UnitsOfMeasurement.METRIC
                        .getValue());
            }
            // Copied into a mutable list because each lap is removed once it has been placed on a
            // point.
            List<LapMarker> autoLapsList = new ArrayList<LapMarker>(autoLaps);
            if (dataService != null) {
                WorkoutStatus status = workout.getWorkoutStatus();
                // Example: a workout timestamp of 1,000,000 ms gives 100,000 cs, so a reading at
                // 106,000 cs is (106,000 - 100,000) / 100 = 60 seconds from start.
                long initialTime = workout.getWorkoutTs() / MILISECOND_TO_CENTISECOND;
                long pauseTimeSum = 0L;
                long pauseTimeStart = 0L;
                iterator = queryGpsReadings(dataService);
                int lapIndex = 1;
                boolean isFirst = true;
                while (iterator.hasNext()) {
                    ReadingEvent event = iterator.next();
                    long timeFromStart = (event.getTimestamp() - initialTime) / CENTISECOND_TO_SECOND;

                    // Pause time is only subtracted for workouts whose status is neither
                    // DOWNLOADED_FROM_NET nor EDITED.
                    if (status != WorkoutStatus.DOWNLOADED_FROM_NET && status != WorkoutStatus.EDITED) {
                        // A code 2 reading marks the pause start; the next non-pause reading adds
                        // the gap to the sum. Example: pause at 60 s and next reading at 90 s
                        // gives a sum of 30, so that point gets 60 s.
                        if (2 == event.getEventCode()) {
                            pauseTimeStart = timeFromStart;
                        } else if (pauseTimeStart != 0) {
                            pauseTimeSum += timeFromStart - pauseTimeStart;
                            pauseTimeStart = 0;
                        }
                    }

                    // Pause readings also become points when they carry a position.
                    MapPoint mp = readingEventToMapPoint(event, timeFromStart - pauseTimeSum);

                    if (mp != null) {
                        // Only the first point that has a position gets the START marker.
                        if (isFirst) {
                            mp.setMarker(new MapMarker(MapMarker.MarkerType.START));
                            isFirst = false;
                        }
                        // At most one lap goes on each point: the first remaining lap whose
                        // timestamp is not after the reading. If several laps have passed, the
                        // rest land on later points. The first lap placed is labelled "1".
                        for (int i = 0; i < autoLapsList.size(); i++) {
                            LapMarker lapMarker = autoLapsList.get(i);
                            if (lapMarker.getTimestamp() <= event.getTimestamp()) {
                                lapIndex++;
                                mp.setMarker(new MapMarker(MapMarker.MarkerType.LAP, String.valueOf(lapIndex - 1)));
                                autoLapsList.remove(lapMarker);
                                break;
                            }
                        }
                        // Color id comes from ZoneUtils using the workout's zone preference and
                        // the bounds chosen above.
                        mp.setZoneId(ZoneUtils.getZoneColorId(event, null, workout.getZonePreference(), workoutZoneBounds));
                        retval.add(mp);
                    }
                }
                // END is only set when there are at least two points, so a single point keeps just
                // its START marker.
                if (retval.size() > 1) {
                    MapPoint mp = retval.get(retval.size() - 1);
                    mp.setMarker(new MapMarker(MapMarker.MarkerType.END));
                }
            }
        } catch (DataAccessException e) {
            LOGGER.error("Unable to load workout map data.", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("Unable to load workout map data.", e);
        } finally {
            // Runs on every exit path so the query cursor is released; a failure while closing is
            // logged, not thrown.
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (IOException e) {
                    LOGGER.error("Error while closing iterator.", e);
                }
            }
        }
        return retval;
    }

    /**
     * Keeps only the workout zones whose coaching method equals the given type.
     */
    private List<FitnessZone> getWorkoutBounds(CompletedWorkout workout, int type) {
        Collection<FitnessZone> fitnessZones = workout.getFitnessZones();
        List<FitnessZone> fitnessZonesByType = new ArrayList<FitnessZone>();
        for (FitnessZone zone : fitnessZones) {
            if (zone.getCoachingMethod() == type) {
                fitnessZonesByType.add(zone);
            }
        }
        return fitnessZonesByType;
    }

    /**
     * Loads iterator for gps readings of workout
     * 
     * @param dataService
     *            containing data
     * @return iterator
     * @throws DataAccessException
     *             in case of storage problems
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private CloseableIterator<? extends ReadingEvent> queryGpsReadings(WorkoutDataService dataService)
            throws DataAccessException {
        // Code 0 readings plus the code 2 pause readings that loadMapData uses for pause
        // accounting.
        Set<Byte> eventCodeFilter = new HashSet<Byte>(Arrays.asList(new Byte[] {
                Byte.valueOf((byte) 0),
                // pause readings are also needed to exclude paused time
                Byte.valueOf((byte) 2) }));
        // Raw cast that adapts the service's iterator to the declared return type, which is why
        // unchecked and raw warnings are suppressed.
        return (CloseableIterator) dataService.getReadingEventsIterator(eventCodeFilter);
    }

    /**
     * Transforms reading event to map point
     * 
     * @param event
     *            source data
     * @param timeFromStart
     *            time in seconds from start
     * @return MapPoint build from data in event, or null if the event has no
     *         position
     */
    private MapPoint readingEventToMapPoint(ReadingEvent event, long timeFromStart) {
        MapPoint retval = null;
        double lat = event.getLatitude();
        double lon = event.getLongitude();
        // A latitude or longitude of exactly 0 counts as no position, so the reading yields null
        // and is skipped by the caller.
        if (lat != 0 && lon != 0) {
            retval = new MapPoint(event.getLatitude(), event.getLongitude());
            retval.setSecondsFromStart(timeFromStart);
        }
        return retval;
    }

    @Override
    public List<MapPoint> loadMapData(String path) throws DataAccessException {
        // Only loading from a stored workout is supported here; this overload always throws.
        throw new UnsupportedOperationException();
    }
}
