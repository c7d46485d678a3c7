/*
 * Shades coached workout intervals on a chart. Each interval becomes a box annotation behind the
 * data: it spans the interval's start to end on the x axis and, on the y axis, the range of the
 * zone bound whose colour equals the interval's colour. annotateChart removes the boxes from its
 * previous call, builds a colour-to-bound lookup from the given bounds, then adds one box for each
 * interval that has a matching bound. Both axes must be set first. If they are not, or the input
 * is null or empty, the old boxes are removed and no new ones are drawn.
 */
package com.lorvidex.micoach.client.ui.charts.annotator;

import android.content.res.Resources;

import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.WorkoutInterval;
import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutIntervalAnnotator {
    
    private static final Logger logger = LoggerFactory.getLogger("WorkoutIntervalAnnotator");
    
    private final Resources resources;
    private final AnnotationsManager annotationsManager;
    /**
     * Holds the boxes added by the last annotateChart call, so the next call can remove them
     * before drawing.
     */
    private final List<Annotation> currentCoachedZoneAnnotations = new ArrayList<Annotation>();
    
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    
    public WorkoutIntervalAnnotator(final AnnotationsManager annotationsManager, final Resources resources) {
        this.annotationsManager = annotationsManager;
        this.resources = resources;
    }
    
    public void setXAxis(final NumberAxis xAxis) {
        this.xAxis = xAxis;
    }
    
    public void setYAxis(final NumberAxis yAxis) {
        this.yAxis = yAxis;
    }
    
    public void annotateChart(final WorkoutInterval[] intervals, final MiCoachZoneBound[] zoneBounds) {

        logger.info("Annotating workout intervals.");
        
        // Runs before the input checks, so rejected input still clears the stale boxes.
        removeExistingCoachedZoneAnnotations(annotationsManager);
        
        if (intervals == null || zoneBounds == null || zoneBounds.length <= 0 || xAxis == null || yAxis == null) {
            return;
        }
        
        Map<MiCoachZoneColors, MiCoachZoneBound> zoneMap = createZoneMap(zoneBounds);
        
        for (WorkoutInterval workoutInterval : intervals) {
            createAndAddCoachedZoneAnnotation(workoutInterval, zoneMap, annotationsManager);
        }
    }
    
    /**
     * Maps each colour to one bound. If two bounds share a colour, the later one in the array
     * wins.
     */
    private Map<MiCoachZoneColors, MiCoachZoneBound> createZoneMap(final MiCoachZoneBound[] zoneBounds) {
        Map<MiCoachZoneColors, MiCoachZoneBound> zoneMap = new HashMap<MiCoachZoneColors, MiCoachZoneBound>();
        for (MiCoachZoneBound miCoachZoneBound : zoneBounds) {
            zoneMap.put(miCoachZoneBound.getColor(), miCoachZoneBound);
        }
        return zoneMap;
    }
    
    private void removeExistingCoachedZoneAnnotations(final AnnotationsManager annMan) {
        for (Annotation annotation : this.currentCoachedZoneAnnotations) {
            annMan.removeAnnotation(annotation);
        }
        currentCoachedZoneAnnotations.clear();
    }
    
    private void createAndAddCoachedZoneAnnotation(final WorkoutInterval interval,
            final Map<MiCoachZoneColors, MiCoachZoneBound> zoneMap, final AnnotationsManager annMan) {
        // An interval whose colour has no bound in the map is skipped without a box or a log
        // entry.
        MiCoachZoneBound associatedZoneBound = zoneMap.get(interval.getColor());

        if (associatedZoneBound == null) {
            return;
        }

        // intValue drops any fractional part before widening, so a start of 12.7 gives an x of
        // 12.0.
        NumberRange xRange = new NumberRange((double) interval.getStart().intValue(), (double) interval.getEnd().intValue());
        NumberRange yRange = new NumberRange((double) associatedZoneBound.getLower(), (double) associatedZoneBound.getUpper());
        
        Annotation coachedZoneAnnotation = annMan.addBoxAnnotation(xRange, yRange, xAxis, yAxis);
        coachedZoneAnnotation.setPosition(Annotation.Position.BEHIND_DATA);
        // Uses the colour's coachedColor resource, not the backgroundColor that
        // MiCoachZoneAnnotator uses for its zone bands.
        coachedZoneAnnotation.getStyle().setBackgroundColor(resources.getColor(associatedZoneBound.getColor().coachedColor));
        currentCoachedZoneAnnotations.add(coachedZoneAnnotation);
    }
}
