/*
 * Sorts ActivityTypeId values into broader categories, each constant holding a fixed list of
 * member ids. Any id or raw int maps to the first group whose list contains it, and UNKNOWN is the
 * fallback when none match.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.util.Arrays;
import java.util.List;

public enum ActivityTypeGroup {
    RUNNING(ActivityTypeId.RUN, ActivityTypeId.TRAIL_RUNNING, ActivityTypeId.TREADMILL), 
    WALKING(ActivityTypeId.WALK), 
    CROSS_TRAINER(ActivityTypeId.CROSS_TRAINER), 
    CYCLING(ActivityTypeId.CYCLE, ActivityTypeId.MOUNTAIN_BIKE_CYCLING, ActivityTypeId.STATIONARY_BIKE_CYCLING), 
    AEROBICS(ActivityTypeId.AEROBICS), 
    YOGA(ActivityTypeId.YOGA), 
    CIRCUIT_TRAINING(ActivityTypeId.CIRCUIT_TRAINING), 
    ROWING(ActivityTypeId.INDOOR_ROWING, ActivityTypeId.OUTDOOR_ROWING), 
    SKIING(ActivityTypeId.SKIING_BOARDING, ActivityTypeId.NORDIC_SKIING, ActivityTypeId.SKI_MOUNTAINEERING), 
    INLINE_SKATING(ActivityTypeId.INLINE_SKATING), 
    OTHER(ActivityTypeId.OTHER), 
    STRENGTH_AND_FLEX(ActivityTypeId.STRENGTH_AND_FLEXIBILITY), 
    HIKING(ActivityTypeId.HIKING),
    UNKNOWN(ActivityTypeId.NONE);
    
    private List<ActivityTypeId> activityTypeIds;

    private ActivityTypeGroup(ActivityTypeId...activityTypeIds) {
        // Arrays.asList returns a fixed-size list backed by the varargs array, so membership can't
        // change after construction.
        this.activityTypeIds = Arrays.asList(activityTypeIds);
    }
    
    public boolean contains(ActivityTypeId id) {
        return activityTypeIds.contains(id);
    }
    
    public boolean contains(int id) {
        // A raw int that ActivityTypeId does not define becomes NONE, which only UNKNOWN contains.
        return contains(ActivityTypeId.fromInt(id));
    }
    
    public static ActivityTypeGroup activityTypeToActivityTypeGroup(int activityType) {
        return activityTypeToActivityTypeGroup(ActivityTypeId.fromInt(activityType));
    }
    
    public static ActivityTypeGroup activityTypeToActivityTypeGroup(ActivityTypeId activityType) {
        // Groups are tried in declaration order and the first match wins. SWIMMING, DANCING,
        // HORSE_RIDING and KAYAKING belong to no group and so return UNKNOWN, as does a null
        // argument.
        ActivityTypeGroup ret = UNKNOWN;
        for (ActivityTypeGroup group : ActivityTypeGroup.values()) {
            if (group.contains(activityType)) {
                ret = group;
                break;
            }
        }

        return ret;
    }
}
