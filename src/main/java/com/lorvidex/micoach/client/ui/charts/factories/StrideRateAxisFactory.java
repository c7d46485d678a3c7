/*
 * Supplies the stride-rate parts of a chart's dominant axis: a title and a NumberAxis built from
 * resources only, then given dominant styling. Unlike the other dominant factories, both tick-mark
 * overloads return the full-range setter, so zone arrays never affect stride-rate ticks. The
 * passive-side methods are inherited from ShinobiAxisFactory.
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
 * This class is responsible for generating axis for stride rate charts.
 */
public class StrideRateAxisFactory extends ShinobiAxisFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDominantAxisTitle(
            Resources resources,
            Integer unitSystem,
            Integer distanceMeasurementsSystem) {
        // Both unit arguments are ignored, so the stride-rate title does not change with them.
        return ShinobiAxisTitleBuilder.getStrideRateAxisTitle(resources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberAxis createDominantAxis(Context context, Integer unitSystem, Integer distanceMeasurementsSystem) {
        // Only resources are passed to the builder, so the unit arguments have no effect on this
        // axis.
        NumberAxis axis = ShinobiAxisBuilder.buildStrideRateAxis(context.getResources());
        // Dominant styling is applied to the finished axis, and that same object is returned.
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
        // All three zone arrays are ignored, so this zoned overload gives the same full-range
        // setter as the one below and accepts null arrays.
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getDominantAxisTickMarkSetter(Resources resources) {
        // The zone-free overload returns the same full-range setter as the zoned one, so both
        // overloads produce the same stride-rate ticks.
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }

}
