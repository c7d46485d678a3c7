// Stand-in for ShinobiControls charts' AnnotationsManager (commercial chart renderer, not on Maven
// Central): keeps the annotations added to a chart.
package com.shinobicontrols.charts;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnotationsManager {

    private final List<Annotation> annotations = new ArrayList<Annotation>();

    /**
     * A band across the whole x axis covering the y range.
     */
    public Annotation addHorizontalBandAnnotation(Range<?> yRange, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new Annotation(null, yRange, xAxis, yAxis, null));
    }

    /**
     * A box covering the x range and the y range.
     */
    public Annotation addBoxAnnotation(Range<?> xRange, Range<?> yRange, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new Annotation(xRange, yRange, xAxis, yAxis, null));
    }

    /**
     * A view placed at the given x and y values (null spans that axis).
     */
    public Annotation addViewAnnotation(View view, Object xValue, Object yValue, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new Annotation(xValue, yValue, xAxis, yAxis, view));
    }

    public void removeAnnotation(Annotation annotation) {
        annotations.remove(annotation);
    }

    public List<Annotation> getAnnotations() {
        return Collections.unmodifiableList(annotations);
    }

    private Annotation add(Annotation annotation) {
        annotations.add(annotation);
        return annotation;
    }
}
