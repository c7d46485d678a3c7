/*
 * Decides whether a new list of zones differs from an old one by pairing zones that share a colour
 * id and comparing their boundaries. The coaching method chooses which boundaries count:
 * heart-rate bpm, speed, or both when no method is given.
 */
package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.util.List;

/**
 * Helper class for common MiCoachZone functionality
 * 
 * 
 */
public class MiCoachZoneHelper
{
    /**
     * Returns true at the first new zone whose colour id matches an old zone but whose boundaries
     * differ. A colour id that appears in only one list is ignored, so empty lists, or colours
     * that were only added or removed, give false. Every new zone is compared against every old
     * one.
     */
    public static boolean checkforZonesUpdate(List<MiCoachZone> oldZones, List<MiCoachZone> newZones,
                                       CoachingMethod coachingMethod)
    {
        boolean retVal = false;

        outer: for (MiCoachZone zone : newZones)
        {
            for (MiCoachZone oldZone : oldZones)
            {
                if(zone.getColorId() == oldZone.getColorId() && !zonesMatch(zone, oldZone, coachingMethod))
                {
                    retVal = true;
                    break outer;
                }
            }
        }
        return retVal;
    }
    
    public static boolean checkforZonesUpdate(List<MiCoachZone> oldZones, List<MiCoachZone> newZones)
    {
        return checkforZonesUpdate(oldZones, newZones, null);
    }

    /**
     * With a null method, both the bpm boundaries and the speed boundaries must be equal. HR
     * checks only the lower and upper bpm boundaries, and any other method checks only the fast
     * and slow speed boundaries.
     */
    private static boolean zonesMatch(MiCoachZone first, MiCoachZone second,
                               CoachingMethod coachingMethod)
    {
        boolean zonesMatch;
        if(coachingMethod == null)
        {
            zonesMatch = hrZoneMatch(first, second) && paceZoneMatch(first, second);
        }
        else if(coachingMethod == CoachingMethod.HR)
        {
            zonesMatch = hrZoneMatch(first, second);
        }
        else
        {
            zonesMatch = paceZoneMatch(first, second);
        }
        
        return zonesMatch;
    }

    private static boolean hrZoneMatch(MiCoachZone first, MiCoachZone second)
    {
        boolean zonesMatch = false;
        if ( first.getColorId() == second.getColorId() &&
             first.getLowerBpmBoundary() == second.getLowerBpmBoundary() &&
             first.getUpperBpmBoundary() == second.getUpperBpmBoundary())
        {
            zonesMatch = true;
        }
        return zonesMatch;
    }

    private static boolean paceZoneMatch(MiCoachZone first, MiCoachZone second)
    {
        boolean zonesMatch = false;
        if ( first.getColorId() == second.getColorId() &&
             first.getFastSpeedBoundary() == second.getFastSpeedBoundary() &&
             first.getSlowSpeedBoundary() == second.getSlowSpeedBoundary())
        {
            zonesMatch = true;
        }
        return zonesMatch;
    }
}
