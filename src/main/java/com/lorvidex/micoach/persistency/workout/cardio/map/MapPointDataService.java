package com.lorvidex.micoach.persistency.workout.cardio.map;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Gives the route of a workout.
 */
public interface MapPointDataService extends ResetableEntityService {

    /**
     * @return the route points of the workout
     */
    List<MapPoint> loadMapData(CompletedWorkout workout) throws DataAccessException;

    /**
     * @return the route points kept in the given file
     */
    List<MapPoint> loadMapData(String path) throws DataAccessException;
}
