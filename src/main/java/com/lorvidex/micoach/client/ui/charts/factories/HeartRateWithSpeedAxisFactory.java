/*
 * Pairs the heart-rate dominant axis inherited from HeartRateAxisFactory with a speed axis on the
 * passive side. The passive title and axis are built from distanceMeasurementsSystem, and
 * unitSystem is ignored. Passive tick marks come either from speed zone bounds or from the
 * full-range setter. This class mirrors HeartRateWithPaceAxisFactory, swapping the pace builders
 * for speed builders.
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
 * This class is responsible for generating axis for heart rate charts when showing speed as passive data.
 */
public class HeartRateWithSpeedAxisFactory extends HeartRateAxisFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPassiveAxisTitle(Resources resources, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // The speed title depends only on distanceMeasurementsSystem, not on unitSystem.
        return ShinobiAxisTitleBuilder.getSpeedAxisTitle(resources, distanceMeasurementsSystem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberAxis createPassiveAxis(Context context, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // The builder call matches SpeedAxisFactory's dominant axis; only the styling differs.
        NumberAxis axis = ShinobiAxisBuilder.buildSpeedAxis(context.getResources(), distanceMeasurementsSystem);
        // Passive styling sets this axis apart from the dominant-styled heart-rate axis produced
        // by the parent class.
        AxisStyler.applyPassiveStyling(axis, context);
        return axis;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getPassiveAxisTickMarkSetter(Resources resources) {
        // Full-range ticks built from resources alone serve when no zone arrays are supplied.
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getPassiveAxisTickMarkSetter(MiCoachZoneBound[] heartRateZones,
            MiCoachZoneBound[] paceZones, MiCoachZoneBound[] speedZones,
            Resources resources) {
        // Only speedZones is read; the other arrays and resources are ignored and may be null for
        // this override.
        return ShinobiTickMarkSetterBuilder.getSpeedAxisTickMarkSetter(speedZones);
    }

}
