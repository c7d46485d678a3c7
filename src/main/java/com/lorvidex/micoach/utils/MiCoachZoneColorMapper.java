package com.lorvidex.micoach.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

/**
 * The utility class that has methods for mapping {@link MiCoachZoneType} to the
 * corresponding value.
 */
public class MiCoachZoneColorMapper {

    /**
     * Returns the id of the color resource that corresponds to the MiCoach zone
     * color for the provided {@code zoneTypeId} value.
     * 
     * @param zoneTypeId the {@link MiCoachZoneType} id
     * @return the id of the color resource
     */
    public static int getColorResIdForMiCoachZone(int zoneTypeId) {
        MiCoachZoneType zoneType = MiCoachZoneType.fromValue(zoneTypeId);
        // This overload relies on fromValue to turn the id into a zone type.
        return getColorResIdForMiCoachZoneType(zoneType);
    }

    /**
     * Returns the id of the color resource that corresponds to the MiCoach zone
     * color for the provided {@code zoneType}.
     * 
     * @param zoneType the {@link MiCoachZoneType}
     * @return the id of the color resource
     */
    @ColorRes
    public static int getColorResIdForMiCoachZoneType(MiCoachZoneType zoneType) {
        // A null zoneType throws NullPointerException at the switch.
        switch (zoneType) {
            case YELLOW:
                return R.color.zone_yellow;
            case GREEN:
                return R.color.zone_green;
            case BLUE:
                return R.color.zone_blue;
            case RED:
                return R.color.zone_red;
            // Any other zone type falls back to the no-zone color.
            default:
                return R.color.coaching_no_zone;
        }
    }

    /**
     * Returns the id of the description resource that corresponds to the MiCoach zone.
     *
     * @param zoneId the {@link MiCoachZoneType} value
     * @return the id of the description resource
     */
    public static int getDescriptionResIdForMiCoachZoneType(int zoneId) {
        MiCoachZoneType zoneType = MiCoachZoneType.fromValue(zoneId);
        return getDescriptionResIdForMiCoachZoneType(zoneType);
    }

    /**
     * Returns the id of the description resource that corresponds to the MiCoach zone.
     *
     * @param miCoachZoneType the {@link MiCoachZoneType}
     * @return the id of the description resource
     */
    @StringRes
    public static int getDescriptionResIdForMiCoachZoneType(MiCoachZoneType miCoachZoneType) {
        // A null zone type throws NullPointerException here as well.
        switch (miCoachZoneType) {
            case BLUE:
                return R.string.inworkout_blue_zone;
            case RED:
                return R.string.inworkout_red_zone;
            case GREEN:
                return R.string.inworkout_green_zone;
            case YELLOW:
                return R.string.inworkout_yellow_zone;
            // Any other zone type gets the empty string resource, so callers always receive a
            // valid id.
            default:
                return R.string.empty_string;
        }
    }
}
