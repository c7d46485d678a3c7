/*
 * Static factories that each return a new NumberAxis configured for one workout metric. The time
 * axis gets only a label format. Every other axis also gets a title from ShinobiAxisTitleBuilder,
 * with activeUom passed through where the unit depends on the measurement system. Heart rate,
 * elevation and stride rate axes share IntegerLabelFormat. Speed and pace get their own formats.
 */
package com.lorvidex.micoach.client.ui.charts.builders;

import android.content.res.Resources;

import com.lorvidex.micoach.ui.charts.format.IntegerLabelFormat;
import com.lorvidex.micoach.ui.charts.format.PaceLabelFormat;
import com.lorvidex.micoach.ui.charts.format.SpeedLabelFormat;
import com.lorvidex.micoach.ui.charts.format.TimeLabelFormat;
import com.shinobicontrols.charts.NumberAxis;

public class ShinobiAxisBuilder {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ShinobiAxisBuilder() {};
    
    /**
     * Gets no title, unlike every other axis built here.
     */
    public static NumberAxis buildTimeAxis() {
        NumberAxis axis = new NumberAxis();
        axis.setLabelFormat(new TimeLabelFormat());
        return axis;
    }
    
    /**
     * activeUom is passed unchanged to the title builder, which decides between the metric and the
     * other unit label.
     */
    public static NumberAxis buildSpeedAxis(final Resources resources, final Integer activeUom) {
        NumberAxis axis = new NumberAxis();
        axis.setTitle(ShinobiAxisTitleBuilder.getSpeedAxisTitle(resources, activeUom));
        axis.setLabelFormat(new SpeedLabelFormat());
        return axis;
    }
    
    public static NumberAxis buildPaceAxis(final Resources resources, final Integer activeUom) {
        NumberAxis axis = new NumberAxis();
        axis.setTitle(ShinobiAxisTitleBuilder.getPaceAxisTitle(resources, activeUom));
        axis.setLabelFormat(new PaceLabelFormat());
        return axis;
    }
    
    public static NumberAxis buildHeartRateAxis(final Resources resources) {
        NumberAxis axis = new NumberAxis();
        axis.setTitle(ShinobiAxisTitleBuilder.getHeartRateAxisTitle(resources));
        axis.setLabelFormat(new IntegerLabelFormat());
        return axis;
    }
    
    /**
     * Only the title depends on activeUom. Labels are formatted as integers whatever the unit.
     */
    public static NumberAxis buildElevationAxis(final Resources resources, final Integer activeUom) {
        NumberAxis axis = new NumberAxis();
        axis.setTitle(ShinobiAxisTitleBuilder.getElevationAxisTitle(resources, activeUom));
        axis.setLabelFormat(new IntegerLabelFormat());
        return axis;
    }
    
    public static NumberAxis buildStrideRateAxis(final Resources resources) {
        NumberAxis axis = new NumberAxis();
        axis.setTitle(ShinobiAxisTitleBuilder.getStrideRateAxisTitle(resources));
        axis.setLabelFormat(new IntegerLabelFormat());
        return axis;
    }
}
