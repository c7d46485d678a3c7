/*
 * Supplies ShinobiControls chart axes, axis titles and tick mark setters for the AxisFactory
 * contract, but only for time and elevation. Each create method builds a NumberAxis with
 * ShinobiAxisBuilder and then styles it with AxisStyler using the given Context. Tick mark setters
 * and titles come straight from the matching builders. Every dominant and passive axis method
 * returns null, so callers must handle null for those.
 */
package com.lorvidex.micoach.client.ui.charts;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.client.ui.charts.builders.ShinobiAxisBuilder;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiAxisTitleBuilder;
import com.lorvidex.micoach.client.ui.charts.builders.ShinobiTickMarkSetterBuilder;
import com.lorvidex.micoach.client.ui.charts.styler.AxisStyler;
import com.lorvidex.micoach.ui.charts.model.AxisFactory;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shinobi axis factory.
 */
public class ShinobiAxisFactory implements AxisFactory
{
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Init.
     */
    public ShinobiAxisFactory()
    {
        // do nothing
    }
    
    /**
     * Styling is applied after building, to the same axis instance that is returned.
     */
    @Override
    public NumberAxis createTimeAxis(Context context)
    {
        NumberAxis axis = ShinobiAxisBuilder.buildTimeAxis();
        AxisStyler.applyTimeStyling(axis, context);
        return axis;
    }
    
    /**
     * Returns null for the dominant axis whatever units are passed.
     */
    @Override
    public NumberAxis createDominantAxis(Context context, Integer heightUnit, Integer distanceUnit)
    {
        return null;
    }
    
    @Override
    public NumberAxis createPassiveAxis(Context context, Integer heightUnit, Integer distanceUnit)
    {
        return null;
    }
    
    /**
     * The height unit is passed to the builder together with the context's Resources, and styling
     * then uses the context itself.
     */
    @Override
    public NumberAxis createElevationAxis(Context context, Integer heightUnit)
    {
        NumberAxis axis = ShinobiAxisBuilder.buildElevationAxis(context.getResources(), heightUnit);
        AxisStyler.applyElevationStyling(axis, context);
        return axis;
    }
    
    /**
     * Delegates to the builder with the workout duration alone; no axis or context is needed.
     */
    @Override
    public TickMarkSetter getTimeAxisTickMarkSetter(int workoutDuration)
    {
        return ShinobiTickMarkSetterBuilder.getTimeAxisTickMarkSetter(workoutDuration);
    }
    
    /**
     * Elevation ticks use the builder's full-range setter, built from resources only.
     */
    @Override
    public TickMarkSetter getElevationAxisTickMarkSetter(Resources resources)
    {
        return ShinobiTickMarkSetterBuilder.getFullRangeTickMarkSetter(resources);
    }
    
    /**
     * Title text comes from the resources and the height unit.
     */
    @Override
    public String getElevationAxisTitle(Resources resources, Integer heightUnit)
    {
        return ShinobiAxisTitleBuilder.getElevationAxisTitle(resources, heightUnit);
    }
    
    @Override
    public String getDominantAxisTitle(Resources resources, Integer heightUnit, Integer distanceUnit)
    {
        return null;
    }
    
    @Override
    public String getPassiveAxisTitle(Resources resources, Integer heightUnit, Integer distanceUnit)
    {
        return null;
    }
    
    /**
     * Both dominant-axis overloads return null whatever zone bounds or resources are passed.
     */
    @Override
    public TickMarkSetter getDominantAxisTickMarkSetter(MiCoachZoneBound[] heartRateBounds, MiCoachZoneBound[] paceBounds, MiCoachZoneBound[] speedBounds, Resources resources)
    {
        return null;
    }
    
    @Override
    public TickMarkSetter getDominantAxisTickMarkSetter(Resources resources)
    {
        return null;
    }
    
    /**
     * Both passive-axis overloads likewise return null, so no tick setter exists for that axis.
     */
    @Override
    public TickMarkSetter getPassiveAxisTickMarkSetter(MiCoachZoneBound[] heartRateBounds, MiCoachZoneBound[] paceBounds,
            MiCoachZoneBound[] speedBounds, Resources resources)
    {
        return null;
    }
    
    @Override
    public TickMarkSetter getPassiveAxisTickMarkSetter(Resources resources)
    {
        return null;
    }
    
}
