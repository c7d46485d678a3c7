package com.lorvidex.micoach.client.service.net.communication.task.util;

import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;

import java.util.List;
import java.util.Map;

/**
 * A utility class for utility methods related to workout and activity types
 */
public class WorkoutTypeUtils {

    /**
     * Converts a List of WorkoutType objects to a comma-delimited String representation
     * 
     * @param workoutTypes A List of WorkoutType objects
     * @return A comma-delimited String representation of the WorkoutType objects
     */
    public static String getWorkoutTypesString(List<WorkoutType> workoutTypes) {
        // A null or empty list gives "". Two types A and B give "A,B", with no trailing comma.
        StringBuilder sb = new StringBuilder();
        if (workoutTypes != null) {
            boolean isFirst = true;
            for (WorkoutType workoutType : workoutTypes) {
                if (!isFirst) {
                    sb.append(",");
                }
                isFirst = false;
                sb.append(workoutType.getTextValue());
            }
        }
        return sb.toString();
    }

    /***
     * Builds a comma-delimited String of activity type names, starting with strength and flexibility
     * and followed by the activity types from the supplied GlobalSettingsService
     * @param globalSettingsService A GlobalSettingsService instance
     * @return A comma-delimited String of activity type names
     */
    public static String getActivityTypesString(GlobalSettingsService globalSettingsService) {
        // Strength and flexibility always comes first, even when the map is null. The rest follow
        // the map's values() order.
        String activityTypes = ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getTextValue();
        Map<Integer, ActivityType> activityTypeMap = globalSettingsService.getActivityTypeMap();
        if (activityTypeMap != null) {
            for (ActivityType at : activityTypeMap.values()) {
                String activityTypeName = ActivityTypeId.fromInt(at.getActivityTypeId()).getTextValue();
                // Types whose name is empty are skipped, so the result never holds an empty item
                // between commas.
                if (!TextUtils.isEmpty(activityTypeName)) {
                    activityTypes += ",";
                    activityTypes += activityTypeName;
                }
            }
        }
        return activityTypes;
    }
}
