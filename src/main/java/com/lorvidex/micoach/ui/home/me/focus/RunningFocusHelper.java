/*
 * Maps a zone type to its display resources. getFocusInfoForZone builds a new FocusInfo for each
 * of the four handled zone types, including the medium image set after construction, while
 * getColorResourceForZoneType passes colour lookup straight to MiCoachZoneColorMapper.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import android.support.annotation.ColorRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;

public class RunningFocusHelper {

    public static FocusInfo getFocusInfoForZone(MiCoachZoneType zoneType) {
        FocusInfo focusInfo = null;
        // A null zoneType makes this enum switch throw NullPointerException; a type with no case
        // leaves focusInfo null, and null is returned.
        switch (zoneType) {
            case RED:
                focusInfo = new FocusInfo(R.drawable.ic_power_card, R.string.running_focus_power, R.color.zone_red, R.string.running_focus_power_uppercase, R.string.focus_power_description);
                // Set here because the FocusInfo constructor has no medium image parameter; each
                // case repeats this step.
                focusInfo.setMediumImageResourceId(R.drawable.ic_power_more);
                break;

            case BLUE:
                focusInfo = new FocusInfo(R.drawable.ic_energy_card, R.string.running_focus_energy, R.color.zone_blue, R.string.running_focus_energy_uppercase, R.string.focus_energy_description);
                focusInfo.setMediumImageResourceId(R.drawable.ic_energy_more);
                break;

            case GREEN:
                focusInfo = new FocusInfo(R.drawable.ic_endurance_card, R.string.running_focus_endurance, R.color.zone_green, R.string.running_focus_endurance_uppercase, R.string.focus_endurance_description);
                focusInfo.setMediumImageResourceId(R.drawable.ic_endurance_more);
                break;

            case YELLOW:
                focusInfo = new FocusInfo(R.drawable.ic_strength_card, R.string.running_focus_strength, R.color.zone_yellow, R.string.running_focus_strength_uppercase, R.string.focus_strength_description);
                focusInfo.setMediumImageResourceId(R.drawable.ic_strength_more);
                break;
        }

        return focusInfo;
    }

    public static
    @ColorRes
    int getColorResourceForZoneType(MiCoachZoneType miCoachZoneType) {
        // The result depends only on MiCoachZoneColorMapper, not on the FocusInfo colours above.
        return MiCoachZoneColorMapper.getColorResIdForMiCoachZoneType(miCoachZoneType);
    }
}
