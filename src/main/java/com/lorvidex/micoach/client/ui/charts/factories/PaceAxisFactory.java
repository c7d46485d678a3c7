/*
 * Supplies the pace parts of a chart's dominant axis: a localized title and a NumberAxis, both
 * built from distanceMeasurementsSystem, plus a tick-mark setter placed either from pace zone
 * bounds or over the full range. The axis is built first and then given dominant styling before it
 * is returned. No fields are kept, and the passive-side methods are inherited from
 * ShinobiAxisFactory. PaceWithHeartRateAxisFactory extends this class and adds a heart-rate
 * passive axis on top of these dominant methods.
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
 * This class is responsible for generating axis for pace charts.
 */
public class PaceAxisFactory extends ShinobiAxisFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDominantAxisTitle(
            Resources resources,
            Integer unitSystem,
            Integer distanceMeasurementsSystem) {
        // unitSystem is not used; only distanceMeasurementsSystem shapes the pace title.
        return ShinobiAxisTitleBuilder.getPaceAxisTitle(resources, distanceMeasurementsSystem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberAxis createDominantAxis(
            Context context,
            Integer unitSystem,
            Integer distanceMeasurementsSystem) {
        // distanceMeasurementsSystem is forwarded here unchanged, just as it is for the title, so
        // the title and the axis get the same value.
        NumberAxis axis = ShinobiAxisBuilder.buildPaceAxis(context.getResources(), distanceMeasurementsSystem);
        // Dominant styling is applied after the build, so it works on the finished axis, and that
        // same object is returned.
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
        // Only paceZones is read; heartRateZones, speedZones and resources are ignored and may be
        // null for this override.
        return ShinobiTickMarkSetterBuilder.getPaceAxisTickMarkSetter(paceZones);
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
