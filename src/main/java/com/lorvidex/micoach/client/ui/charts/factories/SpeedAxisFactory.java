/*
 * Supplies the speed parts of a chart's dominant axis: a title and a NumberAxis, both built from
 * distanceMeasurementsSystem, plus a tick-mark setter taken either from speed zone bounds or over
 * the full range. Each axis is built and then given dominant styling before it is returned. No
 * fields are kept, and the passive-side methods are inherited from ShinobiAxisFactory.
 * SpeedWithHeartRateAxisFactory extends this class and adds a heart-rate passive axis on top of
 * these dominant methods.
 */
package com.lorvidex.micoach.client.ui.charts.factories;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.client.ui.charts.ShinobiAxisFactory;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiAxisBuilder;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiAxisTitleBuilder;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiTickMarkSetterBuilder;
import com.lorvidex.micoach.client.ui.charts.styler.AxisStyler;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;

/**
 * This class is responsible for generating axis for speed charts.
 */
public class SpeedAxisFactory extends ShinobiAxisFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDominantAxisTitle(Resources resources, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // unitSystem is ignored; distanceMeasurementsSystem alone selects how the speed title is
        // built.
        return ShinobiAxisTitleBuilder.getSpeedAxisTitle(resources, distanceMeasurementsSystem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberAxis createDominantAxis(Context context, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // The same distanceMeasurementsSystem is passed here as for the title, which keeps the
        // axis and its title built from the same value.
        NumberAxis axis = ShinobiAxisBuilder.buildSpeedAxis(context.getResources(), distanceMeasurementsSystem);
        // Styling runs after the build because it needs the built axis, and that same instance is
        // returned.
        AxisStyler.applyDominantStyling(axis, context);
        return axis;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getDominantAxisTickMarkSetter(MiCoachZoneBound[] heartRateZones,
            MiCoachZoneBound[] paceZones, MiCoachZoneBound[] speedZones,
            Resources resources) {
        // Only speedZones is read; heartRateZones, paceZones and resources are ignored and may be
        // null for this override.
        return ShinobiTickMarkSetterBuilder.getSpeedAxisTickMarkSetter(speedZones);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getDominantAxisTickMarkSetter(Resources resources) {
        // The zone-free overload builds its ticks from resources alone.
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }

}
