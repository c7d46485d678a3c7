package com.lorvidex.micoach.client.store.util;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.BaseWorkoutStore;

import java.io.File;

/**
 * Names of the files holding the data of a workout.
 */
public final class DataFileUtil {

    private static final String MAP_DATA_FOLDER = "mapdata";

    private static final String MAP_DATA_PREFIX = "mi_map";

    private static final String FILE_EXTENSION = ".dat";

    private DataFileUtil() {
    }

    /**
     * @return the plain path of the folder of the route files, ending with a separator; the folder
     *         is created if missing
     */
    public static String getMapDataFolder(Context context) {
        File folder = new File(context.getFilesDir(), MAP_DATA_FOLDER);
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }

    /**
     * @return the name of the route file of the workout
     */
    public static String getMapDataFileName(CompletedWorkout workout) {
        return MAP_DATA_PREFIX + workout.getWorkoutTs() + FILE_EXTENSION;
    }

    /**
     * @return the name of the file of the recorded data of the workout
     */
    public static String getDataStoreFileName(CompletedWorkout workout) {
        return BaseWorkoutStore.getStoreDataPrefix() + workout.getWorkoutTs();
    }
}
