/*
 * Reads and clears workout routes kept as files in the map data folder. The workout overload
 * builds a file path from the folder and the workout's file name, then hands it to the path
 * overload, which reads the points through a MapPointSet.
 */
package com.lorvidex.micoach.persistency.workout.cardio.map;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;

/**
 * {@link MapPointDataService} over the route files written when a workout's route is downloaded.
 */
public class LegacyMapPointDataService implements MapPointDataService {

    private final Context context;

    @Inject
    public LegacyMapPointDataService(Context context) {
        // Keeps the application context rather than the injected one, so holding this service does
        // not keep a shorter-lived context alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Removes every route file.
     */
    @Override
    public void resetDatabase() throws DataAccessException {
        // listFiles gives null when the folder does not exist or cannot be listed, and then there
        // is nothing to remove.
        File[] files = new File(DataFileUtil.getMapDataFolder(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are left alone. The loop stops at the first file that cannot be
                // deleted, and the files after it stay.
                if (file.isFile() && !file.delete()) {
                    throw new DataAccessException("Can not delete map data file.");
                }
            }
        }
    }

    @Override
    public List<MapPoint> loadMapData(CompletedWorkout workout) throws DataAccessException {
        // The folder and file name are joined by plain concatenation, so the folder value must end
        // with a separator for the path to be valid.
        return loadMapData(DataFileUtil.getMapDataFolder(context) + DataFileUtil.getMapDataFileName(workout));
    }

    @Override
    public List<MapPoint> loadMapData(String path) throws DataAccessException {
        MapPointSet set = new MapPointSet();
        set.readFromFile(path);
        return set.getPointSet();
    }
}
