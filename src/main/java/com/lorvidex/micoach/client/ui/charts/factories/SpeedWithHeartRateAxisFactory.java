/*
 * Adds a heart-rate axis as the passive axis to the speed dominant axis inherited from
 * SpeedAxisFactory. The passive methods ignore both unit arguments, since the heart-rate builders
 * take only resources or zones. Passive ticks come either from heart-rate zone bounds or from the
 * full-range setter. The code matches PaceWithHeartRateAxisFactory; only the parent class differs.
 */
package com.lorvidex.micoach.client.ui.charts.factories;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.client.ui.charts.builders.ShinobiAxisBuilder;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiAxisTitleBuilder;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiTickMarkSetterBuilder;
import com.lorvidex.micoach.client.ui.charts.styler.AxisStyler;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;

/**
 * This class is responsible for generating axis for speed charts when showing heart rate as passive data.
 */
public class SpeedWithHeartRateAxisFactory extends SpeedAxisFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPassiveAxisTitle(Resources resources, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // Both unit arguments are ignored, so the title is the same whatever unit values are
        // passed.
        return ShinobiAxisTitleBuilder.getHeartRateAxisTitle(resources);
    }

    /**
     * {@inheritDoc}
     */
    @Override  
    public NumberAxis createPassiveAxis(Context context, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // This build matches HeartRateAxisFactory's dominant axis; only the styling applied next
        // differs.
        NumberAxis axis = ShinobiAxisBuilder.buildHeartRateAxis(context.getResources());
        // Passive styling sets this axis apart from the dominant-styled speed axis produced by the
        // parent class.
        AxisStyler.applyPassiveStyling(axis, context);
        return axis;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getPassiveAxisTickMarkSetter(MiCoachZoneBound[] heartRateZones,
            MiCoachZoneBound[] paceZones, MiCoachZoneBound[] speedZones,
            Resources resources) {
        // Only heartRateZones is read; paceZones, speedZones and resources are ignored and may be
        // null for this override.
        return ShinobiTickMarkSetterBuilder.getHeartRateAxisTickMarkSetter(heartRateZones);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getPassiveAxisTickMarkSetter(Resources resources) {
        // Zone-free passive ticks come from resources alone.
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }

}
