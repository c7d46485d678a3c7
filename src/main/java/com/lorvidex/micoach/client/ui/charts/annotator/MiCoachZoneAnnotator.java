/*
 * Draws intensity zones on a chart. Each zone bound becomes a horizontal band annotation behind
 * the data, spanning the bound's lower to upper y value, plus a coloured accent view added to the
 * container. annotateChart first removes everything its previous call added, then rebuilds both
 * bands and accents from the new bounds. Both axes must be set before that call, or the chart is
 * left with no zones. setZoneLabelPositions runs after annotateChart and places each accent as a
 * strip zoneAccentWidth pixels wide, just left of the plot area, between the pixel rows of its
 * bound.
 */
package com.lorvidex.micoach.client.ui.charts.annotator;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.view.RectangleView;
import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiCoachZoneAnnotator {
    
    private Logger logger = LoggerFactory.getLogger(getClass());
    private final Resources resources;
    private final AnnotationsManager annotationsManager;
    private final ViewGroup container;
    /**
     * Holds the bands added by the last annotateChart call, so the next call can remove them from
     * the manager before adding new ones.
     */
    private final List<Annotation> currentZoneAnnotation = new ArrayList<Annotation>();
    /**
     * Keyed by bound so setZoneLabelPositions can look up each accent's value range. Bounds equal
     * under equals/hashCode share one entry, and the later accent replaces the earlier one in the
     * map.
     */
    private final Map<MiCoachZoneBound, RectangleView> currentZonesToAccentsMap = new HashMap<MiCoachZoneBound, RectangleView>();
    /**
     * Pixel width of every accent strip, read once from the dimension resource at construction.
     */
    private final int zoneAccentWidth;
    
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    
    public MiCoachZoneAnnotator(final AnnotationsManager annotationsManager, final ViewGroup container, final Resources resources) {
        this.annotationsManager = annotationsManager;
        this.container = container;
        this.resources = resources;
        this.zoneAccentWidth = resources.getDimensionPixelSize(R.dimen.charts_intensity_zone_accent_width);
    }
    
    public void setXAxis(final NumberAxis xAxis) {
        this.xAxis = xAxis;
    }
    
    public void setYAxis(final NumberAxis yAxis) {
        this.yAxis = yAxis;
    }
    
    public void annotateChart(final MiCoachZoneBound[] miCoachZoneBounds) {
        
        logger.info("Annotating miCoach labels");
        
        // Removal runs before the null checks, so a call with null bounds or unset axes still
        // clears the zones of the previous call.
        removeExistingIntensityZoneAnnotations(annotationsManager);
        removeExistingIntensityZonesAndAccentViews();
        
        if (miCoachZoneBounds == null || xAxis == null || yAxis == null) {
            logger.warn("Cannot add intensity zones without X and Y axes.");
            return;
        }
        
        for (MiCoachZoneBound miCoachZoneBound : miCoachZoneBounds) {
            createAndAddIntensityZoneAnnotation(miCoachZoneBound, annotationsManager);
            createAndAddIntensityZoneAccentView(miCoachZoneBound);
        }
    }
    
    private void createAndAddIntensityZoneAnnotation(MiCoachZoneBound miCoachZoneBound, AnnotationsManager annMan) {
        // The bound's lower and upper values give the y range, and the band spans the whole x
        // axis. For example, a bound of 120 to 140 shades the band y=120..140.
        NumberRange yRange = new NumberRange((double) miCoachZoneBound.getLower(), (double) miCoachZoneBound.getUpper());
        Annotation intensityZoneAnnotation = annMan.addHorizontalBandAnnotation(yRange, xAxis, yAxis);
        // Placed behind the data so the series lines draw on top of the shaded band.
        intensityZoneAnnotation.setPosition(Annotation.Position.BEHIND_DATA);
        intensityZoneAnnotation.getStyle().setBackgroundColor(resources.getColor(miCoachZoneBound.getColor().backgroundColor));
        currentZoneAnnotation.add(intensityZoneAnnotation);
    }
    
    private void createAndAddIntensityZoneAccentView(MiCoachZoneBound miCoachZoneBound) {
        RectangleView intensityZoneAccent = new RectangleView(container.getContext());
        intensityZoneAccent.setColor(resources.getColor(miCoachZoneBound.getColor().labelColor));
        // The accent fills the container here. The rectangle it actually draws is set later by
        // setZoneLabelPositions through setDrawRect.
        container.addView(intensityZoneAccent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentZonesToAccentsMap.put(miCoachZoneBound, intensityZoneAccent);
    }
    
    private void removeExistingIntensityZoneAnnotations(final AnnotationsManager annMan) {
        for (Annotation annotation : this.currentZoneAnnotation) {
            annMan.removeAnnotation(annotation);
        }
        currentZoneAnnotation.clear();
    }
    
    private void removeExistingIntensityZonesAndAccentViews() {
        for (View accentView : currentZonesToAccentsMap.values()) {
            container.removeView(accentView);
        }
        currentZonesToAccentsMap.clear();
    }
    
    /**
     * Reads yAxis directly. This is only reached with a non-empty map after annotateChart has run
     * with both axes set, so call it after annotateChart and again whenever the axis mapping or
     * plot area changes.
     */
    public void setZoneLabelPositions(final ShinobiChart chart) {
        for (Map.Entry<MiCoachZoneBound, RectangleView> mapEntry : currentZonesToAccentsMap.entrySet()) {
            MiCoachZoneBound miCoachZoneBound = mapEntry.getKey();
            RectangleView accent = mapEntry.getValue();

            // Each bound passes through float before widening to double, so its value keeps only
            // float precision.
            double lowerBound = miCoachZoneBound.getLower().floatValue();
            double upperBound = miCoachZoneBound.getUpper().floatValue();
            
            // Set boundaries where the rectangle will be drawn
            float accentLeftEdge = chart.getPlotAreaRect().left - zoneAccentWidth;
            // Screen y grows downward, so the upper bound gives the top edge. For a 120–140 zone,
            // the top is the pixel row of 140 and the bottom is the pixel row of 120.
            float accentTopEdge = yAxis.getPixelValueForUserValue(upperBound);
            float accentRightEdge = chart.getPlotAreaRect().left;
            float accentBottomEdge = yAxis.getPixelValueForUserValue(lowerBound);
            
            accent.setDrawRect(accentLeftEdge, accentTopEdge, accentRightEdge, accentBottomEdge);
        }

    }
}
