/*
 * Maps a zone-change event's colour id to a BatelliDualModeSceneZoneColor constant.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;

public class BatelliZoneColorConverter {

    public static BatelliDualModeSceneZoneColor toSyncable(BatelliZoneChangeEvent event) {
        BatelliDualModeSceneZoneColor retval = null;

        int zoneColorId = event.getZoneColorId();
        // Ids 1 to 4 index the constants in declaration order, e.g. 3 gives values()[2]; any other
        // id returns null.
        if (zoneColorId >= 1 && zoneColorId <= 4) {
            retval = BatelliDualModeSceneZoneColor.values()[zoneColorId - 1];
        }

        return retval;
    }

}
