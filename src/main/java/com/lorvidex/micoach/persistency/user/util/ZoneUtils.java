package com.lorvidex.micoach.persistency.user.util;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that map speed, pace and heart-rate readings onto colour zones and pick zone
 * lists and targets from user and workout data.
 */
public final class ZoneUtils {

    private ZoneUtils() {
    }

    /**
     * Returns a zone for a given color.
     * 
     * @param profile
     *            The user profile from with to retrieve the zones
     * @param zoneColorId
     *            The Id of the requested color
     * @return the matching zone, or null if there is none
     */
    public static MiCoachZone getZoneForColorId(UserProfile profile, final int zoneColorId) {
        // profile must not be null. A null zone collection yields null, and the first zone whose
        // colour id matches wins.
        MiCoachZone retval = null;
        Collection<MiCoachZone> zones = profile.getMiCoachZones();
        if (zones != null) {
            Iterator<MiCoachZone> iter = zones.iterator();
            while (retval == null && iter.hasNext()) {
                MiCoachZone z = iter.next();
                if (z.getColorId() == zoneColorId) {
                    retval = z;
                }
            }
            // Runs after the loop whether it ended on a match or ran out of zones.
            IteratorUtil.close(iter);
        }
        return retval;
    }
    
    /**
     * Figures out what color zone corresponds to the current speed, based on the user configured ranges
     * 
     * @param miCoachZones
     *            The zones configured in the user preferences
     * @param currentSpeed
     *            The user's current speed
     * @return the color id of the current zone
     */
    public static int getZoneColorIdForSpeed(final List<MiCoachZone> miCoachZones, final int currentSpeed) {
        return findCurrentZoneColorId(miCoachZones, currentSpeed, false);
    }

    /**
     * Figures out what color heart rate zone corresponds to the current heart rate, based on the user configured
     * ranges
     * 
     * @param zones
     *            The zones configured in the user preferences
     * @param currentBpm
     *            The user's current heart rate
     * @return the color id of the current zone
     */
    public static int getZoneColorForHeartRate(final List<MiCoachZone> zones, final int currentBpm) {
        return findCurrentZoneColorId(zones, currentBpm, true);
    }

    /**
     * Shared by the speed and heart-rate lookups. The flag only chooses which pair of boundaries
     * is read from each zone.
     */
    private static int findCurrentZoneColorId(final List<MiCoachZone> miCoachZones, final int currentValue,
            final boolean userHRZones) {

        // Assume no zone
        int miCoachZoneID = 0;

        // Loop through the configured zones figuring out which one the users current
        // value (speed or heart rate) is within.
        if (miCoachZones != null) {
            // Only the fastest boundary feeds the result below. It is tracked over the zones
            // checked before a match, which matters only when none matches.
            int slowestBoundarySoFar = 99999;
            int fastestBoundarySoFar = 0;
            int slowboundary;
            int fastboundary;
            boolean foundZone = false;
            for (MiCoachZone miCoachZone : miCoachZones) {
                if (userHRZones) {
                    slowboundary = miCoachZone.getLowerBpmBoundary();
                } else {
                    slowboundary = miCoachZone.getSlowSpeedBoundary();
                }
                if (userHRZones) {
                    fastboundary = miCoachZone.getUpperBpmBoundary();
                } else {
                    fastboundary = miCoachZone.getFastSpeedBoundary();
                }
                // Both ends are inclusive and list order decides overlaps. With zones 0-120 and
                // 120-140, a value of 120 takes the first zone's colour.
                if (currentValue >= slowboundary && currentValue <= fastboundary) {
                    miCoachZoneID = miCoachZone.getColorId();
                    foundZone = true;
                    break;
                }
                if (slowboundary < slowestBoundarySoFar) {
                    slowestBoundarySoFar = slowboundary;
                }
                if (fastboundary > fastestBoundarySoFar) {
                    fastestBoundarySoFar = fastboundary;
                }
            }
            // If we didn't find a zone, then we're either below slowest or faster than fastest
            if (!foundZone && currentValue > fastestBoundarySoFar) {
                miCoachZoneID = 5;
            }
        }
        return miCoachZoneID;
    }

    /**
     * Figures out what color zone corresponds to a given reading, based on the given zone boundaries
     * 
     * @param event
     *            The reading from the sensor
     * @param accumulatedReading
     *            The workout statistics used when there is no sensor reading
     * @param zoneType
     *            The Id of the Zone type we want to check. 1 = HR. 2 = PACE
     * @param workoutZones
     *            Boundaries to which we'll compare the reading
     * @return the color id of the matching zone
     */

    public static int getZoneColorId(final ReadingEvent event, final WorkoutStatistics accumulatedReading,
            final int zoneType, final List<FitnessZone> workoutZones) {

        // zoneType other than 1 or 2 leaves compareValue at 0 and matches no branch below, so
        // NONE's id is returned.
        int zoneColor = MiCoachZoneType.NONE.getId();
        float compareValue = 0;
        // A live event takes precedence over the accumulated statistics. Event speed is converted
        // from thousandths of m/s to kph before becoming a pace.
        if (event != null && zoneType == 1) {
            compareValue = event.getHrm();
        } else if (event != null && zoneType == 2) {
            compareValue = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(event.getSpeed()));
        } else if (accumulatedReading != null && zoneType == 1) {
            compareValue = accumulatedReading.getCurrentHeartRate();
        } else if (accumulatedReading != null && zoneType == 2) {
            compareValue = UtilsMath.speedToPace(accumulatedReading.getSpeed(true));
        }

        // Loop through the workout's boundaries to get us the zone
        if (workoutZones != null) {
            for (FitnessZone workoutZone : workoutZones) {
                // For pace the zone's upper boundary is the smaller number, so a match needs upper
                // <= value <= lower. Heart rate uses lower <= value <= upper. Both are inclusive,
                // and the first match in list order wins.
                if ((zoneType == 2) && (compareValue >= workoutZone.getUpperBoundary())
                        && (compareValue <= workoutZone.getLowerBoundary())) {
                    zoneColor = workoutZone.getColorId();
                    break;
                } else if (zoneType == 1
                        && compareValue >= workoutZone.getLowerBoundary() && compareValue <= workoutZone.getUpperBoundary()) {
                    zoneColor = workoutZone.getColorId();
                    break;
                }
            }
        }
        return zoneColor;
    }

    /**
     * Determines the current boundaries to which we can compare user readings
     * 
     * @param activityTypeID
     *            The coaching method the zones have to match
     * @param zones
     *            The set of fitness zones
     * @return the list of boundaries to which one needs to compare the reading
     */
    public static List<FitnessZone> getWorkoutBounds(final int activityTypeID, final Collection<FitnessZone> zones) {

        // Returns a new list holding the matching zones in iteration order, empty if none match.
        // zones itself must not be null.
        List<FitnessZone> zoneList = new ArrayList<FitnessZone>();

        for (final FitnessZone fitnessZone : zones) {
            if (fitnessZone.getCoachingMethod() == activityTypeID) {
                zoneList.add(fitnessZone);
            }
        }

        return zoneList;
    }

    /**
     * Midpoint of the zone's speed range with integer division: boundaries 10 and 15 give 12.
     * Returns 0 when no zone has the colour id.
     */
    public static int getSpeedTargetForColorId(UserProfile profile, int colorId) {
        int retval = 0;
        MiCoachZone z = getZoneForColorId(profile, colorId);
        if (z != null) {
            retval = (z.getSlowSpeedBoundary() + z.getFastSpeedBoundary()) / 2;
        }
        return retval;
    }
}
