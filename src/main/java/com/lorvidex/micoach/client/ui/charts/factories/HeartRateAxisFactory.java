/*
 * Supplies the heart-rate parts of a chart's dominant axis: a localized title, a Shinobi
 * NumberAxis that is built and then given dominant styling, and tick-mark setters. One setter is
 * placed from heart-rate zone bounds and the other spans the full range using only resources. Each
 * method hands off to a static builder or to the styler and keeps no fields. Only the
 * dominant-side methods are overridden here, so the passive side comes from ShinobiAxisFactory
 * unless a subclass overrides it, as the pace and speed variants do.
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
 * This class is responsible for generating axis for heart rate charts.
 */
public class HeartRateAxisFactory extends ShinobiAxisFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDominantAxisTitle(Resources resources, Integer unitSystem,
            Integer distanceMeasurementsSystem) {
        // Both unit arguments are ignored because the heart-rate title is built from resources
        // alone.
        return ShinobiAxisTitleBuilder.getHeartRateAxisTitle(resources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberAxis createDominantAxis(Context context, Integer unitSystem,
            Integer distanceMeasurementsSystem) {
        NumberAxis axis = ShinobiAxisBuilder.buildHeartRateAxis(context.getResources());
        // Styling needs an axis that already exists, so it runs after the build; the styled
        // instance is the one returned.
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
        // Only heartRateZones is read; the pace and speed arrays and resources are never touched,
        // so this override accepts null for them.
        return ShinobiTickMarkSetterBuilder.getHeartRateAxisTickMarkSetter(heartRateZones);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TickMarkSetter getDominantAxisTickMarkSetter(Resources resources) {
        // This zone-free overload builds its ticks from resources only.
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }

}
